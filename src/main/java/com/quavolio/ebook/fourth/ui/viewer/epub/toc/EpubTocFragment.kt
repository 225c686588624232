/*
 * Shows a book's table of contents and its image gallery as two tabs that share one RecyclerView,
 * using the EpubViewModel held by the host activity. onViewCreated reads the current page to find
 * the TOC row to highlight, loads the TOC entries, wires the two tab views and the toolbar, loads
 * the cover thumbnail, and finally fetches the image list. selectTab swaps that RecyclerView
 * between a list of TOC rows and a three-column grid of images. A tapped TOC row reports back
 * through ItemOnClickListener to onClicked, which moves the shared epub view to that entry and
 * pops this screen.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.toc

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.TOC_TAB
import com.quavolio.ebook.fourth.databinding.TocCellBinding
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.viewer.epub.CollectImageActivity
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel
import com.quavolio.ebook.fourth.util.Extension

class EpubTocFragment : Fragment(), View.OnClickListener, ItemOnClickListener {

    /**
     * Scoped to the activity, so currentPage, epubView and purchase are the same objects the
     * reader screen uses.
     */
    private lateinit var viewModel: EpubViewModel
    /**
     * Views are stored in tab order, fl_toc then fl_image, and selectTab matches each list index
     * against TOC_TAB.tab.
     */
    private lateinit var tabs: ArrayList<View>
    /**
     * Fixed once in onViewCreated and handed to every new TocAdapter, so the highlighted row does
     * not follow later page changes.
     */
    var curTocIndex = 0
    private lateinit var tocObjects: List<EpubTocModel.TocObject>
    /**
     * A single instance is added on the image tab and removed on the TOC tab, so switching back
     * and forth never stacks spacing.
     */
    private val spaceItemDecoration by lazy { SpacesItemDecoration(10) }
    /**
     * Assigned only at the end of onViewCreated, so the IMAGE_ALL branch of selectTab must not run
     * before then; the TOC tab shown earlier does not read it.
     */
    lateinit var imageList: List<String>
    lateinit var item: EpubTocModel.TocObject

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.epub_toc_fragment, null)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting each LiveData's own current value sends it to its observers again when the view
        // is recreated.
        viewModel.bgTheme.postValue(viewModel.bgTheme.value)
        viewModel.tintColor.postValue(viewModel.tintColor.value)
        // Status bar colour and icon colour come from theme attributes, resolved through Extension
        // helpers.
        activity?.let { activity ->
            Extension.setStatusColor(
                activity,
                activity.resources.getString(Extension.getResourceId(activity, R.attr.attr_background_color))
            )

            Extension.setStatusIconColor(
                activity, activity.resources.getString(Extension.getResourceId(activity, R.attr.attr_key02_subt04))
            )
        }
        (activity as AppCompatActivity).apply {
            // The cast throws if the host activity is not an AppCompatActivity.
            setSupportActionBar(this.findViewById(R.id.app_toolbar))
        }

        tabs = arrayListOf()

        // With no page recorded yet, the lookup starts from page 0.
        val curpage: Int = viewModel.currentPage.value ?: 0

        curTocIndex = viewModel.epubTocModel.getTocIndex(curpage)

        tocObjects = viewModel.epubTocModel.getTocArray()

        tabs.add(requireView().findViewById(R.id.fl_toc))
        tabs.add(requireView().findViewById(R.id.fl_image))
        tabs.forEach { it.setOnClickListener(this) }

        selectTab(TOC_TAB.TOC)

        GlideApp.with(this@EpubTocFragment).load(viewModel.purchase.thumbnailUrl)
            .placeholder(Extension.getResourceId(requireContext(), R.attr.attr_default_image))
            .into(requireView().findViewById(R.id.iv_meta_cover))

        // A second load of the same thumbnail, requested at 30x30, becomes the background of
        // cover_background once Glide delivers it.
        GlideApp.with(this).load(viewModel.purchase.thumbnailUrl).into(
            object : SimpleTarget<Drawable>(30, 30) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    setCoverBackground(resource)
                }
            }
        )

        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.toc)
        requireView().findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_title).text = viewModel.purchase.title

        // Must come after the tab wiring, since only a later tap on fl_image reads this list.
        imageList = viewModel.loadImages()
    }

    fun setCoverBackground(resource: Drawable) {
        requireView().findViewById<View>(R.id.cover_background).run {
            background = resource
        }
    }

    /**
     * The two tab views and the toolbar back arrow all register this fragment as their listener;
     * other ids are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_toc -> selectTab(TOC_TAB.TOC)
            R.id.fl_image -> selectTab(TOC_TAB.IMAGE_ALL)
            R.id.iv_toolbar_back -> findNavController().navigateUp()
        }
    }

    override fun onClicked(clicked: ClickListenerType) {
        when (clicked) {
            is ClickListenerType.TocClick -> {
                val item = clicked.tocItem
                item?.run {
                    // An entry with neither a filename nor a startPage is reached by its page
                    // number; if either is present the anchor call is used. For example, filename
                    // "ch1" with a null startPage takes the anchor branch.
                    if (filename.isNullOrEmpty() && startPage.isNullOrEmpty()) {
                        viewModel.epubView?.GotoPage(pageno)
                    } else {
                        viewModel.epubView?.GotoPageByAnchor(filename, startPage)
                    }

                    // Both branches leave the TOC screen, while a null tocItem does nothing at
                    // all.
                    findNavController().navigateUp()
                }
            }

            else -> return
        }
    }

    /**
     * Marks only the matching tab as selected, then rebuilds the shared RecyclerView for that tab.
     */
    private fun selectTab(tocTab: TOC_TAB) {
        tabs.forEachIndexed { index, view ->
            view.isSelected = index == tocTab.tab
        }

        when (tocTab) {
            TOC_TAB.TOC -> {
                val emptyView = requireView().findViewById<View>(R.id.image_empty_view)
                emptyView.visibility = View.GONE

                // A fresh adapter and LinearLayoutManager are set on every switch, so the list
                // restarts from its top.
                val adapter = TocAdapter(tocObjects, curTocIndex, this)
                requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
                    layoutManager = LinearLayoutManager(context)
                    this.adapter = adapter
                    // Drops the spacing the grid tab may have added.
                    removeItemDecoration(spaceItemDecoration)
                    visibility = View.VISIBLE
                }
                requireView().findViewById<ConstraintLayout>(R.id.cl_cover_area).visibility = View.VISIBLE
            }

            TOC_TAB.IMAGE_ALL -> {

                val adapter = EpubImagesAdapter(this.imageList)
                requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
                    this.adapter = adapter
                    layoutManager = GridLayoutManager(context, 3)
                    // Checks for any decoration, not just this one, so spacing is added at most
                    // once.
                    if (this.itemDecorationCount == 0) {
                        addItemDecoration(spaceItemDecoration)
                    }
                }
                requireView().findViewById<ConstraintLayout>(R.id.cl_cover_area).visibility = View.GONE
                val emptyView = requireView().findViewById<View>(R.id.image_empty_view)
                // An empty list shows image_empty_view in place of the grid.
                if (this.imageList.isEmpty()) {
                    emptyView.visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                } else {
                    emptyView.visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Binds TOC entries to toc_cell rows and marks the row whose position equals curTocIndex as
     * current.
     */
    class TocAdapter(
        private val items: List<EpubTocModel.TocObject>,
        private val curTocIndex: Int,
        val listener: ItemOnClickListener
    ) :
        RecyclerView.Adapter<TocAdapter.TocViewHolder>() {

        class TocViewHolder(private val binding: TocCellBinding) :
            RecyclerView.ViewHolder(binding.root) {
            fun bind(item: EpubTocModel.TocObject, curTocIndex: Int, listener: ItemOnClickListener) {
                binding.toc = item
                // The holder's position at bind time is compared with the index, so with
                // curTocIndex 2 only the third row gets isCurrent true.
                binding.isCurrent = (adapterPosition == curTocIndex)
                // Reset on each bind so a recycled row reports the entry it now shows, not the one
                // it showed before.
                binding.root.setOnClickListener {
                    listener.onClicked(ClickListenerType.TocClick(item))
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TocViewHolder =
            TocViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.toc_cell,
                    parent,
                    false
                )
            )

        override fun onBindViewHolder(holder: TocViewHolder, position: Int) =
            holder.bind(items[position], curTocIndex, listener)

        override fun getItemCount(): Int = items.size
    }

    /**
     * Shows each image path in a grid cell; a tap opens CollectImageActivity.
     */
    class EpubImagesAdapter(
        private val items: List<String>
    ) : RecyclerView.Adapter<EpubImagesAdapter.EpubImageHolder>() {


        class EpubImageHolder(private val view: View) : RecyclerView.ViewHolder(view) {
            val cover: ImageView = view.findViewById(R.id.iv_epub_image)

            /**
             * The full list is passed in alongside the tapped path so the started activity
             * receives both.
             */
            fun bind(path: String, items: List<String>) {
                GlideApp.with(view.context).load(path).into(cover)
                view.setOnClickListener {
                    view.context.startActivity(Intent(view.context, CollectImageActivity::class.java).apply {
                        putExtra(Const.CUR_IMAGE_PATH, path)
                        // The list is sent as a string ArrayList extra under Const.IMAGE_LIST, and
                        // the tapped path under Const.CUR_IMAGE_PATH.
                        putStringArrayListExtra(Const.IMAGE_LIST, items as ArrayList<String>)
                    })
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpubImageHolder =
            EpubImageHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.epub_image_item, parent, false)
            )

        /**
         * Every holder gets the same full list together with its own path.
         */
        override fun onBindViewHolder(holder: EpubImageHolder, position: Int) =
            holder.bind(items[position], items)

        override fun getItemCount(): Int = items.size
    }
}

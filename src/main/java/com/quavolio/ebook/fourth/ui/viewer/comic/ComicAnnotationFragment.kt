/*
 * Shows a comic's saved annotations in a list, with a header row, a sort spinner and a remove-all
 * action, and sends the reader back to a chosen page. The activity-scoped ComicViewModel is shared
 * with the reader and holds the purchase, theme colors, the saved list scroll state and the app
 * bar offset. The fragment-scoped AnnotationViewModel loads and orders the annotations and signals
 * through dataChange. Each signal pushes fresh rows into AnnotationAdapter, and that subscriber
 * uses the adapter that onViewCreated assigns. onDestroyView saves the scroll state and clears
 * isSetAppbarOffset so the next load restores both.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import com.quavolio.ebook.fourth.AnnotationOrder
import com.quavolio.ebook.fourth.Const.HEADER
import com.quavolio.ebook.fourth.Const.LIST_MODE_ITEM
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.databinding.ComicAnnotationCellBinding
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.Yes24Fragment
import com.quavolio.ebook.fourth.ui.purchase.adapter.HeaderItem
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.util.getResourceId
import com.quavolio.ebook.fourth.util.setStatusColor
import com.quavolio.ebook.fourth.util.setStatusIconColor
import com.quavolio.ebook.fourth.viewModel.AnnotationViewModel

import io.reactivex.android.schedulers.AndroidSchedulers

class ComicAnnotationFragment : Yes24Fragment(), View.OnClickListener, ItemOnClickListener {

    lateinit var viewModel: ComicViewModel
    lateinit var annotationViewModel: AnnotationViewModel
    lateinit var adapter: AnnotationAdapter
    private lateinit var tabs: ArrayList<View>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this fragment reads and writes the same instance the reader
        // screen uses.
        viewModel = ViewModelProviders.of(requireActivity()).get(ComicViewModel::class.java)

        // A custom factory is needed because AnnotationViewModel takes constructor arguments; the
        // list starts in date order showing bookmarks.
        annotationViewModel = ViewModelProviders
            .of(this, object : ViewModelProvider.Factory {
                override fun <T : ViewModel?> create(aClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return AnnotationViewModel(ebookId = "${viewModel.purchase.ebookId}", order = AnnotationOrder.DATE, annotationType = AnnotationType.BOOKMARK) as T
                }

            })
            .get(AnnotationViewModel::class.java)


        annotationViewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // setItems only swaps the list, so the full notify on the next line is what
                // redraws it.
                adapter.setItems(annotationViewModel.getAnnotationViewData())
                adapter.notifyDataSetChanged()

                // The signal can arrive while no view exists, for example after onDestroyView, and
                // then the restore steps are skipped.
                val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view) ?: return@subscribe
                // Restores the position saved in onDestroyView, so returning to this screen shows
                // the same rows.
                viewModel.lastAnnotationListState?.let {
                    recyclerView.layoutManager?.onRestoreInstanceState(
                        it
                    )
                }
                // Starts a non-touch nested scroll so the scrolling parent, including the app bar,
                // takes part in the programmatic scroll below.
                recyclerView
                    .startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
                // After 100 ms the list scrolls by the stored app bar offset, e.g. an offset of
                // -240 scrolls 240 px, collapsing the bar by the same amount. Setting the flag
                // makes this run once per view and lets the offset listener start recording.
                recyclerView.postDelayed(
                    {
                        val currentRecyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view) ?: return@postDelayed
                        if (!viewModel.isSetAppbarOffset) {
                            currentRecyclerView.smoothScrollBy(0, Math.abs(viewModel.lastAppbarOffset))
                            viewModel.isSetAppbarOffset = true
                        }
                    }, 100
                )

            }.disposeBy(compositeDisposable)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.epub_annotation_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Re-posting the current values makes their observers fire again, so the theme and tint
        // are applied to this new view.
        viewModel.bgTheme.postValue(viewModel.bgTheme.value)
        viewModel.tintColor.postValue(viewModel.tintColor.value)

        activity?.run {
            // getResourceId resolves the theme attribute to a resource, whose string value
            // supplies the status bar color and the icon color.
            this.setStatusColor(this.resources.getString(getResourceId(this, R.attr.attr_background_color)))
            setStatusIconColor(resources.getString(getResourceId(this, R.attr.attr_key02_subt04)))
        }

        GlideApp.with(this).load(viewModel.purchase.thumbnailUrl).placeholder(getResourceId(requireContext(), R.attr.attr_default_image))
            .into(requireView().findViewById<ImageView>(R.id.iv_meta_cover))
        // A second load of the same cover, decoded at 30x30, becomes the background of
        // cover_background through setCoverBackground.
        GlideApp.with(this).load(viewModel.purchase.thumbnailUrl).into(object : SimpleTarget<Drawable>(30, 30) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                setCoverBackground(resource)
            }

        })

        requireView().findViewById<TextView>(R.id.tv_title).text = viewModel.purchase.title
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text =
            getString(R.string.scrap_note)

        requireView().findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_tab_area).visibility = View.GONE

        bindSpinnerItem()

        requireView().findViewById<TextView>(R.id.tv_remove_all).setOnClickListener { clickedView ->
            val annotationType = annotationViewModel.data?.get(0)?.type ?: 0
            AlertBuilder.showAlertDialog(clickedView.context, Util.getAnnotationMsgRes(annotationType, true)) {
                if (it) {
                    annotationViewModel.removeAll()
                }
            }
        }

        adapter = AnnotationAdapter(viewModel, annotationViewModel, this)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // Offsets are ignored until the delayed scroll in onCreate has run, so the movement caused
        // by restoring does not overwrite the saved offset.
        requireView().findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            //데이터가 다 뿌려진뒤 스크롤을 설정한다
            if (!viewModel.isSetAppbarOffset) {
                return@OnOffsetChangedListener
            }
            viewModel.lastAppbarOffset = verticalOffset
        })

    }

    private fun bindSpinnerItem() {
        val adapter = ArrayAdapter<String>(requireContext(), R.layout.spinner_list_item, resources.getStringArray((R.array.annotation_order)))

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

        // Apply the adapter to the spinner
        requireView().findViewById<Spinner>(
            R.id.sp_order
        ).adapter = adapter
        // Starts from the stored sort index, 0 when none is stored; the spinner reports that
        // selection through onItemSelected, which passes it to changeOrder.
        requireView().findViewById<Spinner>(
            R.id.sp_order
        ).setSelection(PreferenceManager.getInt("KEY_NOTE_SORT", 0))

        requireView().findViewById<Spinner>(R.id.sp_order).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>, itemSelectedView: View?, position: Int, id: Long
            ) {
                annotationViewModel.changeOrder(position)
            }

        }

    }

    fun setCoverBackground(resource: Drawable) {
        requireView().findViewById<View>(R.id.cover_background).background = resource
    }

    /**
     * The three tab ids switch the annotation type; the toolbar back button leaves the screen.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.fl_bookmark -> selectTab(0, AnnotationType.BOOKMARK)
            R.id.fl_highlight -> selectTab(1, AnnotationType.HIGHLIGHT)
            R.id.fl_memo -> selectTab(2, AnnotationType.MEMO)
            R.id.iv_toolbar_back -> findNavController().navigateUp()
        }

    }

    /**
     * chapterNo is 1-based and movePage takes a 0-based index, so chapter 5 opens page 4 before
     * returning to the reader. A null annotation does nothing.
     */
    override fun onClicked(clicked: ClickListenerType) {
        when (clicked) {
            is ClickListenerType.AnnotationClick -> {
                clicked.annotation?.let {
                    viewModel.movePage(it.chapterNo - 1)
                    findNavController().navigateUp()
                }

            }
            else -> {}
        }
    }

    private fun selectTab(sel: Int, annotationType: AnnotationType) {
        // Only the tab at index sel ends up selected; all others are cleared.
        for ((idx, tab) in tabs.withIndex()) {
            tab.isSelected = idx == sel
        }
        annotationViewModel.annotationType = annotationType
        annotationViewModel.refresh()
    }

    /**
     * Renders a mixed list in which HeaderItem entries become header rows and every other entry is
     * bound as an Annotation.
     */
    class AnnotationAdapter(
        private val viewModel: ComicViewModel,
        private val annotationViewModel: AnnotationViewModel,
        val listener: ItemOnClickListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var data : List<Any> = emptyList()

        fun setItems(items : List<Any>) {
            this.data = items
        }

        /**
         * View types come from getItemViewType: HEADER inflates the plain header layout, anything
         * else a data-bound annotation cell.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == HEADER) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.annotation_list_header, parent, false)
                return HeaderViewHolder(view)
            } else {
                val binding = DataBindingUtil.inflate<ComicAnnotationCellBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.comic_annotation_cell,
                    parent,
                    false)
                return AnnotationViewHolder(binding, viewModel, annotationViewModel)
            }
        }

        /**
         * The holder type chosen in onCreateViewHolder decides which cast is applied to the entry
         * at that position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is HeaderViewHolder) {
                holder.bind(data[position] as HeaderItem)
            } else if (holder is AnnotationViewHolder){

                holder.bind((data[position] as Annotation), listener)
            }
        }

        /**
         * Any entry that is not a HeaderItem is treated as a list item.
         */
        override fun getItemViewType(position: Int): Int {
            return if (data[position] is HeaderItem) {
                HEADER
            } else {
                LIST_MODE_ITEM
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    /**
     * Holds one annotation cell; the shared view models supply its thumbnail and carry out
     * removal.
     */
    class AnnotationViewHolder(
        private val binding: ComicAnnotationCellBinding,
        private val viewModel: ComicViewModel,
        val annotationViewModel: AnnotationViewModel
    ) : RecyclerView.ViewHolder(binding.root) {

        private val remove: ImageButton = itemView.findViewById(R.id.ib_remove)
        private val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)

        fun bind(item: Annotation, listener: ItemOnClickListener) {
            this.binding.annotation = item
            // getThumbnail gets the 0-based page index and the view's layout width as the size to
            // render.
            this.thumbnail.setImageBitmap(viewModel.getThumbnail((item.chapterNo - 1), this.thumbnail.layoutParams.width))


            // Removal asks for confirmation first, with false selecting the single-item message
            // for this annotation's type.
            remove.setOnClickListener { it ->

                AlertBuilder.showAlertDialog(it.context, Util.getAnnotationMsgRes(item.type, false)) {
                    if (it) {
                        annotationViewModel.remove(item.annotationId)
                    }

                }
            }

            // Tapping the cell goes through the listener, which is the fragment's onClicked.
            binding.root.setOnClickListener {
                listener.onClicked(ClickListenerType.AnnotationClick(item))
            }
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val headerTitle: TextView = itemView.findViewById(R.id.tv_header_label)
        fun bind(headerItem: HeaderItem) {
            // The header shows the item count formatted into the annotation_count string.
            headerTitle.text = itemView.context.getString(R.string.annotation_count, headerItem.count)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Saved while the view still exists, so onCreate's subscriber can restore the list
        // position on the next load.
        viewModel.lastAnnotationListState =
            requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager?.onSaveInstanceState()

        // Cleared so that the next load scrolls to the stored offset again and the offset listener
        // waits until then.
        viewModel.isSetAppbarOffset = false
    }
}

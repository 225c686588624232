/*
 * Shows a comic's table of contents as a grid, with the cover, the title and one thumbnail cell
 * per page, all read from the activity-scoped ComicViewModel. The view model is fetched in
 * onCreate. onViewCreated then fills the header, loads the cover twice through Glide and attaches
 * TocAdapter to a three-column grid. Each TocViewHolder binds by adapter position and reports taps
 * through ItemOnClickListener. The fragment then moves the view model to that page and navigates
 * back up.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.util.Extension

class ComicTocFragment : Fragment(), View.OnClickListener, ItemOnClickListener {
    private lateinit var viewModel: ComicViewModel
    private lateinit var tocAdapter: TocAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the activity, so a page chosen here reaches other screens
        // that get the same ComicViewModel from that activity.
        viewModel = ViewModelProviders.of(requireActivity()).get(ComicViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.comic_toc_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-post the current theme values so observers refresh
        viewModel.bgTheme.postValue(viewModel.bgTheme.value)
        viewModel.tintColor.postValue(viewModel.tintColor.value)

        activity?.apply {
            // Each theme attribute is resolved to a resource id and read as a string, giving the
            // status bar colour here and the icon colour on the next line.
            Extension.setStatusColor(this, resources.getString(Extension.getResourceId(this, R.attr.attr_background_color)))
            Extension.setStatusIconColor(this, resources.getString(Extension.getResourceId(this, R.attr.attr_key02_subt04)))
        }

        // This is the full-size cover, which shows the theme's default image until the load
        // finishes.
        GlideApp.with(this)
            .load(viewModel.purchase.thumbnailUrl)
            .placeholder(Extension.getResourceId(context!!, R.attr.attr_default_image))
            .into(requireView().findViewById<ImageView>(R.id.iv_meta_cover))

        // A second request loads the same thumbnail at 30x30 and passes it to setCoverBackground,
        // where it is used only as the backdrop behind the header.
        GlideApp.with(this)
            .load(viewModel.purchase.thumbnailUrl)
            .into(object : SimpleTarget<Drawable>(30, 30) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    setCoverBackground(resource)
                }
            })

        requireView().findViewById<TextView>(R.id.tv_title).text = viewModel.purchase.title
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.toc)
        requireView().findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener(this)
        tocAdapter = TocAdapter(viewModel, this)
        // The adapter uses this list only for its size. Each cell's picture and label come from
        // the view model by position.
        tocAdapter.setItems(viewModel.controller.mSortThumbFileList)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            this.layoutManager = GridLayoutManager(this@ComicTocFragment.context, 3)
            this.adapter = tocAdapter
            tocAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Called from the Glide callback above. It looks up the backdrop view through requireView each
     * time.
     */
    fun setCoverBackground(resource: Drawable) {
        requireView().findViewById<View>(R.id.cover_background).background = resource
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_toolbar_back)
            findNavController().navigateUp()
    }

    /**
     * Only ComicTocClick is handled; any other click type is ignored.
     */
    override fun onClicked(clicked: ClickListenerType) {
        when(clicked) {
            is ClickListenerType.ComicTocClick -> {
                val index = clicked.index
                // Tapping the third cell gives index 2, so movePage(2) runs before navigateUp
                // returns to the reader.
                viewModel.movePage(index)
                findNavController().navigateUp()
            }
            else -> {}
        }
    }

    class TocAdapter constructor(private val viewModel: ComicViewModel, val listener: ItemOnClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var data = listOf<Any>()

        /**
         * Replaces the list reference and redraws every cell.
         */
        fun setItems(items: List<Any>) {
            data = items
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(R.layout.comic_toc_item, parent, false)
            return TocViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            Log.e(">>>>", "onBidnViewHolder")
            when (holder) {
                is TocViewHolder -> {
                    // Only TocViewHolder is ever created, so the when has no other branch to
                    // handle.
                    holder.bind(viewModel, listener)
                }
            }
        }

        /**
         * The grid shows one cell per entry in data; an empty list gives an empty grid.
         */
        override fun getItemCount(): Int {
            Log.e(">>>>", "getItemCount =  ${data.size}")
            return data.size
        }
    }

    class TocViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private val thumbnail = view.findViewById<ImageView>(R.id.iv_thumbnail)
        private val page = view.findViewById<TextView>(R.id.tv_page)

        fun bind(viewModel: ComicViewModel, listener: ItemOnClickListener) {
            // The requested bitmap size is the width set in the cell's layout params.
            thumbnail.setImageBitmap(viewModel.getThumbnail(adapterPosition, thumbnail.layoutParams.width))
            // The thumbnail and the page label are marked selected only for the cell matching the
            // controller's current index.
            thumbnail.isSelected = viewModel.controller.currentIndex == adapterPosition
            page.isSelected = viewModel.controller.currentIndex == adapterPosition
            // Labels are 1-based: position 0 shows page 1.
            page.text = view.context.getString(R.string.toc_page, adapterPosition + 1)
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // adapterPosition is read when the tap happens, not when the cell is bound, so
                    // the index matches the holder's position at that moment.
                    listener.onClicked(ClickListenerType.ComicTocClick(adapterPosition))
                }
            })
        }
    }
}

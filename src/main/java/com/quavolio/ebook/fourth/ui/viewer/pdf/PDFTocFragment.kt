/*
 * Shows a PDF's table of contents and a grid of page thumbnails as two tabs, and jumps the reader
 * to the page the user picks. It shares PDFViewModel with the hosting activity, which supplies the
 * purchase metadata, the TOC list and the live pdfViewer. Both tabs reuse one RecyclerView and
 * swap its layout manager, adapter and spacing decoration. A click on a TOC row or a thumbnail
 * calls pdfViewer.page and then navigates up, so the viewer is already on the new page when this
 * screen closes.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.viewer.epub.toc.EpubTocFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.toc.SpacesItemDecoration
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.util.getResourceId
import com.quavolio.ebook.fourth.util.setChildSelected
import com.quavolio.ebook.fourth.util.setStatusColor
import com.quavolio.ebook.fourth.util.setStatusIconColor

/**
 * Receives TOC row clicks from the reused EPUB TocAdapter through onClicked.
 */
class PDFTocFragment : Fragment(), ItemOnClickListener {

    /**
     * Activity-scoped, so it is the same instance the reader screen uses; it is assigned in
     * onCreate, before any view callback reads it.
     */
    private lateinit var pdfViewModel: PDFViewModel

    /**
     * Kept as one instance so that the grid tab's add and the list tab's remove act on the same
     * object.
     */
    private val spaceItemDecoration: SpacesItemDecoration by lazy { SpacesItemDecoration(10) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.epub_toc_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pdfViewModel = ViewModelProviders.of(requireActivity())[PDFViewModel::class.java]

        // Posts the DEACTIVE type with an empty rect to the shared contextMenu, so its observers
        // see the context menu as deactivated while this screen is open.
        pdfViewModel.contextMenu.postValue(Pair(PDFActivity.ContextMenuType.DEACTIVE, RectF()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).setSupportActionBar(
            (activity as AppCompatActivity).findViewById<Toolbar>(R.id.app_toolbar)
        )

        // The cover shows a themed placeholder until the thumbnail loads.
        GlideApp.with(this).load(pdfViewModel.purchase.thumbnailUrl)
            .placeholder(requireContext().getResourceId(R.attr.attr_default_image))
            .into(requireView().findViewById<ImageView>(R.id.iv_meta_cover))

        // A second request for the same thumbnail at 30x30 becomes the cover area's background
        // drawable rather than an ImageView's content.
        GlideApp.with(this).load(pdfViewModel.purchase.thumbnailUrl).into(object : SimpleTarget<Drawable>(30, 30) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                requireView().findViewById<View>(R.id.cover_background).background = resource
            }
        })

        // Re-posts the current theme and tint values so their observers are notified again and can
        // restyle the views that were just inflated.
        pdfViewModel.bgTheme.postValue(pdfViewModel.bgTheme.value)
        pdfViewModel.tintColor.postValue(pdfViewModel.tintColor.value)

        activity?.let {
            // The status bar colour and icon colour both come from theme attributes, resolved to
            // resource ids and then to strings.
            it.setStatusColor(it.resources.getString(it.getResourceId(R.attr.attr_background_color)))
            it.setStatusIconColor(it.resources.getString(it.getResourceId(R.attr.attr_key02_subt04)))
        }

        requireView().findViewById<TextView>(R.id.tv_title).text = pdfViewModel.purchase.title

        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.toc)
        requireView().findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { findNavController().navigateUp() }

        requireView().findViewById<TextView>(R.id.tv_empty_msg).text = "목차가 없습니다"

        // The two tab frames map to indexes 0 and 1, and tab 0 is selected on every view creation.
        requireView().findViewById<FrameLayout>(R.id.fl_toc).setOnClickListener { selectTab(0) }
        requireView().findViewById<FrameLayout>(R.id.fl_image).setOnClickListener { selectTab(1) }

        selectTab(0)
    }

    // 0: table of contents, 1: page thumbnails
    private fun selectTab(index: Int) {
        // Marks the child at index as selected inside the tab row.
        requireView().findViewById<LinearLayout>(R.id.ll_tab_area).setChildSelected(index)

        when (index) {
            0 -> {
                // A null or empty TOC shows the empty view and hides both the cover area and the
                // list.
                if(pdfViewModel.getTocList().isNullOrEmpty()) {
                    requireView().findViewById<View>(R.id.image_empty_view).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.cl_cover_area).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                } else {
                    requireView().findViewById<View>(R.id.image_empty_view).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.cl_cover_area).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE

                    requireView().findViewById<RecyclerView>(R.id.recycler_view)?.apply {
                        layoutManager = LinearLayoutManager(context)
                        adapter =
                            EpubTocFragment.TocAdapter(
                                pdfViewModel.getTocList(),
                                pdfViewModel.pdfViewer?.let { pdfViewModel.getTocIndex(it.page) } ?: 0,
                                this@PDFTocFragment
                            )
                        // Removes the grid spacing that the thumbnail tab may have added, so the
                        // list rows have none.
                        removeItemDecoration(spaceItemDecoration)
                    }
                }
            }
            1 -> {
                requireView().findViewById<View>(R.id.image_empty_view).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cl_cover_area).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE

                requireView().findViewById<RecyclerView>(R.id.recycler_view)?.apply {
                    // Thumbnails are laid out three per row.
                    layoutManager = GridLayoutManager(context, 3)
                    adapter = PDFImagesAdapter()
                    // The decoration is added only if none is present, so switching tabs
                    // repeatedly does not stack spacing.
                    if (this.itemDecorationCount == 0) {
                        addItemDecoration(spaceItemDecoration)
                    }
                }
            }
        }
    }

    override fun onClicked(clicked: ClickListenerType) {
        when (clicked) {
            is ClickListenerType.TocClick -> {
                // Nothing happens when the clicked item has no tocItem or when no viewer exists;
                // otherwise the viewer goes to the entry's pageno and the screen closes.
                clicked.tocItem?.let { toc ->
                    pdfViewModel.pdfViewer?.run {
                        this.page(toc.pageno)
                        findNavController().navigateUp()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Builds one cell per PDF page, with adapter positions mapped to 1-based page numbers.
     */
    inner class PDFImagesAdapter : RecyclerView.Adapter<PDFImagesAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.epub_image_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // If there is no viewer, the holder is left unbound; getItemCount is 0 in that case
            // anyway.
            pdfViewModel.pdfViewer?.let { pdfView ->
                GlideApp.with(holder.mView)
                    .load(pdfView.thumbnail(position + 1, Util.convertDpToPx(119)))
                    .into(holder.mView.findViewById<ImageView>(R.id.iv_epub_image))

                holder.mView.setOnClickListener {
                    // Uses the same 1-based mapping as the thumbnail, so tapping the first cell
                    // opens page 1.
                    pdfView.page(position + 1)
                    findNavController().navigateUp()
                }
            }
        }

        /**
         * The page count of the current viewer, or 0 when it is null.
         */
        override fun getItemCount() = pdfViewModel.pdfViewer?.pageCount ?: 0

        inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)
    }
}

/*
 * Shows a PDF book's saved bookmarks, highlights, memos and drawings as a tabbed list that can be
 * sorted by date or page, with delete buttons and tap-to-jump rows. The activity-scoped
 * PDFViewModel holds the viewer and the state that outlives this view: last tab index and type,
 * list scroll state, app bar offset and the isSetAppbarOffset flag. onCreate builds a
 * fragment-scoped AnnotationViewModel and subscribes to its dataChange. onViewCreated creates the
 * adapter and calls selectTab, which sets the annotation type and calls refresh(). Each dataChange
 * then fills the adapter and restores scroll and app bar position. The subscriber reads
 * annotationAdapter, which is only assigned in onViewCreated, so no emission may arrive before
 * that.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.quavolio.ebook.fourth.AnnotationOrder
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.paintex.data.XfdfAnnotation
import com.quavolio.ebook.fourth.paintex.parser.XfdfAnnotationParser
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.purchase.adapter.HeaderItem
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.util.getResourceId
import com.quavolio.ebook.fourth.util.setChildSelected
import com.quavolio.ebook.fourth.util.setImageAttrResource
import com.quavolio.ebook.fourth.util.setStatusColor
import com.quavolio.ebook.fourth.util.setStatusIconColor
import com.quavolio.ebook.fourth.viewModel.AnnotationViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlin.math.abs

class PDFAnnotationFragment : Fragment() {

    /**
     * Shared with the hosting activity, so the viewer, purchase data and remembered list state
     * survive this fragment's view being destroyed.
     */
    lateinit var pdfViewModel: PDFViewModel
    /**
     * Scoped to this fragment and built by the custom factory in onCreate; selectTab and the order
     * spinner change its type and order and then call refresh().
     */
    lateinit var annotationViewModel: AnnotationViewModel
    /**
     * Assigned in onViewCreated and written to by the dataChange subscriber; the list holds
     * HeaderItem and Annotation elements.
     */
    lateinit var annotationAdapter: PDFAnnotationAdapter
    /**
     * Kept so onDestroy can dispose the subscription directly, besides adding it to the view
     * model's disposeBag.
     */
    private var dataChangeDisposable: Disposable? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflates the layout that holds the app bar, tab row, order spinner and recycler_view,
        // which later steps look up by id.
        return inflater.inflate(R.layout.epub_annotation_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireActivity() as scope returns the same PDFViewModel instance the activity and
        // viewer use.
        pdfViewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)
        // Posting DEACTIVE with an empty RectF tells observers of contextMenu to hide any context
        // menu while the list is shown.
        pdfViewModel.contextMenu.postValue(Pair(PDFActivity.ContextMenuType.DEACTIVE, RectF()))

        // A factory is needed because AnnotationViewModel takes constructor arguments. It only
        // runs when no instance exists yet, so DATE and BOOKMARK are just initial values that
        // selectTab and the spinner overwrite.
        annotationViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return AnnotationViewModel(
                        pdfViewModel.purchase.ebookId.toString(),
                        AnnotationOrder.DATE,
                        AnnotationType.BOOKMARK
                ) as T
            }
        }).get(AnnotationViewModel::class.java)
        // Each emission touches views, so it is observed on the main thread.
        annotationViewModel.dataChange
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The whole list is replaced and the adapter redraws every row.
                    annotationAdapter.setData(annotationViewModel.getAnnotationViewData())

                    // lastAnnotationListState is non-null only when returning to the same tab
                    // (selectTab clears it on a manual tab switch), so a new tab starts at the
                    // top.
                    pdfViewModel.lastAnnotationListState?.let {
                        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager?.onRestoreInstanceState(it)
                    }

                    requireView().findViewById<RecyclerView>(R.id.recycler_view).startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
                    // Reapply the saved app bar offset once, after the list has been laid out
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                        // The view may be gone after the 100 ms delay, hence the null check. The
                        // flag limits this to once per view lifetime, and onDestroyView resets it.
                        // AppBarLayout offsets run from minus the scroll range up to 0, so abs
                        // turns e.g. -120 into a 120 px list scroll that collapses the bar by the
                        // same amount.
                        if (view != null && !pdfViewModel.isSetAppbarOffset) {
                            requireView().findViewById<RecyclerView>(R.id.recycler_view).smoothScrollBy(0, abs(pdfViewModel.lastAppbarOffset))

                            // From here on the offset listener records new offsets; before this,
                            // layout-time offsets such as 0 would overwrite the saved value.
                            pdfViewModel.isSetAppbarOffset = true
                        }
                    }, 100)
                }
                .also { dataChangeDisposable = it }
                .disposeBy(annotationViewModel.disposeBag)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the dataChange subscription with the fragment, so refreshes no longer reach the
        // adapter.
        dataChangeDisposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loads the book cover, showing the theme's default image until it arrives.
        GlideApp.with(this)
                .load(pdfViewModel.purchase.thumbnailUrl)
                .placeholder(context!!.getResourceId(R.attr.attr_default_image))
                .into(requireView().findViewById<ImageView>(R.id.iv_meta_cover))

        // The same thumbnail is decoded at only 30×30 and stretched as the background of
        // cover_background.
        GlideApp.with(this)
                .load(pdfViewModel.purchase.thumbnailUrl)
                .into(object : SimpleTarget<Drawable>(30, 30) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        requireView().findViewById<View>(R.id.cover_background).background = resource
                    }
                })

        // Re-posting the current values makes their observers run again with the same theme and
        // tint.
        pdfViewModel.bgTheme.postValue(pdfViewModel.bgTheme.value)
        pdfViewModel.tintColor.postValue(pdfViewModel.tintColor.value)

        // Status bar colour and icon colour are read as strings from theme attributes of the
        // activity.
        activity?.apply {
            setStatusColor(resources.getString(getResourceId(R.attr.attr_background_color)))
            setStatusIconColor( resources.getString(getResourceId(R.attr.attr_key02_subt04)))
        }

        requireView().findViewById<TextView>(R.id.tv_title).text = pdfViewModel.purchase.title
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.scrap_note)
        requireView().findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
            findNavController().navigateUp()
        }

        // Sets up the order spinner before the first selectTab, so its listener is in place for
        // later order changes.
        bindSpinnerItem()

        requireView().findViewById<TextView>(R.id.tv_remove_all).setOnClickListener {
            // The dialog message depends on the current tab's type; removeAll runs only if the
            // user confirms.
            AlertBuilder.showAlertDialog(it.context, Util.getAnnotationMsgRes(currentAnnotationType, true)) { click ->
                if (click) {
                    annotationViewModel.removeAll()
                }
            }
        }

        // Tab indices 0 to 3 must match the mapping in currentAnnotationType and the order of
        // children in ll_tab_area.
        requireView().findViewById<FrameLayout>(R.id.fl_bookmark).setOnClickListener {
            selectTab(0, AnnotationType.BOOKMARK)
        }

        requireView().findViewById<FrameLayout>(R.id.fl_highlight).setOnClickListener {
            selectTab(1, AnnotationType.HIGHLIGHT)
        }

        requireView().findViewById<FrameLayout>(R.id.fl_memo).setOnClickListener {
            selectTab(2, AnnotationType.MEMO)
        }

        requireView().findViewById<FrameLayout>(R.id.fl_drawing).setOnClickListener {
            selectTab(3, AnnotationType.UNIDOCS_PDF)
        }

        // The adapter must exist before selectTab triggers a refresh, since the dataChange
        // subscriber writes into it.
        annotationAdapter = PDFAnnotationAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = annotationAdapter

        // isCreate = true keeps the saved scroll state, so returning to the list restores the
        // previous tab and position.
        selectTab(pdfViewModel.lastAnnotationTabIndex, pdfViewModel.lastAnnotationType, true)

        // Offsets are stored only after the saved offset has been reapplied, so the value saved in
        // the shared view model is the user's own last position.
        requireView().findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (pdfViewModel.isSetAppbarOffset) {
                    pdfViewModel.lastAppbarOffset = verticalOffset
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Highlight rows import XFDF into the viewer while binding, so the viewer's annotations
        // are cleared and reloaded from its own source when the list closes.
        pdfViewModel.pdfViewer?.deleteAllAnnotation()
        pdfViewModel.loadAnnotation()
        // Saved so the next view of the same tab can restore the scroll position in the dataChange
        // subscriber.
        pdfViewModel.lastAnnotationListState = requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager?.onSaveInstanceState()
        // Lets the next view reapply lastAppbarOffset once.
        pdfViewModel.isSetAppbarOffset = false
    }

    /**
     * Converts the remembered tab index into an annotation type value; any index outside 0 to 3
     * falls back to bookmark.
     */
    val currentAnnotationType: Int
        get() {
            return when (pdfViewModel.lastAnnotationTabIndex) {
                0 -> AnnotationType.BOOKMARK.type
                1 -> AnnotationType.HIGHLIGHT.type
                2 -> AnnotationType.MEMO.type
                3 -> AnnotationType.UNIDOCS_PDF.type
                else -> AnnotationType.BOOKMARK.type
            }
        }

    /**
     * Position 0 sorts by DATE and 1 by PAGE; the choice is saved under KEY_NOTE_SORT (default 0)
     * and restored on the next view. Any other position only saves the value and refreshes with
     * the previous order.
     */
    private fun bindSpinnerItem() {
        ArrayAdapter(
                requireContext(),
                R.layout.spinner_list_item,
                resources.getStringArray(R.array.annotation_order)
        )
                .apply {
                    setDropDownViewResource(R.layout.spinner_dropdown_item)
                    requireView().findViewById<Spinner>(R.id.sp_order).adapter = this
                }
        requireView().findViewById<Spinner>(R.id.sp_order).setSelection(PreferenceManager.getInt("KEY_NOTE_SORT", 0))

        requireView().findViewById<Spinner>(R.id.sp_order).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> annotationViewModel.order = AnnotationOrder.DATE
                    1 -> annotationViewModel.order = AnnotationOrder.PAGE
                }
                PreferenceManager.setInt("KEY_NOTE_SORT", position)
                annotationViewModel.refresh()
            }
        }
    }

    /**
     * Marks the tab as selected, forgets the scroll position unless called during view creation,
     * and stores index and type in the shared view model so they survive navigation. It then
     * reloads the list for the new type.
     */
    fun selectTab(index: Int, annotationType: AnnotationType, isCreate: Boolean = false) {
        requireView().findViewById<LinearLayout>(R.id.ll_tab_area).setChildSelected(index)
        if (!isCreate) {
            pdfViewModel.lastAnnotationListState = null
        }

        pdfViewModel.lastAnnotationType = annotationType
        pdfViewModel.lastAnnotationTabIndex = index

        annotationViewModel.annotationType = annotationType
        annotationViewModel.refresh()
    }

    /**
     * Renders a mixed list of a header with the count and annotation rows, choosing a layout per
     * annotation type.
     */
    inner class PDFAnnotationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var listData: List<Any?> = listOf()

        fun setData(list: List<Any?>) {
            listData = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Annotation types map to their own layouts; any other view type, including the
            // header's 0, gets the header layout.
            when (viewType) {
                AnnotationType.BOOKMARK.type -> return BookmarkViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_pdf_annotation_bookmark, parent, false))
                AnnotationType.HIGHLIGHT.type -> return HighlightViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_pdf_annotation_highlight, parent, false))
                AnnotationType.MEMO.type -> return MemoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_pdf_annotation_memo, parent, false))
                AnnotationType.UNIDOCS_PDF.type -> return DrawingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_pdf_annotation_drawing, parent, false))
            }

            return HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.annotation_list_header, parent, false))
        }

        override fun getItemCount(): Int {
            return listData.size
        }

        override fun getItemViewType(position: Int): Int {
            // A HeaderItem gives 0; every other element is cast to Annotation and its type value
            // used.
            return when (listData[position]) {
                is HeaderItem -> 0
                else -> (listData[position] as Annotation).type
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is HeaderViewHolder) {
                listData[position]?.let {
                    val value = it as HeaderItem
                    // Fills the count into the annotation_count string resource.
                    holder.mView.findViewById<TextView>(R.id.tv_header_label).text = holder.mView.context.getString(R.string.annotation_count, value.count)
                }
            } else if (holder is BookmarkViewHolder) {
                listData[position]?.let {
                    val annotation = it as Annotation

                    // chapterNo serves as the page number here, e.g. 12 is shown as "12p".
                    holder.mView.findViewById<TextView>(R.id.tv_bookmark_page).text = "${annotation.chapterNo}p"

                    // Thumbnail, delete and tap are wired only when a viewer exists; the date
                    // below is set either way.
                    pdfViewModel.pdfViewer?.let { pdfViewer ->
                        GlideApp.with(holder.mView)
                            .load(pdfViewer.thumbnail(annotation.chapterNo, Util.convertDpToPx(133)))
                            .into(holder.mView.findViewById<ImageView>(R.id.iv_bookmark_img))

                        holder.mView.findViewById<ImageView>(R.id.iv_bookmark_delete).setOnClickListener {
                            AlertBuilder.showAlertDialog(it.context, R.string.remove_bookmark) { click ->
                                if (click) {
                                    // Bookmarks are removed through the PDF view model by page,
                                    // not through annotationViewModel by id.
                                    pdfViewModel.removeBookmarkAtPage(annotation.chapterNo)
                                }
                            }
                        }

                        holder.mView.setOnClickListener {
                            // Jumps the viewer to the page, then returns to it.
                            pdfViewer.page(annotation.chapterNo)

                            findNavController().navigateUp()
                        }
                    }

                    holder.mView.findViewById<TextView>(R.id.tv_bookmark_date).text = annotation.regDt
                }
            } else if (holder is HighlightViewHolder) {
                listData[position]?.let {
                    val annotation = it as Annotation

                    holder.mView.findViewById<TextView>(R.id.tv_highlight_page).text = "${annotation.chapterNo}p"

                    // Each stored colour key maps to a tag icon; the purple key uses the violet
                    // icon.
                    when (annotation.backColor) {
                        Const.KEY_COLOR_YELLOW -> holder.mView.findViewById<ImageView>(R.id.iv_highlight).setImageAttrResource(R.attr.attr_tagico_t_yellow)
                        Const.KEY_COLOR_GREEN -> holder.mView.findViewById<ImageView>(R.id.iv_highlight).setImageAttrResource(R.attr.attr_tagico_t_green)
                        Const.KEY_COLOR_BLUE -> holder.mView.findViewById<ImageView>(R.id.iv_highlight).setImageAttrResource(R.attr.attr_tagico_t_blue)
                        Const.KEY_COLOR_PINK -> holder.mView.findViewById<ImageView>(R.id.iv_highlight).setImageAttrResource(R.attr.attr_tagico_t_pink)
                        Const.KEY_COLOR_PURPLE -> holder.mView.findViewById<ImageView>(R.id.iv_highlight).setImageAttrResource(R.attr.attr_tagico_t_violet)
                    }

                    pdfViewModel.pdfViewer?.apply {
                        // The stored JSON is parsed into one XfdfAnnotation, wrapped as XFDF XML
                        // and imported into the viewer. Only then can
                        // getAnnotationMarkedTextString return the highlighted text for that page
                        // and id. These imports are why onDestroyView clears and reloads the
                        // viewer's annotations.
                        val xfdfAnnotations = mutableListOf<XfdfAnnotation>()
                        xfdfAnnotations.add(Gson().fromJson(annotation.ezpdfAnnotation, XfdfAnnotation::class.java))

                        val xml = XfdfAnnotationParser.makeXml(xfdfAnnotations)
                        importXFDF(xml.toByteArray().inputStream())

                        holder.mView.findViewById<TextView>(R.id.tv_highlight_content).text = this.getAnnotationMarkedTextString(annotation.chapterNo, annotation.annotationId)
                    }

                    holder.mView.findViewById<TextView>(R.id.tv_highlight_date).text = annotation.regDt

                    holder.mView.findViewById<ImageView>(R.id.iv_highlight_delete).setOnClickListener {
                        // Unlike bookmarks, highlights, memos and drawings are removed by
                        // annotation id through annotationViewModel.
                        AlertBuilder.showAlertDialog(context, R.string.remove_highlight) { click ->
                            if (click) {
                                annotationViewModel.remove(annotation.annotationId)
                            }
                        }
                    }

                    // The page jump needs the viewer, but navigating back happens even without it.
                    holder.mView.setOnClickListener {
                        pdfViewModel.pdfViewer?.let { pdfViewer ->
                            pdfViewer.page(annotation.chapterNo)
                        }

                        findNavController().navigateUp()
                    }
                }
            } else if (holder is MemoViewHolder) {
                listData[position]?.let {
                    val annotation = it as Annotation

                    holder.mView.findViewById<TextView>(R.id.tv_memo_page).text = "${annotation.chapterNo}p"
                    // Memo rows need no viewer; page, text and date come straight from the
                    // Annotation.
                    holder.mView.findViewById<TextView>(R.id.tv_memo_content).text = annotation.memo
                    holder.mView.findViewById<TextView>(R.id.tv_memo_date).text = annotation.regDt

                    holder.mView.findViewById<ImageView>(R.id.iv_memo_delete).setOnClickListener {
                        AlertBuilder.showAlertDialog(context, R.string.remove_memo) { click ->
                            if (click) {
                                annotationViewModel.remove(annotation.annotationId)
                            }
                        }
                    }

                    holder.mView.setOnClickListener {
                        pdfViewModel.pdfViewer?.let { pdfViewer ->
                            pdfViewer.page(annotation.chapterNo)
                        }

                        findNavController().navigateUp()
                    }
                }
            } else if (holder is DrawingViewHolder) {
                listData[position]?.let {
                    val annotation = it as Annotation

                    holder.mView.findViewById<TextView>(R.id.tv_drawing_page).text = "${annotation.chapterNo}p"

                    // Unlike bookmark rows, the drawing date is set only when a viewer exists.
                    pdfViewModel.pdfViewer?.let { pdfViewer ->
                        GlideApp.with(holder.mView)
                            .load(pdfViewer.thumbnail(annotation.chapterNo, Util.convertDpToPx(133)))
                            .into(holder.mView.findViewById<ImageView>(R.id.iv_drawing_img))

                        holder.mView.findViewById<TextView>(R.id.tv_drawing_date).text = annotation.regDt

                        holder.mView.findViewById<ImageView>(R.id.iv_drawing_delete).setOnClickListener {
                            AlertBuilder.showAlertDialog(context, R.string.remove_drawing) { click ->
                                if (click) {
                                    annotationViewModel.remove(annotation.annotationId)
                                }
                            }
                        }

                        holder.mView.setOnClickListener {
                            pdfViewer.page(annotation.chapterNo)

                            findNavController().navigateUp()
                        }
                    }
                }
            }
        }

        /**
         * Holders only keep the root view; child views are looked up by id on each bind.
         */
        inner class HeaderViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)

        inner class BookmarkViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)

        inner class HighlightViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)

        inner class MemoViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)

        inner class DrawingViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)
    }
}

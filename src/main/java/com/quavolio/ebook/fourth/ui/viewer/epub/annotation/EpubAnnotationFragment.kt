/*
 * Shows a book's saved bookmarks, highlights and memos in a tabbed, sortable list inside the EPUB
 * viewer, and lets the user jump to an entry or delete entries. The activity-scoped EpubViewModel
 * holds the last tab, list scroll state and app-bar offset, so a recreated view can return to
 * where the user left off. The fragment-scoped AnnotationViewModel loads entries for one type in
 * one order and signals changes through dataChange. Each signal refills the adapter, restores the
 * saved scroll position and replays the app-bar offset once. Rows are either HeaderItem or
 * Annotation, and each delete is sent to both view models.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.annotation

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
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
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.databinding.EpubAnnotationCellBinding
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.Yes24Fragment
import com.quavolio.ebook.fourth.ui.purchase.adapter.HeaderItem
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.viewModel.AnnotationViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.abs

/**
 * Serves as the click listener for the tab frames and the back arrow, and as the row listener
 * handed to the adapter.
 */
class EpubAnnotationFragment : Yes24Fragment(), View.OnClickListener,
    ItemOnClickListener {

    lateinit var viewModel: EpubViewModel
    lateinit var annotationViewModel: AnnotationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so the saved tab, scroll and offset values outlive this
        // fragment's view.
        viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)
        // A custom factory is needed because AnnotationViewModel takes constructor arguments. It
        // starts on bookmarks sorted by date, and selectTab in onViewCreated then sets the real
        // type.
        annotationViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(aClass: Class<T>): T {
                return AnnotationViewModel(viewModel.purchase.ebookId.toString(), AnnotationOrder.DATE, AnnotationType.BOOKMARK) as T
            }
        }).get(AnnotationViewModel::class.java)

        // This handler uses the adapter and requireView(), so an emission must not arrive before
        // onViewCreated has set them.
        annotationViewModel.dataChange.observeOn(AndroidSchedulers.mainThread()).subscribe {
            adapter.setItems(annotationViewModel.getAnnotationViewData())
            adapter.notifyDataSetChanged()

            //restore scroll state
            viewModel.lastAnnotationListState?.let { state ->
                requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager?.onRestoreInstanceState(state)
            }

            //move appbar to last offset
            requireView().findViewById<RecyclerView>(R.id.recycler_view).startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL,
                ViewCompat.TYPE_NON_TOUCH)
            // The delayed block re-checks view, because the view may be destroyed within the 100
            // ms. isSetAppbarOffset makes the replay happen only once per view. The offset is zero
            // or negative, so an offset of -120 scrolls the list by 120 px, and nested scrolling
            // collapses the app bar by that much.
            requireView().findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                if (view != null && !viewModel.isSetAppbarOffset) {
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).smoothScrollBy(0,
                        abs(viewModel.lastAppbarOffset))
                    viewModel.isSetAppbarOffset = true
                }
            }, 100L)
        }.disposeBy(compositeDisposable)

    }

    /**
     * Inflated with no parent, so the root view takes no layout params from the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.epub_annotation_fragment, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Posting the current values again makes their observers run again and apply the theme and
        // tint to the new view.
        viewModel.bgTheme.postValue(viewModel.bgTheme.value)
        viewModel.tintColor.postValue(viewModel.tintColor.value)

        activity?.let {
            Extension.setStatusColor(it, it.resources.getString(Extension.getResourceId(it, R.attr.attr_background_color)))
            Extension.setStatusIconColor(it, it.resources.getString(Extension.getResourceId(it, R.attr.attr_key02_subt04)))
        }

        // The list order matches the indices that onClick and selectTab use: 0 bookmark, 1
        // highlight, 2 memo.
        tabs = ArrayList<View>().apply {
            add(requireView().findViewById<FrameLayout>(R.id.fl_bookmark))
            add(requireView().findViewById<FrameLayout>(R.id.fl_highlight))
            add(requireView().findViewById<FrameLayout>(R.id.fl_memo))
        }
        requireView().findViewById<FrameLayout>(R.id.fl_drawing).visibility = View.GONE
        tabs.forEach { it.setOnClickListener(this) }
        // isCreate is true here, so the saved list state is kept and the dataChange handler can
        // restore it.
        selectTab(viewModel.lastAnnotationTabIndex, viewModel.lastAnnotationType, true)

        GlideApp.with(this)
            .load(viewModel.purchase.thumbnailUrl)
            .placeholder(Extension.getResourceId(context!!, R.attr.attr_default_image))
            .into(requireView().findViewById<ImageView>(R.id.iv_meta_cover))

        // The same cover is loaded a second time at 30×30 px and set as the header background.
        GlideApp.with(this).load(viewModel.purchase.thumbnailUrl)
            .into(object : SimpleTarget<Drawable>(30, 30) {
                override fun onResourceReady(resource: Drawable,
                    transition: Transition<in Drawable>?) {
                    setCoverBackground(resource)
                }
            })

        requireView().findViewById<TextView>(R.id.tv_title).text = viewModel.purchase.title

        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.scrap_note)
        requireView().findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener(this)
        bindSpinnerItem()

        // Does nothing when the list is null or empty. The dialog message is chosen from the first
        // item's type, with 0 when that is missing. After the user confirms, both view models
        // remove the entries.
        requireView().findViewById<TextView>(R.id.tv_remove_all).setOnClickListener {
            val data = annotationViewModel.data
            if (data.isNullOrEmpty()) return@setOnClickListener

            val msg = Util.getAnnotationMsgRes(annotationViewModel.data?.get(0)?.type ?: 0, true)
            AlertBuilder.showAlertDialog(context, msg) { yes ->
                if (yes) {
                    viewModel.removeAll(annotationViewModel.data)
                    annotationViewModel.removeAll()
                }
            }
        }

        // Must be assigned before the refresh started by selectTab emits, since the dataChange
        // handler uses it.
        adapter = AnnotationAdapter(viewModel, annotationViewModel, this)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        //update last offset
        requireView().findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            if (viewModel.isSetAppbarOffset) viewModel.lastAppbarOffset = offset
        })
    }

    private fun bindSpinnerItem() {
        val orders = resources.getStringArray(R.array.annotation_order)
        val adapter =
            ArrayAdapter(requireContext(), R.layout.spinner_list_item, orders).apply {
                setDropDownViewResource(R.layout.spinner_dropdown_item)
            }
        requireView().findViewById<Spinner>(R.id.sp_order).adapter = adapter
        // The saved sort index is read from preferences, with 0 when it is absent.
        requireView().findViewById<Spinner>(R.id.sp_order).setSelection(PreferenceManager.getInt("KEY_NOTE_SORT", 0))

        requireView().findViewById<Spinner>(R.id.sp_order).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // position is the index into annotation_order and is passed to changeOrder
                // unchanged.
                annotationViewModel.changeOrder(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /**
     * Sets the small cover drawable as the header background. It is called from the Glide target
     * once the image is ready.
     */
    fun setCoverBackground(resource: Drawable) {
        requireView().findViewById<View>(R.id.cover_background).background = resource
    }

    /**
     * Filled in onViewCreated. The list index is the tab index.
     */
    private lateinit var tabs: ArrayList<View>

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_bookmark -> selectTab(0, AnnotationType.BOOKMARK, false)
            R.id.fl_highlight -> selectTab(1, AnnotationType.HIGHLIGHT, false)
            R.id.fl_memo -> selectTab(2, AnnotationType.MEMO, false)
            R.id.iv_toolbar_back -> findNavController().navigateUp()
        }
    }

    /**
     * A row tap moves the EPUB view to the annotation's chapter and start path, then leaves this
     * screen. A null annotation is ignored.
     */
    override fun onClicked(clicked: ClickListenerType) {
        when (clicked) {
            is ClickListenerType.AnnotationClick -> {

                clicked.annotation?.let {
                    viewModel.epubView?.GotoPageByCfi(it.chapterNo.toString(), it.startPath)
                    findNavController().navigateUp()
                }
            }
            else -> {}
        }
    }

    /**
     * Marks only the tab at index sel as selected. A user tap (isCreate false) drops the saved
     * scroll state so the new type's list starts at the top. The chosen tab and type are stored in
     * EpubViewModel so they are restored next time, and the refresh leads to a dataChange
     * emission.
     */
    private fun selectTab(sel: Int, annotationType: AnnotationType, isCreate: Boolean) {
        tabs.forEachIndexed { i, tab -> tab.isSelected = (i == sel) }
        if (!isCreate) viewModel.lastAnnotationListState = null
        viewModel.lastAnnotationType = annotationType
        viewModel.lastAnnotationTabIndex = sel

        //change annotation type & refresh
        annotationViewModel.annotationType = annotationType
        annotationViewModel.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Saves the list position for the next view's dataChange handler. Clearing
        // isSetAppbarOffset stops the offset listener from overwriting lastAppbarOffset until the
        // next view has replayed it.
        viewModel.lastAnnotationListState = requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager?.onSaveInstanceState()
        viewModel.isSetAppbarOffset = false
    }

    lateinit var adapter: AnnotationAdapter
    /**
     * Shows a mixed list of header and annotation rows and forwards row taps to listener.
     */
    class AnnotationAdapter(
        private val viewModel: EpubViewModel,
        private val annotationViewModel: AnnotationViewModel,
        val listener: ItemOnClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Any element that is not a HeaderItem is bound as an Annotation.
         */
        var data: List<Any> = emptyList()
        /**
         * Only replaces the list. The caller must call notifyDataSetChanged.
         */
        fun setItems(items: List<Any>) {
            this.data = items
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Const.HEADER gets the plain header layout, and every other type gets the data-bound
            // annotation cell.
            return if (viewType == Const.HEADER) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.annotation_list_header, parent, false)
                HeaderViewHolder(view)
            } else {
                val binding = DataBindingUtil.inflate<EpubAnnotationCellBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.epub_annotation_cell, parent, false)
                AnnotationViewHolder(binding, viewModel, annotationViewModel)
            }

        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is HeaderViewHolder -> holder.bind(data[position] as HeaderItem)
                is AnnotationViewHolder -> holder.bind(data[position] as Annotation, listener)
            }
        }

        /**
         * The view type comes from the element's class, so headers can appear at any position.
         */
        override fun getItemViewType(position: Int): Int {
            return if (data[position] is HeaderItem) Const.HEADER else Const.LIST_MODE_ITEM
        }

        override fun getItemCount() = data.size
    }


    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val headerTitle = itemView.findViewById<TextView>(R.id.tv_header_label)
        fun bind(headerItem: HeaderItem) {
            // Fills the header label with the item's count.
            headerTitle.text = itemView.context.getString(R.string.annotation_count, headerItem.count)
        }
    }

    class AnnotationViewHolder(private val binding: EpubAnnotationCellBinding,
        val viewModel: EpubViewModel, val annotationViewModel: AnnotationViewModel) :
        RecyclerView.ViewHolder(binding.root) {

        private val remove = binding.root.findViewById<ImageButton>(R.id.ib_remove)

        /**
         * Holders are recycled, so both listeners are set again on every bind and capture the
         * current item.
         */
        fun bind(item: Annotation, listener: ItemOnClickListener) {
            binding.annotation = item

            remove.setOnClickListener { view ->
                val msg = Util.getAnnotationMsgRes(item.type, false)
                AlertBuilder.showAlertDialog(view.context, msg) { yes ->

                    if (yes) {
                        // Removed from both view models with the same id: EpubViewModel for the
                        // open book, AnnotationViewModel for this list.
                        viewModel.remove(item.annotationId)
                        annotationViewModel.remove(item.annotationId)
                    }
                }
            }

            binding.root.setOnClickListener {
                listener.onClicked(ClickListenerType.AnnotationClick(item))
            }

        }
    }
}

/*
 * Shows the user's purchased books, with a login prompt, an empty-library prompt and a free-book
 * list for logged-out users, plus view-mode, filter, sort and category controls. The three
 * ViewModels are shared with the host activity, and data reaches the screen when
 * viewModel.dataChange emits. The subscriber then switches the visible panes in setContentView and
 * loads either the purchase list or the free list into the single pAdapter. View-mode changes take
 * a loop: the spinner publishes to ListViewModeSpinnerAdapter.viewModeSubject, and bindSubject's
 * subscriber stores the mode and rebuilds the list through setListViewMode and bindAdapter. Filter
 * changes from the bookclub checkbox are published on PurchaseFilterDialogFragment.filterSubject
 * rather than written to the ViewModel here.
 */
package com.quavolio.ebook.fourth.ui.purchase.all

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.reginald.swiperefresh.CustomSwipeRefreshLayout
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.Yes24Fragment
import com.quavolio.ebook.fourth.ui.login.LoginActivity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.ui.market.MarketActivity
import com.quavolio.ebook.fourth.ui.purchase.PurchaseActivity
import com.quavolio.ebook.fourth.ui.purchase.adapter.PurchaseListAdapter
import com.quavolio.ebook.fourth.ui.purchase.category.PurchaseCategoryDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.edit.PurchaseEditActivity
import com.quavolio.ebook.fourth.ui.purchase.filter.OrderType
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilterDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSortDialogFragment
import com.quavolio.ebook.fourth.util.isMeta
import com.quavolio.ebook.fourth.util.isOrigin

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Implements ItemOnClickListener so that pAdapter, which gets this fragment in its constructor,
 * sends item taps back to onClicked.
 */
class PurchaseAllFragment : Yes24Fragment(), ItemOnClickListener {
    lateinit var viewModel: PurchaseAllViewModel
    private lateinit var freeViewModel: PurchaseFreeViewModel
    private lateinit var loginViewModel : LoginViewModel
    lateinit var pAdapter: PurchaseListAdapter
    /**
     * Set from the app bar offset and returned by the swipe-refresh layout's canScrollUp handler
     * for the main list; true whenever the offset is below zero.
     */
    var isConsumeEvent = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModels are fetched from the activity's scope, so other fragments and dialogs of
        // the same activity get these same instances and their filter, sort and data state.
        viewModel = ViewModelProviders.of(requireActivity()).get(PurchaseAllViewModel::class.java)
        freeViewModel = ViewModelProviders.of(requireActivity()).get(PurchaseFreeViewModel::class.java)
        loginViewModel = ViewModelProviders.of(requireActivity()).get(LoginViewModel::class.java)

        // The adapter is built before any view exists and is kept across view recreation; it gets
        // the base class's compositeDisposable for its own subscriptions.
        pAdapter = PurchaseListAdapter(viewModel, this@PurchaseAllFragment, compositeDisposable)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.purchase_all_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscriptions are made before the adapter is attached. The subscriber reaches views
        // only through view?, so an emission that arrives while there is no view does nothing to
        // the layout.
        bindSubject()

        // The first layout uses the stored view-mode preference, not the spinner.
        bindAdapter(viewModel.geAllViewModePref())

        bindUI()
    }

    private fun setContentView() {
        // Setting isChecked fires the listener installed in bindUI whenever the state actually
        // changes, and that listener publishes a filter copy.
        this@PurchaseAllFragment.view?.findViewById<CheckBox>(R.id.cb_bookclub)?.isChecked = viewModel.purchaseFilter.orderType == OrderType.BOOKCLUB
        // The filter button shows as selected whenever the current filter is not the original one.
        this@PurchaseAllFragment.view?.findViewById<ImageButton>(R.id.btn_filter)?.isSelected = !viewModel.purchaseFilter.isOrigin
        // userNo -1: not logged in
        when {
            viewModel.userNo == -1 -> {
                this@PurchaseAllFragment.view?.findViewById<View>(R.id.all_empty_no_login)?.visibility = View.VISIBLE
                this@PurchaseAllFragment.view?.findViewById<FrameLayout>(R.id.all_empty_no_book)?.visibility = View.GONE
                all_srArea_gone()
            }
            // The list stays visible if there is a count, or if checkEmptyBook says the library is
            // not empty. For example, count 0 with checkEmptyBook() false still shows the list and
            // hides both prompts.
            viewModel.count != 0 || !viewModel.checkEmptyBook() -> {
                this@PurchaseAllFragment.view?.findViewById<View>(R.id.all_empty_no_login)?.visibility = View.GONE
                this@PurchaseAllFragment.view?.findViewById<FrameLayout>(R.id.all_empty_no_book)?.visibility = View.GONE
                all_srArea_visible()
            }
            else -> {
                this@PurchaseAllFragment.view?.findViewById<View>(R.id.all_empty_no_login)?.visibility = View.GONE
                this@PurchaseAllFragment.view?.findViewById<FrameLayout>(R.id.all_empty_no_book)?.visibility = View.VISIBLE
                all_srArea_gone()
            }
        }
    }

    private fun all_srArea_visible() {
        this@PurchaseAllFragment.view?.findViewById<CustomSwipeRefreshLayout>(R.id.sr_area)?.visibility = View.VISIBLE
    }

    private fun all_srArea_gone() {
        this@PurchaseAllFragment.view?.findViewById<CustomSwipeRefreshLayout>(R.id.sr_area)?.visibility = View.GONE
    }

    private fun bindSubject() {
        // Results are moved to the main thread because the subscriber changes views and the
        // adapter.
        val dataSubjectDisposable = viewModel.dataChange.observeOn(AndroidSchedulers.mainThread()).subscribe {
            setContentView()
            when (viewModel.userNo) {
                -1 -> {
                    freeViewModel.getFreeData()
                    bindFreeBookAdapter()
                    if(!freeViewModel.data.isNullOrEmpty()) {
                        pAdapter.setItems(freeViewModel.getFreeViewData(), Const.THUMB_2_MODE_ITEM)
                    } else {
                        pAdapter.setItems(ArrayList(), Const.THUMB_2_MODE_ITEM)
                    }
                }
                else -> {
                    // The download-all controls are hidden once the ViewModel reports that
                    // everything is downloaded.
                    if (viewModel.isAllDownloaded) {
                        this@PurchaseAllFragment.view?.findViewById<Group>(R.id.gp_download_all)?.visibility = View.GONE
                    } else {
                        this@PurchaseAllFragment.view?.findViewById<Group>(R.id.gp_download_all)?.visibility = View.VISIBLE
                    }
                    pAdapter.setItems(viewModel.viewData, viewModel.viewMode)
                }
            }
            // setItems is followed by a full refresh, because the item set and the mode may both
            // have changed.
            pAdapter.notifyDataSetChanged()
        }

        dataSubjectDisposable.disposeBy(compositeDisposable)

        // Values equal to the ViewModel's current mode are dropped, so only a real change
        // re-selects the spinner and rebuilds the list.
        val viewModeSubjectDisposable = ListViewModeSpinnerAdapter.viewModeSubject.filter {
            viewModel.viewMode != it
        }.subscribe( { integer ->
            this@PurchaseAllFragment.view?.findViewById<Spinner>(R.id.sp_list_view_mode)?.run {
                // The mode-to-position mapping is the same as in bindSpinnerItem: list 0,
                // two-column 1, three-column 2, and anything else 0.
                when(integer) {
                    Const.LIST_MODE_ITEM -> setSelection(0)
                    Const.THUMB_2_MODE_ITEM -> setSelection(1)
                    Const.THUMB_3_MODE_ITEM -> setSelection(2)
                    else -> setSelection(0)
                }
            }
            setListViewMode(integer)
        },
                {

                }
        )

        viewModeSubjectDisposable.disposeBy(compositeDisposable)
    }

    private fun bindFreeBookAdapter() {
        // The non-null assertion throws if the fragment has no view when this runs.
        val recyclerView = this@PurchaseAllFragment.view?.findViewById<RecyclerView>(R.id.recycler_purchase_free)!!
        // Only the first decoration is removed; a new one, sized for the current span count, is
        // added after layout.
        if(recyclerView.itemDecorationCount != 0) {
            recyclerView.removeItemDecorationAt(0)
        }
        // The grid is given the thumb2 column width to size its columns.
        recyclerView.layoutManager = GridAutofitLayoutManager(context, recyclerView.context.resources.getDimension(R.dimen.thumb2_width).toInt())
        (recyclerView.layoutManager as GridAutofitLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // A header row takes the whole row and every other item takes one cell; with spanCount
            // 3, a header uses 3 cells.
            override fun getSpanSize(position: Int): Int {
                val spanSize: Int = when(pAdapter.getItemViewType(position)) {
                    Const.HEADER -> (recyclerView.layoutManager as GridAutofitLayoutManager).spanCount
                    else -> 1
                }
                return spanSize
            }
        }

        // The spacing decoration and the adapter are set only after the first layout. The listener
        // removes itself, so this block runs once for each call of this method.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                this@PurchaseAllFragment.view?.findViewById<RecyclerView>(R.id.recycler_purchase_free)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                this@PurchaseAllFragment.view?.findViewById<RecyclerView>(R.id.recycler_purchase_free)?.apply {
                    // The count check keeps a second decoration from being stacked if one was
                    // already added.
                    if(itemDecorationCount == 0) {
                        val spanCount = (layoutManager as GridAutofitLayoutManager).spanCount
                        val spacing = this@PurchaseAllFragment.resources.getDimension(R.dimen.thumb2_width)
                        addItemDecoration(GridSpacingItemDecoration(spanCount,spacing, true))
                    }
                }

                pAdapter.setMode(Const.THUMB_2_MODE_ITEM)
                recyclerView.adapter = pAdapter
            }
        })
    }

    private fun bindAdapter(mode: Int) {
        val recyclerView = this@PurchaseAllFragment.view?.findViewById<RecyclerView>(R.id.recycler_view_list)!!
        if(recyclerView.itemDecorationCount != 0) {
            recyclerView.removeItemDecorationAt(0)
        }
        // List mode uses a plain linear manager and gets no spacing decoration. Any other mode is
        // a grid: THUMB_2 uses the thumb2 width, and every other value uses the thumb3 width.
        if (mode == Const.LIST_MODE_ITEM) {
            recyclerView.layoutManager = LinearLayoutManager(context)
        } else {
            val columnWidthItem: Float = when(mode) {
                Const.THUMB_2_MODE_ITEM ->  recyclerView.context.resources.getDimension(R.dimen.thumb2_width)
                else -> recyclerView.context.resources.getDimension(R.dimen.thumb3_width)
            }
            recyclerView.layoutManager = GridAutofitLayoutManager(context, columnWidthItem.toInt())
            (recyclerView.layoutManager as GridAutofitLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val spanSize: Int = when(pAdapter.getItemViewType(position)) {
                        Const.HEADER -> (recyclerView.layoutManager as GridAutofitLayoutManager).spanCount
                        else -> 1
                    }
                    return spanSize
                }
            }

            // The decoration waits for layout in the same way as in bindFreeBookAdapter, and the
            // listener removes itself after one run.
            recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    this@PurchaseAllFragment.view?.findViewById<RecyclerView>(R.id.recycler_view_list)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                    this@PurchaseAllFragment.view?.findViewById<RecyclerView>(R.id.recycler_view_list)?.apply {
                        if(itemDecorationCount == 0) {
                            val spacing = when(mode) {
                                Const.THUMB_2_MODE_ITEM -> this@PurchaseAllFragment.resources.getDimension(R.dimen.thumb2_width)
                                else -> this@PurchaseAllFragment.resources.getDimension(R.dimen.thumb3_width)
                            }
                            // The manager is checked again because a switch to list mode may have
                            // replaced the grid before this layout pass ran.
                            if(layoutManager is GridAutofitLayoutManager) {
                                val spanCount = (layoutManager as GridAutofitLayoutManager).spanCount
                                addItemDecoration(GridSpacingItemDecoration(spanCount,spacing, true))
                            }
                        }
                    }

                }
            })

        }

        // The mode is set before the adapter is attached, so the first bind already uses the new
        // item type.
        pAdapter.setMode(mode)
        recyclerView.adapter = pAdapter
    }

    private fun bindSpinnerItem() {
        // The spinner's starting row comes from the ViewModel's mode; any unknown mode falls back
        // to the list row.
        val itemPosition = when(viewModel.viewMode) {
            Const.LIST_MODE_ITEM -> 0
            Const.THUMB_2_MODE_ITEM -> 1
            Const.THUMB_3_MODE_ITEM -> 2
            else -> 0
        }

        // The three icon attributes are in position order: list, two-column and three-column.
        val adapter = ListViewModeSpinnerAdapter(arrayOf(R.attr.attr_ico_listview, R.attr.attr_ico_gallview, R.attr.attr_ico_threeset), itemPosition)
        this@PurchaseAllFragment.view?.findViewById<Spinner>(R.id.sp_list_view_mode)?.adapter = adapter

        // If the spinner reports this initial selection, the callback publishes the current mode,
        // which the filter in bindSubject then drops.
        this@PurchaseAllFragment.view?.findViewById<Spinner>(R.id.sp_list_view_mode)?.setSelection(itemPosition)

        this@PurchaseAllFragment.view?.findViewById<Spinner>(R.id.sp_list_view_mode)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val viewMode = when(position) {
                    0 -> Const.LIST_MODE_ITEM
                    1 -> Const.THUMB_2_MODE_ITEM
                    2 -> Const.THUMB_3_MODE_ITEM
                    else -> Const.LIST_MODE_ITEM
                }
                // The adapter's checkPosition is updated so the dropdown marks the row just
                // chosen.
                adapter.checkPosition = position
                adapter.notifyDataSetChanged()
                // The mode is applied by the subscriber in bindSubject, not here.
                ListViewModeSpinnerAdapter.viewModeSubject.onNext(viewMode)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }

        }
    }

    /**
     * The preference is saved before the rebuild, so later calls to geAllViewModePref return the
     * new mode.
     */
    private fun setListViewMode(mode: Int) {
        viewModel.setAllViewModePref(mode)
        bindAdapter(mode)
    }

    private fun bindUI() {
        bindSpinnerItem()

        // A tap anywhere in the surrounding area opens the spinner's dropdown.
        this@PurchaseAllFragment.view?.findViewById<LinearLayout>(R.id.ll_spiner_area)?.setOnClickListener {
            this@PurchaseAllFragment.view?.findViewById<Spinner>(R.id.sp_list_view_mode)?.performClick()
        }

        this@PurchaseAllFragment.view?.findViewById<Button>(R.id.btn_move_login)?.setOnClickListener {
            Intent(context, LoginActivity::class.java).apply {
                startActivity(this)
            }
        }

        this@PurchaseAllFragment.view?.findViewById<Button>(R.id.btn_move_buy_free_book)?.setOnClickListener {
            Intent(context, MarketActivity::class.java).apply {
                // The two flags together bring an existing MarketActivity in the task to the front
                // and clear the activities above it, instead of starting another copy.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(this)
            }
        }

        this@PurchaseAllFragment.view?.findViewById<Button>(R.id.btn_download_free_book)?.setOnClickListener {
            // The free list is fetched again just before the download so that downloadAll receives
            // the latest data.
            freeViewModel.getFreeData()
            DownloadManager.downloadAll(freeViewModel.data)
        }

        // The host must be a Yes24Activity for this cast. Everything is downloaded only after the
        // data-use check passes and the user confirms the alert.
        this@PurchaseAllFragment.view?.findViewById<ImageButton>(R.id.btn_download_all)?.setOnClickListener {
            (activity as Yes24Activity).run {
                checkUseDataDialog {
                    showAlertDialog(R.string.download_all_msg) {isOk ->
                        if(isOk) {
                            viewModel.downloadAll()
                        }
                    }
                }
            }
        }

        this@PurchaseAllFragment.view?.findViewById<ImageButton>(R.id.btn_filter)?.setOnClickListener {
            showFilterDialog()
        }

        this@PurchaseAllFragment.view?.findViewById<ImageButton>(R.id.btn_sort)?.setOnClickListener {
            showSortDialog()
        }

        // The new filter is built on a copy, so the ViewModel's filter changes only if a
        // subscriber applies the published pair. The pair is keyed with this fragment's class
        // name, the same key that showFilterDialog passes.
        this@PurchaseAllFragment.view?.findViewById<CheckBox>(R.id.cb_bookclub)?.setOnCheckedChangeListener{ _, isChecked ->
            viewModel.purchaseFilter.copy().let { purchaseFilter ->
                if(isChecked) {
                    purchaseFilter.orderType = OrderType.BOOKCLUB
                } else if(!isChecked) {
                    purchaseFilter.orderType = OrderType.ALL
                }
                PurchaseFilterDialogFragment.filterSubject.onNext(Pair(PurchaseAllFragment::class.java.name, purchaseFilter))
            }
        }

        this@PurchaseAllFragment.view?.findViewById<ImageButton>(R.id.btn_edit)?.setOnClickListener {
            Intent(context, PurchaseEditActivity::class.java).apply {
                // The edit screen gets the current filter under KEY_FILTER.
                putExtra("KEY_FILTER", viewModel.purchaseFilter)
                startActivity(this)
            }
        }

        this@PurchaseAllFragment.view?.findViewById<LinearLayout>(R.id.ll_category_area)?.setOnClickListener {
            showCategoryDialog()
        }

        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and
        // does not pile up when the view is recreated.
        viewModel.categoryName.observe(viewLifecycleOwner, Observer<String> {
            this@PurchaseAllFragment.view?.findViewById<TextView>(R.id.tv_category)?.text = it
        })

        this@PurchaseAllFragment.view?.findViewById<CustomSwipeRefreshLayout>(R.id.sr_area)?.setCustomHeadview(PullToRefreshView(requireContext()))
        // A pull asks the host PurchaseActivity to sync; its callback ends the refresh animation
        // through finishSync. The cast requires that host.
        this@PurchaseAllFragment.view?.findViewById<CustomSwipeRefreshLayout>(R.id.sr_area)?.setOnRefreshListener {
            (activity as PurchaseActivity).sync(true) {
                finishSync()
            }
        }

        // The offset is negative whenever the app bar is even partly collapsed.
        this@PurchaseAllFragment.view?.findViewById<AppBarLayout>(R.id.all_app_bar)?.addOnOffsetChangedListener { appBarLayout, i ->
            isConsumeEvent = i < 0
        }

        this@PurchaseAllFragment.view?.findViewById<CustomSwipeRefreshLayout>(R.id.sr_area)?.setScroolUpHandler(object : CustomSwipeRefreshLayout.ScrollUpHandler {
            override fun canScrollUp(mView: View?): Boolean {
                // Only the main list takes its answer from the app bar state; any other view
                // reports that it cannot scroll up.
                return if(mView == this@PurchaseAllFragment.view?.findViewById<RecyclerView>(R.id.recycler_view_list)) {
                    isConsumeEvent
                } else {
                    false
                }
            }

        })

    }

    /**
     * Internal visibility lets other classes in the module end the refresh animation too; it does
     * nothing when there is no view.
     */
    internal fun finishSync() {
        this@PurchaseAllFragment.view?.findViewById<CustomSwipeRefreshLayout>(R.id.sr_area)?.refreshComplete()
    }

    private fun showCategoryDialog() {
        val dialogFragment = PurchaseCategoryDialogFragment()
        activity?.supportFragmentManager?.let {
            Bundle().apply {
                putString("KEY_CATEGORY_NO", viewModel.categoryNo)
                // The caller key here is PurchaseAllViewModel's class name, as in showSortDialog,
                // while the filter dialog and the checkbox use the fragment's class name.
                putString("KEY_CALLER", PurchaseAllViewModel::class.java.name)
            }.let {
                dialogFragment.apply {
                    dialogFragment.arguments = it
                }
            }
            // The dialog is shown only while there is an activity; when detached, nothing happens.
            dialogFragment.show(it, dialogFragment.tag)
        }
    }

    private fun showFilterDialog() {
        // The dialog edits a copy of the filter, so cancelling leaves the ViewModel's filter
        // unchanged.
        val dialogFragment = PurchaseFilterDialogFragment.newInstance(PurchaseAllFragment::class.java.name, viewModel.purchaseFilter.copy())
        activity?.supportFragmentManager?.let {
            dialogFragment.show(it, dialogFragment.tag)
        }
    }

    private fun showSortDialog() {
        val dialogFragment = PurchaseSortDialogFragment.newInstance(PurchaseAllViewModel::class.java.name, viewModel.purchaseSort.copy())
        activity?.supportFragmentManager?.let {
            dialogFragment.show(it, dialogFragment.tag)
        }
    }

    override fun onClicked(clicked: ClickListenerType) {
        when(clicked) {
            is ClickListenerType.PurchaseDetail -> {
                // The detail screen goes through PasswordCheckerActivity, with this class's name
                // as caller.
                PasswordCheckerActivity.moveDetail(context, clicked.purchase.pk, javaClass.name)
            }
            is ClickListenerType.PurchaseOpen -> {
                // A downloaded book opens in the viewer. If it is not downloaded, a meta item goes
                // to its meta screen and any other item starts a download through the host
                // activity. All other click types are ignored.
                if(clicked.purchase.isDownload) {
                    PasswordCheckerActivity.openViewer(context, clicked.purchase.pk)
                } else {
                    if(clicked.purchase.isMeta) {
                        PasswordCheckerActivity.moveMeta(context, clicked.purchase.pk, caller = javaClass.name)
                    } else {
                        (activity as Yes24Activity).download(clicked.purchase)
                    }
                }
            }
            else -> {
            }
        }
    }
}

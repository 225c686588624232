/*
 * Shows the purchase history entries of a single work. It reads intent extras into a
 * PurchaseMetaViewModel built through a custom factory, then drives a RecyclerView whose layout
 * switches between a linear list and auto-fitting grids. Each dataChange emission from the view
 * model repaints the filter button state, the download-all group and the adapter items. A
 * view-mode subject held on ListViewModeSpinnerAdapter keeps the spinner and the layout in step.
 * onResume attaches the model observer and refreshes, and onPause detaches it. Buttons open the
 * filter, sort and edit screens and a download-all confirmation; item clicks go through
 * PasswordCheckerActivity or start a download.
 */
package com.quavolio.ebook.fourth.ui.purchase.meta

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.adapter.PurchaseListAdapter
import com.quavolio.ebook.fourth.ui.purchase.all.GridAutofitLayoutManager
import com.quavolio.ebook.fourth.ui.purchase.all.GridSpacingItemDecoration
import com.quavolio.ebook.fourth.ui.purchase.all.ListViewModeSpinnerAdapter
import com.quavolio.ebook.fourth.ui.purchase.edit.PurchaseEditActivity
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilterDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSortDialogFragment
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.viewModel.ViewModelChange

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.purchase_meta_activity.*

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

/**
 * 구매내역 (All) - 작품 속 구매내역
 */
class PurchaseMetaActivity : Yes24Activity(), ItemOnClickListener {
    /**
     * Created once and reused, so returning to list mode adds this same instance. The
     * itemDecorationCount check in bindAdapter keeps it from being added twice. The orientation
     * comes from a throwaway LinearLayoutManager, which defaults to vertical.
     */
    private val dividerItemDecoration: DividerItemDecoration by lazy {
        DividerItemDecoration(
            this,
            LinearLayoutManager(this).orientation
        )
    }
    /**
     * Assigned in onCreate after viewModel, because the adapter takes the view model as its data
     * interface.
     */
    lateinit var pAdapter: PurchaseListAdapter
    lateinit var viewModel: PurchaseMetaViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.purchase_meta_activity)
        try {
            intent?.run {
                // The string template turns a missing extra into the text "null" rather than a
                // null value.
                val pk = "${getStringExtra("KEY_PK")}"
                // The safe cast yields null when the extra is absent or is not a PurchaseFilter.
                val filter = getParcelableExtra<Parcelable>("KEY_FILTER") as? PurchaseFilter
                val searchText = getStringExtra("KEY_SEARCH_TEXT")
                val caller = getStringExtra("KEY_CALLER") ?: ""
                val isDefaultShelfCaller = getBooleanExtra("KEY_IS_DEFAULT_SHELF_CALLER", false)
                // ViewModelProviders returns the existing instance across configuration changes,
                // so the factory runs only when no PurchaseMetaViewModel is stored yet.
                viewModel = ViewModelProviders
                    .of(this@PurchaseMetaActivity, object : ViewModelProvider.Factory {
                        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                            return PurchaseMetaViewModel(
                                pk,
                                filter,
                                searchText,
                                caller,
                                isDefaultShelfCaller
                            ) as T
                        }
                    }).get(PurchaseMetaViewModel::class.java)
            }
        } catch (e: Exception) {
            // Any exception while reading extras or creating the view model closes the screen. The
            // return skips the setup below, all of which dereferences viewModel.
            finish()
            return
        }

        // The cast throws if the view model does not implement PurchaseListInterface. The adapter
        // shares the activity's compositeDisposable.
        pAdapter =
            PurchaseListAdapter(viewModel as PurchaseListAdapter.PurchaseListInterface, this, compositeDisposable)

        // bindSubject, bindAdapter and bindUI run in this order, and all three need both pAdapter
        // and viewModel to be set.
        bindSubject()
        bindAdapter(viewModel.geAllViewModePref())
        bindUI()

        app_toolbar.title = viewModel.purchase.title
        setSupportActionBar(app_toolbar)

        // The font may be null, so it is applied to both collapsing title states only when it
        // loads.
        val customFont = ResourcesCompat.getFont(this, R.font.nanum_barun_gothic)
        customFont?.run {
            collapsing_toolbar.expandedTitleTypeface = customFont
            collapsing_toolbar.collapsedTitleTypeface = customFont
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is 0 when fully expanded and grows more negative as the bar
                // collapses. With a height of 600 and a minimum height of 150, the threshold is
                // 300, so an offset of -350 gives 250 < 300 and isShow is true.
                val isShow = verticalOffset + collapsing_toolbar.height < ViewCompat.getMinimumHeight(collapsing_toolbar) * 2
                if (isShow) {
                    // Near the collapsed state, the up icon is tinted with the color resolved from
                    // a theme attribute; otherwise it uses the fixed sub_t_04 color.
                    app_toolbar.navigationIcon?.setColorFilter(
                        resources.getColor(
                            Extension.getResourceId(
                                this@PurchaseMetaActivity,
                                R.attr.attr_key02_subt04
                            )
                        ), PorterDuff.Mode.SRC_ATOP
                    )
                } else {
                    app_toolbar.navigationIcon?.setColorFilter(
                        resources.getColor(R.color.sub_t_04),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The observer is paired with removeModelObserver in onPause. refresh picks up changes
        // made while this screen was not in the foreground.
        viewModel.setModelObserver()
        viewModel.refresh()
    }

    override fun onPause() {
        super.onPause()
        viewModel.removeModelObserver()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home finishes the screen, but the result still comes from super.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun bindSubject() {
        // Emissions are moved to the main thread because the handler touches views.
        viewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<ViewModelChange> {
                    override fun accept(vmc: ViewModelChange) {
                        // The filter button shows as selected whenever the current filter differs
                        // from the origin filter, as judged by Extension.isOrigin.
                        btn_filter.isSelected = !Extension.isOrigin(viewModel.purchaseFilter)
                        if (viewModel.isAllDownloaded) {
                            gp_download_all.visibility = View.GONE
                        } else {
                            gp_download_all.visibility = View.VISIBLE
                        }
                        // Every change replaces the whole item set and redraws all rows.
                        pAdapter.setItems(viewModel.viewData, viewModel.viewMode)
                        pAdapter.notifyDataSetChanged()
                    }
                }
            )
            .disposeBy(compositeDisposable)

        // Values equal to the view model's current viewMode are dropped, so only different modes
        // update this screen.
        ListViewModeSpinnerAdapter.viewModeSubject
            .filter { viewModel.viewMode != it }
            .subscribe(
                object : Consumer<Int?> {
                    override fun accept(it: Int?) {
                        // Maps a mode to its spinner position. An unknown mode falls back to
                        // position 0, the list view.
                        val selectPosition = when (it) {
                            Const.LIST_MODE_ITEM -> 0
                            Const.THUMB_2_MODE_ITEM -> 1
                            Const.THUMB_3_MODE_ITEM -> 2
                            else -> 0
                        }
                        sp_list_view_mode.setSelection(selectPosition)
                        // A null value passes the filter and then throws here on the non-null
                        // assertion.
                        setListViewMode(it!!)
                    }
                },
                object : Consumer<Throwable> {
                    // The empty error consumer ends the subscription quietly, without passing the
                    // error to RxJava's global handler.
                    override fun accept(t: Throwable) {

                    }
                }
            )
            .disposeBy(compositeDisposable)
    }

    private fun bindAdapter(mode: Int) {
        with(recycler_view_list) {
            if (mode == Const.LIST_MODE_ITEM) {
                // In list mode a divider is added only when the list has no decoration yet.
                layoutManager = LinearLayoutManager(context)
                if (itemDecorationCount == 0) {
                    addItemDecoration(dividerItemDecoration)
                }
            } else {
                // The column width comes from a dimension resource in pixels; toInt truncates it
                // before it is handed to GridAutofitLayoutManager.
                val width =
                    if (mode == Const.THUMB_2_MODE_ITEM)
                        context.resources.getDimension(R.dimen.thumb2_width)
                    else
                        context.resources.getDimension(R.dimen.thumb3_width)
                val manager = GridAutofitLayoutManager(context, width.toInt())
                manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Header rows take every span, so a header fills its own row. With 3
                        // columns a header has span size 3 and each item 1.
                        return if (pAdapter.getItemViewType(position) == Const.HEADER) manager.spanCount else 1
                    }
                }
                layoutManager = manager
                // The spacing decoration is added on the next global layout pass, after the grid
                // is laid out, and only reads spanCount then.
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself, so it runs once per bindAdapter call. The
                        // safe calls cover the case where the view is gone by then.
                        recycler_view_list?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        // The decoration is added only when none exists, so repeated mode switches
                        // do not stack spacing.
                        if (recycler_view_list != null && recycler_view_list.itemDecorationCount == 0) {
                            val itemOffset: Float = if (mode == Const.THUMB_2_MODE_ITEM) {
                                this@PurchaseMetaActivity.resources.getDimension(R.dimen.thumb2_width)
                            } else {
                                this@PurchaseMetaActivity.resources.getDimension(R.dimen.thumb3_width)
                            }
                            if (recycler_view_list?.layoutManager is GridAutofitLayoutManager) {
                                val i = (recycler_view_list.layoutManager as GridAutofitLayoutManager).spanCount
                                recycler_view_list.addItemDecoration(
                                    GridSpacingItemDecoration(
                                        i,
                                        itemOffset,
                                        true
                                    )
                                )
                            }
                        }
                    }
                })
            }
            // Reassigning the adapter makes RecyclerView rebind all rows under the new layout
            // manager and mode.
            pAdapter.setMode(mode)
            adapter = pAdapter
        }
    }

    //mode에 따른 스피너 포지션 변경 세팅
    private fun bindSpinnerItem() {
        // The positions 0, 1 and 2 follow the order of the icon attributes passed to the spinner
        // adapter: list, gallery, three-column.
        val selectedItem = when (viewModel.viewMode) {
            Const.LIST_MODE_ITEM -> 0
            Const.THUMB_2_MODE_ITEM -> 1
            Const.THUMB_3_MODE_ITEM -> 2
            else -> 0
        }
        val adapter =
            ListViewModeSpinnerAdapter(
                arrayOf(R.attr.attr_ico_listview, R.attr.attr_ico_gallview, R.attr.attr_ico_threeset),
                selectedItem
            )

        sp_list_view_mode.adapter = adapter
        sp_list_view_mode.setSelection(selectedItem)
        sp_list_view_mode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Reverses the mode-to-position mapping, with any other position treated as the list
            // mode.
            override fun onItemSelected(parent: AdapterView<*>, v: View?, position: Int, id: Long) {
                val selectedMode = when (position) {
                    0 -> Const.LIST_MODE_ITEM
                    1 -> Const.THUMB_2_MODE_ITEM
                    2 -> Const.THUMB_3_MODE_ITEM
                    else -> Const.LIST_MODE_ITEM
                }
                // Moves the adapter's check mark to the chosen row and redraws the spinner rows.
                adapter.checkPosition = position
                adapter.notifyDataSetChanged()

                // The layout is persisted and rebound before the mode is published on the
                // view-mode subject.
                setListViewMode(selectedMode)

                // 변경된 모드를 구독자에게 알린다
                ListViewModeSpinnerAdapter
                    .viewModeSubject
                    .onNext(selectedMode)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

    }

    /**
     * 뷰타입 설정을 prefe에 저장하고 적용힌다.
     */
    private fun setListViewMode(mode: Int) {
        // The preference is saved before rebinding, so the stored mode and the visible layout
        // agree.
        viewModel.setAllViewModePref(mode)
        bindAdapter(mode)
    }

    private fun bindUI() {
        // The cover is loaded from the last order child; when there is none, the image view keeps
        // its layout default.
        viewModel.getLastOrderChild(viewModel.purchase)?.let { order ->
            Extension.loadCoverImage(iv_meta_cover, order)
        }
        bindSpinnerItem()

        ll_spiner_area.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A click anywhere in the spinner area opens the spinner dropdown.
                sp_list_view_mode.performClick()
            }
        })
        btn_download_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The block runs through checkUseDataDialog, and downloadAll is called only when
                // the confirmation returns true.
                checkUseDataDialog {
                    AlertBuilder.showAlertDialog(this@PurchaseMetaActivity, R.string.download_all_msg) {
                        if(it) viewModel.downloadAll()
                    }
                }
            }
        })
        btn_filter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showFilterDialog()
            }
        })
        btn_sort.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showSortDialog()
            }
        })
        btn_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the same pk, filter and shelf-caller flag this screen received. The
                // search text and caller are not forwarded.
                startActivity(
                    Intent(this@PurchaseMetaActivity, PurchaseEditActivity::class.java).apply {
                        putExtra("KEY_PK", viewModel.pk)
                        putExtra("KEY_FILTER", viewModel.purchaseFilter as Parcelable)
                        putExtra("KEY_IS_DEFAULT_SHELF_CALLER", viewModel.isDefaultShelfCaller)
                    })
            }
        })
    }

    /**
     * 현재 필터 조건으로 필터 다이얼로그를 띄운다.
     */
    private fun showFilterDialog() {
        // 현재 조건을 Caller타입으로 생성
        val dialog = PurchaseFilterDialogFragment.newInstance(viewModel.caller, viewModel.purchaseFilter.copy())
        // The dialog gets a copy of the filter, so its edits replace fields on that copy rather
        // than on the view model's instance. dialog.tag is read before show, when a new fragment
        // has no tag.
        supportFragmentManager?.let { fragmentManager ->
            dialog.show(fragmentManager, dialog.tag)
        }
    }

    /**
     * 현재 정렬 조건으로 정렬 다이얼로그를 띄운다.
     */
    private fun showSortDialog() {
        // 현재 조건을 Caller타입으로 생성
        val caller = PurchaseMetaViewModel::class.java.name
        // Unlike the filter dialog, which uses viewModel.caller, the caller here is the view
        // model's class name. The sort is passed as a copy.
        val dialog = PurchaseSortDialogFragment.newInstance(caller, viewModel.purchaseSort.copy())

        supportFragmentManager?.let { fragmentManager ->
            dialog.show(fragmentManager, dialog.tag)
        }
    }

    /**
     * 목록 아이템 클릭을 처리한다.
     */
    override fun onClicked(clicked: ClickListenerType) {
        when (clicked) {
            is ClickListenerType.PurchaseDetail -> {
                // javaClass.toString() passes the class name with its "class " prefix, for example
                // "class com.quavolio...PurchaseMetaActivity".
                PasswordCheckerActivity.moveDetail(
                    this,
                    clicked.purchase.pk,
                    this.javaClass.toString()
                )
            }
            is ClickListenerType.PurchaseOpen -> {
                // A downloaded purchase opens in the viewer; otherwise download starts fetching
                // it. Any other click type is ignored.
                if (clicked.purchase.isDownload) {
                    PasswordCheckerActivity.openViewer(this, clicked.purchase.pk)
                } else {
                    download(clicked.purchase)
                }
            }
            else -> {}
        }
    }
}

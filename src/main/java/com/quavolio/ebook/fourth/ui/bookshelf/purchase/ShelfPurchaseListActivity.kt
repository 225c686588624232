/*
 * Shows the purchases stored in one shelf, chosen by the "KEY_PK" extra, as a list or as a two- or
 * three-column thumbnail grid. onCreate loads the shelf and closes the screen if it is missing,
 * then subscribes to viewModel.dataChange on the main thread; each emission rebuilds the adapter
 * items, the header image, the title and the download-all group, or finishes once the shelf is no
 * longer valid. View mode changes go through the shared
 * ListViewModeSpinnerAdapter.viewModeSubject: the spinner pushes a mode, and the onCreate
 * subscription stores it and rebinds the RecyclerView. Buttons and menu items open add, edit,
 * search and sort screens keyed by the same pk.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.bookshelf.ShelfViewModel
import com.quavolio.ebook.fourth.ui.bookshelf.edit.ShelfEditActivity
import com.quavolio.ebook.fourth.ui.purchase.adapter.HeaderItem
import com.quavolio.ebook.fourth.ui.purchase.adapter.PurchaseListAdapter
import com.quavolio.ebook.fourth.ui.purchase.all.GridAutofitLayoutManager
import com.quavolio.ebook.fourth.ui.purchase.all.GridSpacingItemDecoration
import com.quavolio.ebook.fourth.ui.purchase.all.ListViewModeSpinnerAdapter
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSortDialogFragment
import com.quavolio.ebook.fourth.util.Extension

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_shelf_purchase_list.*

class ShelfPurchaseListActivity : Yes24Activity(),
    OnPurchaseListInteractionListener,
    View.OnClickListener,
    ItemOnClickListener {

    // Built after the dataChange subscription and bindSpinnerItem in onCreate; bindAdapter, the
    // span lookup and the dataChange observer all read it.
    private lateinit var pAdapter: PurchaseListAdapter
    private lateinit var viewModel: ShelfViewModel
    private var listMode: Boolean = true
    // Key of the shown shelf, passed unchanged as "KEY_PK" to every screen this activity starts.
    private lateinit var pk: String

    private lateinit var shelf: Shelf

    // One shared divider instance, so bindAdapter can test itemDecorationCount and avoid adding it
    // twice when list mode is rebound.
    private val dividerItemDecoration: DividerItemDecoration by lazy {
        DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shelf_purchase_list)
        listMode = intent.getBooleanExtra("KEY_PURCHASE_LIST_MODE", true)
        pk = intent.getStringExtra("KEY_PK") ?: ""
        viewModel = ShelfViewModel()

        // getShelf returning null ends the activity before any view is wired, so every later use
        // of shelf can rely on a loaded value.
        val shelf = viewModel.getShelf(pk)
        if(shelf == null) {
            finish()
            return
        }

        this.shelf = shelf

        // The shelf's type is copied into the view model before the observer below starts querying
        // it.
        viewModel.type = shelf.type
        viewModel.dataChange.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A shelf that stops being valid (for example removed while this screen is open)
                // closes the screen instead of rendering.
                if (this.shelf.isValid) {
                    // A null purchases collection counts as empty, so the empty view is shown and
                    // the sub menu hidden in both cases.
                    when (this.shelf.purchases?.isEmpty() ?: true) {
                        true -> {
                            cl_shelf_purchase_empty.visibility = View.VISIBLE
                            cl_menu_sub_shelf.visibility = View.GONE
                        }
                        else -> {
                            cl_shelf_purchase_empty.visibility = View.GONE
                            cl_menu_sub_shelf.visibility = View.VISIBLE
                            // Items are a HeaderItem carrying the purchase count, followed by the
                            // purchases, so position 0 is always the header that the grid span
                            // lookup stretches across the row.
                            pAdapter.setItems(ArrayList<Any>().apply {
                                add(HeaderItem(viewModel.getShelfPurchaseCount(this@ShelfPurchaseListActivity.shelf)))
                                addAll(viewModel.getShelfPurchase(this@ShelfPurchaseListActivity.shelf))
                            }, viewModel.viewMode)
                            pAdapter.notifyDataSetChanged()
                        }
                    }

                    iv_shelf_image.apply {
                        Extension.setAlpah(this, this@ShelfPurchaseListActivity.shelf.thumbnailPath)
                        GlideApp.with(this@ShelfPurchaseListActivity)
                            .load(this@ShelfPurchaseListActivity.shelf.thumbnailPath).into(this)
                    }
                    collapsing_toolbar.title = this.shelf.name

                    //==================전체 다운로드 버튼 제어=======================================
                    if (viewModel.isAllDownloaded) {
                        gp_download_all.visibility = View.GONE
                    } else {
                        gp_download_all.visibility = View.VISIBLE
                    }

                } else {
                    finish()
                }
            }.disposeBy(compositeDisposable)

        //리스트 모드 Observe
        ListViewModeSpinnerAdapter.viewModeSubject.filter { it != viewModel.viewMode }.subscribe({
            // Spinner positions follow the icon order in bindSpinnerItem; an unknown mode falls
            // back to position 0, the list.
            val position = when (it) {
                Const.LIST_MODE_ITEM -> 0
                Const.THUMB_2_MODE_ITEM -> 1
                Const.THUMB_3_MODE_ITEM -> 2
                else -> 0
            }
            // Modes equal to viewModel.viewMode are filtered out above, so re-reporting the active
            // mode neither stores nor rebinds anything.
            sp_list_view_mode.setSelection(position)
            //storage 에 리스트 모드 저장
            viewModel.setAllViewModePref(it)
            bindAdapter(it)
        }, {}
        )
        setToolbar()

        // The add button and its menu group appear only for shelves that Extension.isPurchaseShelf
        // accepts.
        if (Extension.isPurchaseShelf(shelf)) {
            group_shelf_menu_sub_add.visibility = View.VISIBLE
            btn_add_purchase_2.visibility = View.VISIBLE
        } else {
            group_shelf_menu_sub_add.visibility = View.GONE
            btn_add_purchase_2.visibility = View.GONE
        }

        iv_menu_sub_add.setOnClickListener(this)
        btn_add_purchase_2.setOnClickListener(this)
        btn_sort.setOnClickListener(this)
        iv_menu_sub_edit.setOnClickListener(this)
        ll_spiner_area.setOnClickListener(this)
        btn_download_all.setOnClickListener(this)

        bindSpinnerItem()
        pAdapter =
            PurchaseListAdapter(
                viewModel as PurchaseListAdapter.PurchaseListInterface,
                this,
                compositeDisposable
            )
        bindAdapter(viewModel.viewMode)


    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy, once the activity's own teardown has run.
        viewModel.finalize()
    }


    override fun onClick(v: View?) {

        when (v) {
            //구매 목록 편집 추가
            iv_menu_sub_add,
            btn_add_purchase_2 -> {
                // Both add controls open the same add screen for this shelf.
                startActivity(Intent(this, ShelfPurchaseAddActivity::class.java).putExtra("KEY_PK", pk))
            }
            //구매 목록 정렬
            btn_sort -> showSortDialog()
            //구매 목록 편집 모드
            iv_menu_sub_edit -> startActivity(
                Intent(
                    this,
                    ShelfPurchaseEditActivity::class.java
                ).putExtra("KEY_PK", pk)
            )
            //리스트 모드 선택 창 열기
            ll_spiner_area -> {
                sp_list_view_mode.performClick()
            }

            //전체 다운로드 버튼
            btn_download_all -> {

                // The confirmation alert is shown from the block handed to checkUseDataDialog;
                // downloadAll runs only when the alert reports true.
                checkUseDataDialog {
                    AlertBuilder.showAlertDialog(
                        this,
                        R.string.download_all_msg
                    ) {
                        if (it) {
                            viewModel.downloadAll()
                        }
                    }
                }

            }

        }
    }

    private fun showSortDialog() {
        //구매 목록 정렬
        val fragment =
            PurchaseSortDialogFragment.newInstance(ShelfViewModel::class.java!!.name, viewModel.purchaseSort.copy())
        // The dialog is shown only when a fragment manager is available.
        supportFragmentManager?.let { fragmentManager ->
            fragment.show(fragmentManager, fragment.tag)
        }
    }


    fun setToolbar() {
        setSupportActionBar(toolbar_shelf_purchase_list)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        (app_bar as AppBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            if (collapsing_toolbar.height + offset < ViewCompat.getMinimumHeight(collapsing_toolbar) * 2) {
                toolbar_shelf_purchase_list.navigationIcon?.setColorFilter(
                    resources.getColor(Extension.getResourceId(this, R.attr.attr_key02_subt04)),
                    PorterDuff.Mode.SRC_ATOP
                )
                // findItem may return null before onCreateOptionsMenu has inflated the menu, hence
                // the safe calls on every icon.
                toolbar_shelf_purchase_list.menu.findItem(R.id.action_modify)?.icon?.setColorFilter(
                    resources.getColor(Extension.getResourceId(this, R.attr.attr_key02_subt04)),
                    PorterDuff.Mode.SRC_ATOP
                )
                toolbar_shelf_purchase_list.menu.findItem(R.id.action_search)?.icon?.setColorFilter(
                    resources.getColor(Extension.getResourceId(this, R.attr.attr_key02_subt04)),
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                //공통 메뉴 업데이트
                toolbar_shelf_purchase_list.navigationIcon?.setColorFilter(
                    resources.getColor(R.color.sub_t_04),
                    PorterDuff.Mode.SRC_ATOP
                )
                toolbar_shelf_purchase_list.menu.findItem(R.id.action_modify)?.icon?.setColorFilter(
                    resources.getColor(R.color.sub_t_04),
                    PorterDuff.Mode.SRC_ATOP
                )
                toolbar_shelf_purchase_list.menu.findItem(R.id.action_search)?.icon?.setColorFilter(
                    resources.getColor(R.color.sub_t_04),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        })


    }

    override fun onDownloadPurchase(item: Purchase) {
        TODO("not implemented")
    }

    override fun onOpenPurchase(item: Purchase) {
        TODO("not implemented")
    }

    override fun onDeletePurchase(item: Purchase): Boolean {
        // The result is returned unchanged to the caller as the outcome of the removal.
        return viewModel.deletePurchaseInShelf(shelf, item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 5 matches the ShelfEditActivity launch in onOptionsItemSelected; only
            // RESULT_OK closes this screen, other results keep it open.
            5 -> if (resultCode == RESULT_OK) {
                finish()
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Returns true without changing items, so the inflated menu is always displayed.
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.shelf_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.action_modify -> {
                // Started for a result with code 5, which onActivityResult checks.
                startActivityForResult(Intent(this, ShelfEditActivity::class.java).putExtra("KEY_PK", pk), 5)
            }
            R.id.action_search -> {
                startActivity(
                    Intent(
                        this,
                        ShelfPurchaseSearchActivity::class.java
                    ).putExtra("KEY_PK", pk)
                )
            }
        }
        // Every item reports itself as handled, including ids not matched above.
        return true
    }


    private fun bindSpinnerItem() {

        //기본 리스트 세팅
        var position = 0
        // Modes other than the three known ones leave the spinner at position 0.
        when (viewModel.viewMode) {
            Const.LIST_MODE_ITEM -> position = 0
            Const.THUMB_2_MODE_ITEM -> position = 1
            Const.THUMB_3_MODE_ITEM -> position = 2
        }

        // Icon order in this array defines the positions used by both the mode-to-position and
        // position-to-mode mappings.
        val adapter = ListViewModeSpinnerAdapter(
            arrayOf(
                R.attr.attr_ico_listview,
                R.attr.attr_ico_gallview,
                R.attr.attr_ico_threeset
            ), position
        )
        sp_list_view_mode.adapter = adapter
        sp_list_view_mode.setSelection(position)
        sp_list_view_mode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                val mode = when (pos) {
                    0 -> Const.LIST_MODE_ITEM
                    1 -> Const.THUMB_2_MODE_ITEM
                    2 -> Const.THUMB_3_MODE_ITEM
                    else -> Const.LIST_MODE_ITEM
                }
                // checkPosition marks the selected row in the spinner's dropdown;
                // notifyDataSetChanged redraws the marks.
                adapter.checkPosition = pos
                adapter.notifyDataSetChanged()
                // Mode changes travel only through the shared subject; the onCreate subscriber
                // stores the mode and calls bindAdapter.
                ListViewModeSpinnerAdapter.viewModeSubject.onNext(mode)

            }
        }
    }

    // Chooses the layout manager for the mode, adds the matching decoration and hands the mode to
    // the adapter before reattaching it.
    private fun bindAdapter(mode: Int) {

        purchase_list.also { recyclerView ->
            if (mode == Const.LIST_MODE_ITEM) {
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                // The divider is added only to a list with no decoration at all, so repeated list
                // rebinds never stack dividers.
                if (recyclerView.itemDecorationCount == 0)
                    recyclerView.addItemDecoration(dividerItemDecoration)
            } else {
                // Thumb-2 uses thumb2_width, any other grid mode uses thumb3_width; the autofit
                // manager derives its column count from this width.
                val width =
                    if (mode == Const.THUMB_2_MODE_ITEM) recyclerView.context.resources.getDimension(R.dimen.thumb2_width) else recyclerView.context.resources.getDimension(
                        R.dimen.thumb3_width
                    )
                val manager = GridAutofitLayoutManager(recyclerView.context, width.toInt())
                manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The header row spans all columns; each purchase takes one cell.
                        return if (pAdapter.getItemViewType(position) == Const.HEADER) manager.spanCount else 1
                    }
                }
                recyclerView.layoutManager = manager

                // Spacing needs the span count the autofit manager works out during layout, so it
                // is added on the next global layout rather than here.
                recyclerView.viewTreeObserver
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                        override fun onGlobalLayout() {

                            // The listener removes itself first so the spacing step runs once per
                            // bind; safe calls cover the view being gone by then.
                            purchase_list?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                            purchase_list?.also { view ->
                                if (view.itemDecorationCount == 0) {
                                    val listWidth = if (mode == Const.THUMB_2_MODE_ITEM) resources.getDimension(R.dimen.thumb2_width) else resources.getDimension(R.dimen.thumb3_width)
                                    val spanCount = (view.layoutManager as? GridAutofitLayoutManager)?.spanCount
                                    // A null span count, meaning the manager is no longer the
                                    // autofit grid, skips the spacing.
                                    if (spanCount != null)
                                        view.addItemDecoration(
                                            GridSpacingItemDecoration(
                                                spanCount,
                                                listWidth,
                                                true
                                            )
                                        )
                                }
                            }
                        }
                    })
            }
            // The mode is set before the adapter is reattached, so the rows are created in the
            // layout of the new mode.
            pAdapter.setMode(mode)
            recyclerView.adapter = pAdapter
        }
    }

    /**
     * 아이템 클릭 이벤트
     */
    override fun onClicked(clicked: ClickListenerType) {
        // Detail clicks go through PasswordCheckerActivity with this class name, the current
        // filter and whether the shelf is the default one.
        when (clicked) {
            is ClickListenerType.PurchaseDetail -> {
                //구매 상세로 이동
                PasswordCheckerActivity.moveDetail(this, clicked.purchase.pk, javaClass.toString(), viewModel.purchaseFilter, Extension.isDefaultShelf(shelf))
            }
            is ClickListenerType.PurchaseOpen -> {
                // Open tries three cases in order: a downloaded item goes to the viewer, a meta
                // item goes to its meta screen, and anything else is handed to download.
                if (clicked.purchase.isDownload) {
                    PasswordCheckerActivity.openViewer(this, clicked.purchase.pk)
                } else if (Extension.isMeta(clicked.purchase)) {
                    PasswordCheckerActivity.moveMeta(
                        this,
                        clicked.purchase.pk,
                        filter = viewModel.purchaseFilter,
                        caller = javaClass.name,
                        isDefaultCaller = Extension.isDefaultShelf(shelf)
                    )
                } else {
                    download(clicked.purchase)
                }
            }
            else -> {}
        }
    }


}

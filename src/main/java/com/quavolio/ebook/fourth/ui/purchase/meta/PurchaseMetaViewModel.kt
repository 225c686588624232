/*
 * Shows the child purchases of the one parent purchase whose key is pk, as a list that starts with
 * a count header. The constructor sets the filter and sort, loads the parent, builds the first
 * list, and then subscribes to the filter and sort dialog subjects. Each accepted dialog change,
 * and each purchase model change, runs getData again, rebuilds viewData and emits dataChanged.
 * downloadAll hands the same filter, sort and search to DownloadManager.
 */
package com.quavolio.ebook.fourth.ui.purchase.meta

import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.purchase.PurchaseViewModel
import com.quavolio.ebook.fourth.ui.purchase.adapter.HeaderItem
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.filter.ContentsType
import com.quavolio.ebook.fourth.ui.purchase.filter.DownloadType
import com.quavolio.ebook.fourth.ui.purchase.filter.OrderType
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilterDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.filter.ViewType
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSort
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSortDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.sort.SortType
import com.quavolio.ebook.fourth.viewModel.ViewModelChange

import io.reactivex.android.schedulers.AndroidSchedulers

class PurchaseMetaViewModel(val pk: String,
                            val filter: PurchaseFilter?,
                            val searchText: String?,
                            val caller: String,
                            val isDefaultShelfCaller: Boolean
) : PurchaseViewModel() {

    lateinit var purchase: Purchase


    init {
        viewMode = geAllViewModePref()

        if (filter == null) {
            // 보관함.필터 선택
            // 주문 (전체)
            val orderTypeOrdinal = PreferenceManager.preference.getInt("KEY_ORDER_TYPE_FILTER", -1)
            // A stored value of -1 means nothing was saved, so the default is used. Otherwise the
            // value is used as an index into values(), so a stored 2 selects
            // OrderType.values()[2].
            purchaseFilter.orderType = if(orderTypeOrdinal >= 0) OrderType.values()[orderTypeOrdinal] else OrderType.ALL
            // 형식 (전체)
            val downloadTypeOrdinal = PreferenceManager.preference.getInt("KEY_DOWNLOAD_TYPE_FILTER", -1)
            purchaseFilter.downloadType = if(downloadTypeOrdinal >= 0) DownloadType.values()[downloadTypeOrdinal] else DownloadType.ALL
            // 보기 (시리즈)
            val viewTypeOrdinal = PreferenceManager.preference.getInt("KEY_VIEW_TYPE_FILTER", -1)
            purchaseFilter.viewType = if(viewTypeOrdinal >= 0) ViewType.values()[viewTypeOrdinal] else ViewType.SERIES
            // 자료 (전체)
            val contentsTypeOrdinal = PreferenceManager.preference.getInt("KEY_CONTENTS_TYPE_FILTER", -1)
            purchaseFilter.contentsType = if(contentsTypeOrdinal >= 0) ContentsType.values()[contentsTypeOrdinal] else ContentsType.ALL
        } else {
            // When a filter is passed in, it is used as it is, and the four filter preferences are
            // not read.
            purchaseFilter = filter
        }

        // With no purchase for pk, the constructor throws, so the view model is never created.
        purchase = Model.purchase.select(pk) ?: throw Exception()    // model loading error

        // 정렬
        val purchaseSortOrdinal = PreferenceManager.preference.getInt("KEY_META_SORT", -1)
        // The sort is restored from preferences even when a filter is passed in, and it defaults
        // to SERIES_DESC.
        purchaseSort.sortType = if(purchaseSortOrdinal >= 0) SortType.values()[purchaseSortOrdinal] else SortType.SERIES_DESC

        search = searchText

        // This must run before getPurchaseMetaViewData, because that method reads the data and
        // count that getData sets.
        getData()
        viewData = getPurchaseMetaViewData()

        PurchaseFilterDialogFragment.filterSubject
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.second }
            .subscribe {
                // A null filter, or one equal to the current filter, is ignored, so the list is
                // reloaded only on a real change.
                if(it != null && it != purchaseFilter) {
                    purchaseFilter = it
                    refresh()
                }
            }.disposeBy(disposeBag)
        PurchaseSortDialogFragment.sortSubject
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.first == this::class.java.name }
            ?.map { it.second }
            ?.subscribe {
                if(it != null && it != purchaseSort) {
                    purchaseSort = it
                    // The new sort is saved before the refresh, so the next view model built here
                    // restores it.
                    setMetaSortPref()
                    refresh()
                }
            }?.disposeBy(disposeBag)
    }

    override fun getData() {
        // The result is a triple: the child rows, the count shown in the header, and whether all
        // of them are downloaded.
        val purchaseChildPurchase = Model.purchase.getChildPurchase(purchase, purchaseFilter, purchaseSort, search, purchase.userNo, categoryNo, isDefaultShelfCaller)
        count = purchaseChildPurchase.second
        isAllDownloaded = purchaseChildPurchase.third

        resetData(purchaseChildPurchase.first)
    }

    private fun getPurchaseMetaViewData() : List<Any> {
        return ArrayList<Any>().apply {
            data?.let {
                // The header is added only when there are rows, so empty or null data gives an
                // empty list. For example, 3 rows give 4 items, with HeaderItem(count) first.
                if(it.isNotEmpty()) {
                    add(HeaderItem(count))
                    addAll(it)
                }
            }
        }
    }

    override fun refresh() {
        getData()
        viewData = getPurchaseMetaViewData()
        // This emits only after viewData has been replaced, so observers read the new list.
        dataChange.onNext(ViewModelChange.dataChanged)
    }

    /**
     * Any purchase model change reloads the whole list.
     */
    override fun modelChanged(modelChange: ModelChange) { refresh() }

    override fun observeType(): List<ModelChange> = listOf(ModelChange.purchase)

    private fun setMetaSortPref() { PreferenceManager.setEnum("KEY_META_SORT", purchaseSort.sortType) }

    fun downloadAll() {
        DownloadManager.downloadChildAll(purchase, purchaseFilter, purchaseSort, search, userNo, categoryNo)
    }

}

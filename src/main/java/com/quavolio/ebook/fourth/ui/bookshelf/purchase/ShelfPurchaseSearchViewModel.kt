/*
 * Backs the search screen for a single shelf's purchases, which it loads by key in the
 * constructor. Each refresh queries that shelf's purchases for the current search term and sort,
 * replaces the rows and count, and reloads the shelf-type search history. It then rebuilds
 * viewData and emits a dataChanged event. Changes to the purchase model trigger the same refresh.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import com.quavolio.ebook.fourth.SearchHistoryType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SearchHistory
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.purchase.PurchaseViewModel
import com.quavolio.ebook.fourth.ui.purchase.adapter.HeaderItem
import com.quavolio.ebook.fourth.ui.purchase.adapter.PurchaseListAdapter
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.search.PurchaseSearchAdapter
import com.quavolio.ebook.fourth.viewModel.ViewModelChange

class ShelfPurchaseSearchViewModel(shelfPk: String) : PurchaseViewModel(), PurchaseSearchAdapter.SearchHistoryListInterFace {

    var shelf: Shelf? = null

    init {
        // Sentinel value: no search term entered yet
        search = "com.quavolio.ebook.fourth.EMPTY_SEARCH"
        // This must be set before the refresh below, which dereferences shelf with !! and throws
        // if no shelf matches the key.
        shelf = Model.shelf.getShelf(shelfPk)
        refresh()
    }

    override fun refresh() {
        // The shelf's purchases, already fetched for the current sort and search, are passed in
        // with a default PurchaseFilter. The returned pair holds the rows and a nullable count.
        val searchResult = Model.purchase.getResultByViewType(
            search,
            PurchaseFilter(),
            Model.purchase.getShelfPurchase(shelf!!, purchaseSort, search),
            purchaseSort
        )
        resetData(searchResult.first)
        count = searchResult.second ?: 0
        // History is loaded before getSearchViewData reads it because historyData is lateinit and
        // would throw if unset. resetData must run first for the same reason.
        refreshHistoryData()
        viewData = getSearchViewData()
        dataChange.onNext(ViewModelChange.dataChanged)
    }

    lateinit var historyData : List<SearchHistory>
    private fun refreshHistoryData() {
        historyData = Model.searchHistory.getHistory(SearchHistoryType.SHELF.type)
    }

    override fun modelChanged(modelChange: ModelChange) {
        refresh()
    }

    override fun observeType(): List<ModelChange> {
        return listOf(ModelChange.purchase)
    }

    // Shows the search history when there are no results, otherwise a header followed by the results
    private fun getSearchViewData(): MutableList<Any> {
        val tempList = mutableListOf<Any>()
        if (data.isNullOrEmpty()) {
            tempList.addAll(historyData)
        } else {
            tempList.add(HeaderItem(getShelfPurchaseCount()))

            data?.let { list ->
                tempList.addAll(list)
            }
        }
        return tempList
    }

    /**
     * Counts books rather than rows: series and set entries add their child count, and other
     * entries add one. For example, a series with 3 children plus 2 single books gives 5.
     */
    private fun getShelfPurchaseCount():Int {
        var shelfPurchaseCount = 0
        data?.let{ list ->
            list.forEach {
                shelfPurchaseCount += when {
                    it.isSeriesMeta -> { getCountOfChildren(it)}
                    it.isSetMeta -> { getCountOfChildren(it)}
                    else -> 1
                }
            }
        }
        return shelfPurchaseCount
    }

    fun addSearchHistroy(text: String) {
        if (text.isNotEmpty()) {
            Model.searchHistory.addHistory(text, SearchHistoryType.SHELF.type)
        }
    }

    fun removeAllHistory() {
        Model.searchHistory.removeAllHistory(SearchHistoryType.SHELF.type)
        refresh()
    }

    /**
     * Unlike removeAllHistory, this does not refresh, so historyData keeps the removed entry until
     * the next refresh.
     */
    override fun removeHistory(pk: String): Boolean {
        return Model.searchHistory.removeHistory(pk)
    }

    override fun getHeaderType(): PurchaseListAdapter.PurchaseHeaderType {
        return PurchaseListAdapter.PurchaseHeaderType.SEARCH
    }

    override fun getCountOfChildren(purchase: Purchase): Int {
        return countOfChildren(purchase, search, purchaseUserNo = purchase.userNo)
    }
}

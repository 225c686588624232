/*
 * Backs the purchase search screen. On creation and on each refresh it reloads purchases through
 * the inherited getData, reloads the stored purchase-type search history, and rebuilds viewData
 * from both. When purchase results exist, the view shows a header with the count followed by the
 * results; otherwise it shows the history list. It observes only purchase model changes. It also
 * serves as the adapter's SearchHistoryListInterFace, so single history rows can be deleted by pk.
 */
package com.quavolio.ebook.fourth.ui.purchase.search

import com.quavolio.ebook.fourth.SearchHistoryType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SearchHistory
import com.quavolio.ebook.fourth.ui.purchase.PurchaseViewModel
import com.quavolio.ebook.fourth.ui.purchase.adapter.HeaderItem
import com.quavolio.ebook.fourth.ui.purchase.adapter.PurchaseListAdapter
import com.quavolio.ebook.fourth.viewModel.ViewModelChange

class PurchaseSearchViewModel : PurchaseViewModel(), PurchaseSearchAdapter.SearchHistoryListInterFace {

    /**
     * Assigned by loadHistoryData, which must run before getSearchViewData reads it.
     */
    lateinit var historyData: List<SearchHistory>

    init {
        this.search = "com.quavolio.ebook.fourth.EMPTY_SEARCH"
        Model.login.loginedUser()?.let {
            userNo = it.userNo
        }

        getData()
        loadHistoryData()
        viewData = getSearchViewData()
    }

    override fun refresh() {
        getData()
        loadHistoryData()
        viewData = getSearchViewData()
        // Sent only after viewData is rebuilt, so observers read the new list.
        dataChange.onNext(ViewModelChange.dataChanged)
    }

    override fun modelChanged(modelChange: ModelChange) {
        refresh()
    }

    private fun loadHistoryData() {
        historyData = Model.searchHistory.getHistory(SearchHistoryType.PURCHASE.type)
    }

    override fun getHeaderType(): PurchaseListAdapter.PurchaseHeaderType = PurchaseListAdapter.PurchaseHeaderType.SEARCH
    override fun observeType(): List<ModelChange> = listOf(ModelChange.purchase)

    override fun getCountOfChildren(purchase: Purchase): Int = countOfChildren(purchase, search)

    private fun getSearchViewData(): List<Any> {
        val list = ArrayList<Any>()
        // Null and empty data both take the history branch; three purchases give a four-item list
        // with the header first.
        if (data?.isEmpty() == false) {
            list.add(HeaderItem(count = count))
            data?.let {
                list.addAll(it)
            }
        } else {
            list.addAll(historyData)
        }
        return list
    }

    fun addSearchHistroy(text: String) {
        // Empty text is not stored, and no refresh follows, so the shown history is unchanged
        // until the next refresh.
        if (text.isEmpty() == false) Model.searchHistory.addHistory(text, SearchHistoryType.PURCHASE.type)
    }

    fun removeAllHistory() {
        Model.searchHistory.removeAllHistory(SearchHistoryType.PURCHASE.type)
        refresh()
    }

    override fun removeHistory(pk: String): Boolean = Model.searchHistory.removeHistory(pk)
}

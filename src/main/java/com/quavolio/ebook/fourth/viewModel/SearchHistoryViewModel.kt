/*
 * Keeps the search history list for one history `type` and reloads it whenever the model reports a
 * searchHistory change. The add and remove calls only write through Model.searchHistory. The list
 * in `data` changes only when modelChanged triggers refresh, which re-reads the history and emits
 * dataChanged.
 */
package com.quavolio.ebook.fourth.viewModel

import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.SearchHistory
import com.quavolio.ebook.fourth.ui.purchase.search.PurchaseSearchAdapter

/**
 * `type` picks which history refresh reads, and where the one-argument addHistory writes.
 */
class SearchHistoryViewModel(val type: Int) : ViewModel<SearchHistory>(), PurchaseSearchAdapter.SearchHistoryListInterFace {
    init {
        // Runs after the base init, so the model subscription is already in place when the first
        // load happens.
        refresh()
    }
    override fun observeType(): List<ModelChange> {
        return listOf(ModelChange.searchHistory)
    }
    override fun modelChanged(modelChange: ModelChange) {
        refresh()
    }

    fun refresh() {
        data = Model.searchHistory.getHistory(type)
        // Emitted after `data` is replaced, so a subscriber reacting to dataChanged reads the new
        // list.
        dataChange.onNext(ViewModelChange.dataChanged)
    }

    fun addHistory(text: String, maxCount: Int = 10) {
        // Empty text is dropped; maxCount is passed through unchanged.
        if(text.isNotEmpty())
            Model.searchHistory.addHistory(text, type, maxCount)
    }

    /**
     * Writes under the given type. refresh still reloads only this instance's `type`, so entries
     * written under another type do not appear in `data`.
     */
    fun addHistory(type: Int, text: String, maxCount: Int = 10) {
        if(text.isNotEmpty())
            Model.searchHistory.addHistory(text, type, maxCount)
    }

    override fun removeHistory(pk: String): Boolean {
        return Model.searchHistory.removeHistory(pk)
    }

    /**
     * Passes no type, unlike the overload below.
     */
    fun removeAllHistory() {
        Model.searchHistory.removeAllHistory()
    }

    fun removeAllHistory(type: Int) {
        Model.searchHistory.removeAllHistory(type)
    }
}

/*
 * Mirrors DownloadManager's job map as this view model's list data. Whenever the manager reports a
 * change, it rebuilds that list on the main thread and then signals its own observers.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.viewModel.ViewModel
import com.quavolio.ebook.fourth.viewModel.ViewModelChange

import io.reactivex.android.schedulers.AndroidSchedulers

class DownloadListViewModel : ViewModel<PurchaseDownloadJob>() {

    init {
        getData()

        val disposable = DownloadManager.dataChange.observeOn(AndroidSchedulers.mainThread()).subscribe {
            refresh()
        }
        disposable.disposeBy(disposeBag)
    }

    /**
     * Takes a snapshot of the map's values in the map's iteration order.
     */
    private fun getData() {
        val map = DownloadManager.data
        val valueList = map.values.toList()
        this.resetData(valueList)
    }

    fun refresh() {
        getData()
        dataChange.onNext(ViewModelChange.dataChanged)
    }

    fun cancelAll() {
        DownloadManager.cancelAll()
    }

    fun downloadClear() {
        // While the queue still holds jobs, this does nothing.
        if(DownloadManager.isQueueEmpty) DownloadManager.clear()
    }
}

/*
 * Sets up the shared purchase view model for books being read: downloaded, with reading status,
 * normal view, sorted by reading. It also builds the list-mode rows from the loaded data. Data
 * loads in init and again on every refresh, and modelChanged triggers a refresh after the
 * superclass has handled the change.
 */
package com.quavolio.ebook.fourth.ui.purchase.reading

import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.ui.purchase.PurchaseViewModel
import com.quavolio.ebook.fourth.ui.purchase.adapter.HeaderItem
import com.quavolio.ebook.fourth.ui.purchase.adapter.PurchaseListAdapter
import com.quavolio.ebook.fourth.ui.purchase.filter.DownloadType
import com.quavolio.ebook.fourth.ui.purchase.filter.ReadingType
import com.quavolio.ebook.fourth.ui.purchase.filter.ViewType
import com.quavolio.ebook.fourth.ui.purchase.sort.SortType
import com.quavolio.ebook.fourth.viewModel.ViewModelChange

class PurchaseReadingViewModel : PurchaseViewModel() {

    init {
        viewMode = geReadingViewModePref()
        purchaseFilter.viewType = ViewType.NORMAL
        purchaseFilter.downloadType = DownloadType.DOWNLOAD
        purchaseFilter.readingType = ReadingType.READING
        purchaseSort.sortType = SortType.READING


        getData2()
        viewData = getPurchaseReadingViewData()

    }

    override fun modelChanged(modelChange: ModelChange) {
        super.modelChanged(modelChange)
        refresh()


    }

    override fun refresh() {
        getData2()
        viewData = getPurchaseReadingViewData()
        // Listeners are notified only after both data and viewData have been rebuilt.
        dataChange.onNext(ViewModelChange.dataChanged)
    }

    /**
     * Returns an empty list when data is null or empty. Otherwise a HeaderItem carrying count
     * comes first, so three purchases give four entries.
     */
    private fun getPurchaseReadingViewData(): List<Any> {
        val data = mutableListOf<Any>()

        this.data?.let {
            if (it.isNotEmpty()) {
                data.add(HeaderItem(count))
                data.addAll(it)
            }
        }

        return data
    }

    /**  서브클RP강 override  */
    override fun getHeaderType(): PurchaseListAdapter.PurchaseHeaderType {
        return PurchaseListAdapter.PurchaseHeaderType.READING
    }

}

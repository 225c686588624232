/*
 * Backs a detail screen for one purchase, looked up by pk when the view model is built; the
 * constructor throws if that purchase is missing. The init block chooses the filter, loads the
 * purchase, counts children for meta purchases, and then listens for filter dialog results.
 * refresh recomputes childCount and emits dataChanged, and it runs on filter changes and on
 * purchase model changes. The action methods write through Model; hiding and read status also call
 * the server, with subscriptions held in disposeBag.
 */
package com.quavolio.ebook.fourth.ui.purchase.detail

import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.request.ReqHiddenProduct
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.purchase.PurchaseViewModel
import com.quavolio.ebook.fourth.ui.purchase.filter.ContentsType
import com.quavolio.ebook.fourth.ui.purchase.filter.DownloadType
import com.quavolio.ebook.fourth.ui.purchase.filter.OrderType
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilterDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.filter.ViewType
import com.quavolio.ebook.fourth.util.isMeta
import com.quavolio.ebook.fourth.util.FileUtil
import com.quavolio.ebook.fourth.viewModel.ViewModelChange
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar

class PurchaseDetailViewModel(val pk: String, filter: PurchaseFilter?, val caller: String, val isDefaultShelfCaller: Boolean) : PurchaseViewModel() {

    override fun observeType(): List<ModelChange> = listOf(ModelChange.purchase)
    lateinit var purchase: Purchase
    var childCount = 0

    init {
        filter?.let {
            purchaseFilter = filter
        } ?: kotlin.run {
            // A saved value of -1 means unset and falls back to the default; otherwise the stored
            // number is used as an enum ordinal, so 1 selects OrderType.values()[1].
            purchaseFilter.orderType = PreferenceManager.preference.getInt("KEY_ORDER_TYPE_FILTER", -1).takeIf { it > -1 }?.let { OrderType.values()[it] } ?: OrderType.ALL
            purchaseFilter.downloadType = PreferenceManager.preference.getInt("KEY_DOWNLOAD_TYPE_FILTER", -1).takeIf { it > -1 }?.let { DownloadType.values()[it] } ?: DownloadType.ALL
            purchaseFilter.viewType = PreferenceManager.preference.getInt("KEY_VIEW_TYPE_FILTER", -1).takeIf { it > -1 }?.let { ViewType.values()[it] } ?: ViewType.SERIES
            purchaseFilter.contentsType = PreferenceManager.preference.getInt("KEY_CONTENTS_TYPE_FILTER", -1).takeIf { it > -1 }?.let { ContentsType.values()[it] } ?: ContentsType.ALL
        }

        // This assignment must come before countOfChildren and any refresh, because purchase is
        // lateinit.
        purchase = Model.purchase.select(pk) ?: throw Exception()

        if (purchase.isMeta) {
            childCount = countOfChildren(purchase, search, isDefaultShelfCaller)
        }

        // Only the second element of each emitted pair is used; a null filter, or one equal to the
        // current filter, triggers no refresh.
        PurchaseFilterDialogFragment.filterSubject.observeOn(AndroidSchedulers.mainThread()).map {
            it.second
        }.subscribe {
            it?.let { filter ->
                if (filter != purchaseFilter) {
                    purchaseFilter = filter

                    refresh()
                }
            }
        }.disposeBy(disposeBag)
    }

    override fun refresh() {
        if (purchase.isMeta) {
            childCount = countOfChildren(purchase, search, isDefaultShelfCaller)
        }
        dataChange.onNext(ViewModelChange.dataChanged)
    }


    override fun modelChanged(modelChange: ModelChange) {
        super.modelChanged(modelChange)
        refresh()
    }

    fun hidePurchase() {
        // The purchase is read again from Model, so the request carries the stored userNo and
        // purchaseListSeq; a missing row becomes Errors.error.
        Observable.just(purchase.pk).map {
            Model.purchase.select(it) ?: throw Errors.error
        }.map {
            val reqHiddenEbook = ReqHiddenProduct()
            reqHiddenEbook.setData(it.userNo)
            reqHiddenEbook.ebook = reqHiddenEbook.EbookInfo().apply { purchaseListSeq = it.purchaseListSeq }

            reqHiddenEbook
        }.flatMap {
            API.request(it)
        }.filter {
            // Only resultCode 100 passes; any other code raises an error carrying the server
            // message, so local hiding and file deletion happen only on success.
            if (it.resultCode != 100) {
                throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
            } else {
                true
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({
            // This runs on the main thread after the server accepts: files are removed first, then
            // the purchase is hidden in Model.
            deleteDownloadFile()
            Model.purchase.hidePurchase(purchase)
        }, {

        }).disposeBy(disposeBag)
    }

    fun deleteDownloadFile() {
        // The files are deleted from storage first, then the download state is cleared in Model.
        FileUtil.deleteDownloadFile(listOf(purchase))
        Model.purchase.deleteDownloadFile(listOf(purchase))
    }

    fun updateReadStatus(readStatus: ReadStatus) {
        // The local sync info is updated before the server call, so the UI reflects it even if the
        // request fails.
        Model.sycnInfo.updateReadStatus(purchase, readStatus)

        val calendar = Calendar.getInstance()
        RequestBuilder.doEbookReadList(listOf(purchase.ebookId.toString()), String.format("%04d", calendar[Calendar.YEAR])
                , String.format("%02d", calendar[Calendar.MONTH] + 1)
                , String.format("%02d", calendar[Calendar.DAY_OF_MONTH])
                , readStatus).observeOn(AndroidSchedulers.mainThread()).subscribe({

        }, {

        }).disposeBy(disposeBag)
    }

    fun isLockEnable(isLock: Boolean) {
        Model.purchase.updateIsLock(purchase.pk, isLock)
    }

    fun isLockPasswordExist(): Boolean {
        // A password counts as present only when the stored string is neither null nor empty.
        return !PreferenceManager.getString("KEY_PASSWORD").isNullOrEmpty()
    }

    fun getReadStatus(): ReadStatus {
        // With no syncInfo, the status defaults to UN_READ.
        return purchase.syncInfo?.run {
            ReadStatus.from(syncEbookList_finishRead)
        } ?: ReadStatus.UN_READ
    }

    fun updateFavorite(isFavorite: Boolean) {
        Model.purchase.updateFavorite(purchase.pk, isFavorite)
    }

    /**
     * 도서 용량
     */
    fun getFileSizeString(fileSize: Int): String {
        // The size is treated as bytes, so 1572864 is formatted as "1.50MB".
        val size = fileSize.toFloat()
        return try {
            calcBookSize(size)
        } catch (e: NumberFormatException) {
            ""
        }

    }

    private fun calcBookSize(fileSize: Float): String {
        return String.format("%.2f", fileSize / (1024 * 1024)) + "MB"
    }

    fun isPurchaseShelfExist(): Boolean {
        // The purchase shelf exists when Model returns a shelf for ShelfType.PURCHASE.type.
        return Model.shelf.getShelf(ShelfType.PURCHASE.type) != null
    }

    fun getEbookSync() {
        // The request's result is not used here; the subscription only lives as long as
        // disposeBag.
        RequestBuilder.getEbookSync(pk)
                .subscribe({}, {}).disposeBy(disposeBag)
    }
}

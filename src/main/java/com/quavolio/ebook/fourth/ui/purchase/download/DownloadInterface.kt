/*
 * Declares license lookup, download success reporting, opening the download list and rental expiry
 * checks, with DownloadImpl as an implementation.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import androidx.fragment.app.FragmentActivity

import com.quavolio.ebook.fourth.db.data.Purchase

import io.reactivex.Observable

interface DownloadInterface {
    fun getLicense(pk: String, job: PurchaseDownloadJob? = null): Observable<String>
    fun setDownloadSuccess(job: PurchaseDownloadJob, downloadBookPath: String): Observable<Boolean>
    fun moveDownloadList(context: FragmentActivity?)
    fun isRentExpire(purchase: Purchase): Boolean
}

/*
 * Implements the download operations: fetching a DRM license for a stored purchase, reporting a
 * finished download to the server, opening the download list screen and checking rental expiry.
 * Both network paths look up the purchase by pk in the default Realm, build a request from it,
 * send it through API.request and react to the reply. Failures are recorded on the job through
 * DownloadManager.setError. A confirmed download updates the stored purchase, marks the job
 * SUCCESS and pushes it to DownloadManager's status and download subjects.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.request.ReqDownloadSuccess
import com.quavolio.ebook.fourth.api.request.ReqGetDRMLicense
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.util.TimeUtil

import io.reactivex.Observable
import io.realm.Realm

import io.reactivex.schedulers.Schedulers

import org.joda.time.DateTime

class DownloadImpl : DownloadInterface {
    override fun getLicense(
        pk: String,
        job: PurchaseDownloadJob?
    ): Observable<String> {
        // Runs the lookup, request and result check in sequence for one pk. The emitted value is
        // the license string from a reply whose resultCode is 100.
        return Observable.just(pk)
            .map<ReqGetDRMLicense> { pk ->
                Realm.getDefaultInstance().use { realm ->
                    var purchase = Model.purchase.select(pk, realm)
                    // If the purchase is missing, the Realm is refreshed once and the lookup
                    // retried, so a write committed elsewhere since this instance last updated
                    // becomes visible.
                    if (purchase == null) {
                        realm.refresh()
                        purchase = Model.purchase.select(pk, realm)
                    }
                    if (purchase == null) {
                        return@map null
                    }
                    return@map DownloadManager.makeDrmLicenseData(
                        purchase
                    )
                }
            }
            .flatMap {
                return@flatMap API.request(it)
            }
            .filter {
                // Only code 100 passes, and the job keeps the whole reply as licenseDRM. Any other
                // code is logged, stored on the job and thrown as a stream error, so this filter
                // never silently drops an item.
                when (it.resultCode) {
                    100 -> {
                        job?.licenseDRM = it
                        return@filter true
                    }
                    else -> {
                        FirebaseCrashlytics.getInstance().log("getLicense error")
                        DownloadManager.setError(job, it.resultCode.toLong())
                        throw Errors.error
                    }
                }
            }
            .map { return@map it.license }
    }

    override fun setDownloadSuccess(
        job: PurchaseDownloadJob,
        downloadBookPath: String
    ): Observable<Boolean> {
        // An empty path returns false at once, without contacting the server or touching the job.
        return when (downloadBookPath.length) {
            0 -> Observable.just(false)
            else -> return Observable.just(job) // reqDownloadSuccess
                .observeOn(Schedulers.io())
                .map {
                    // If no purchase matches job.pk, the request is sent without its data being
                    // set.
                    val req = ReqDownloadSuccess()
                    Realm.getDefaultInstance().use { realm ->
                        val purchase = Model.purchase.select(job.pk, realm)
                        if (purchase != null) {
                            req.setData(
                                drmType = purchase.drmType,
                                orderDetailSeq = purchase.orderDetailSeq,
                                productCode = purchase.productCode,
                                productType = purchase.productType,
                                sellerOrderCd = purchase.sellerOrderCd,
                                ebookCode = purchase.ebookCode,
                                saleType = purchase.saleType,
                                rentPeriod = purchase.rentPeriod,
                                orderSeq = purchase.orderSeq,
                                purchaseListSeq = purchase.purchaseListSeq,
                                userNo = purchase.userNo
                            )
                        }
                    }
                    return@map req
                }
                .flatMap { API.request(it) }
                .map {
                    // The stored purchase is updated with the path first, then the job is marked
                    // SUCCESS and emitted on both subjects.
                    if (it.isSuccess) {
                        // Model Update
                        Model.purchase.updateDownloadStatus(
                            job,
                            downloadBookPath
                        )
                        job.downloadStatus =
                            DownloadStatus.SUCCESS
                        DownloadManager.statusSubject.onNext(job)
                        DownloadManager.downloadSubject.onNext(job)
                        true
                    } else {
                        FirebaseCrashlytics.getInstance().log("setDownloadSuccess error")
                        // 실패
                        DownloadManager.setError(job, -105L)
                        DownloadManager.statusSubject.onNext(job)
                        DownloadManager.downloadSubject.onNext(job)
                        false
                    }
                }
        }
    }

    override fun moveDownloadList(activity: FragmentActivity?) {
        // A null activity makes this a no-op.
        activity?.let {
            val intent = Intent(activity, DownloadListActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun isRentExpire(purchase: Purchase): Boolean {
        // Rental expiry is judged against the device's current time.
        return TimeUtil.isRentExpire(DateTime.now(), purchase)
    }
}

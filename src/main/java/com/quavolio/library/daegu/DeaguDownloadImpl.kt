/*
 * Supplies library-specific download steps: fetching a license key from the library server,
 * recording a finished download, and checking whether a rental has ended. getLicense looks up the
 * purchase, posts its userId and lendingIdx as form fields, and emits the key from the response. A
 * failing result code is recorded on the job through DownloadManager.setError. setDownloadSuccess
 * stores the path on the purchase, then marks the job SUCCESS and pushes it to both
 * DownloadManager subjects.
 */
package com.quavolio.library.daegu

import androidx.fragment.app.FragmentActivity

import com.lanbevia.DrmManager.Companion.DRM_TYPE_OPENS
import com.lanbevia.DrmManager.Companion.DRM_TYPE_UNDRM
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.APIRequest
import com.quavolio.ebook.fourth.api.APIRequestFactory
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.purchase.download.DownLoadJob
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadInterface
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadStatus
import com.quavolio.ebook.fourth.ui.purchase.download.PurchaseDownloadJob
import com.quavolio.library.daegu.api.response.ResAppEbookRead

import io.reactivex.Observable

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class DeaguDownloadImpl : DownloadInterface {
    override fun getLicense(pk: String, job: PurchaseDownloadJob?): Observable<String> {
        return Observable.just(pk)
                .flatMap {
                    // A missing purchase ends the stream with an error inside flatMap, before any
                    // request is made.
                    val purchase = Model.purchase.select(it) ?: throw Exception("도서 정보를 찾을수 없습니다.")
                    val map = mapOf(
                            Pair("userId", purchase.userId),
                            Pair("lendingIdx", purchase.lendingIdx)
                    )

                    // POST request whose form fields come from `map`; the two nulls leave the
                    // remaining request options unset.
                    val request = APIRequestFactory.formRequest(
                            "https://elib.library.example:8082/B2B_DAEGU/app/appEbookRead.asp",
                            null,
                            APIRequest.Method.post,
                            map,
                            null)

                    // The response is parsed into ResAppEbookRead, whose resultCode and key are
                    // used below.
                    API.requestFormObject(request, ResAppEbookRead::class)
                }
                .filter {
                    // resultCode 100 is success. Any other code is reported on the job and the
                    // stream errors out with the job's message, so the filter never silently drops
                    // an item.
                    if (it.resultCode != 100) {
                        DownloadManager.setError(job, it.resultCode.toLong())
                        throw Exception(job?.failMessage)
                    }
                    return@filter true
                }
                .map {
                    // Only the key is passed downstream.
                    return@map it.key
                }
    }

    override fun setDownloadSuccess(job: PurchaseDownloadJob, downloadBookPath: String): Observable<Boolean> {
        // An empty path emits false without touching the model or the job.
        if(downloadBookPath.isEmpty())
            return Observable.just(false)
        return Observable.just(true)
                .map {
                    // Runs only when the stream is subscribed. The job must be a DownLoadJob, or
                    // the cast throws. The database is updated before the notifications, so
                    // listeners can read the stored path.
                    Model.purchase.updateDownloadStatus(job as DownLoadJob, downloadBookPath)
                    job.downloadStatus = DownloadStatus.SUCCESS
                    DownloadManager.statusSubject.onNext(job)
                    DownloadManager.downloadSubject.onNext(job)
                    return@map true
                }
    }

    /**
     * Intentionally does nothing for this library.
     */
    override fun moveDownloadList(context: FragmentActivity?) {
    }

    /**
     * Each DRM type stores rentEndDate in a different format. OPENS uses a 24-hour clock; UNDRM
     * uses a 12-hour clock with an AM/PM marker. A string that does not match its pattern makes
     * parse throw. isAfter is strict, so the exact end instant does not count as expired. Other
     * DRM types never expire.
     */
    override fun isRentExpire(purchase: Purchase): Boolean {
        val drmType = purchase.drmType
        if (drmType == DRM_TYPE_OPENS) {
            val dt = DateTime.parse(purchase.rentEndDate, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
            return DateTime.now().isAfter(dt)
        }else if(drmType == DRM_TYPE_UNDRM){
            // Joda matches the 'a' marker text against the default locale's AM/PM symbols.
            val dt = DateTime.parse(purchase.rentEndDate, DateTimeFormat.forPattern("yyyy-MM-dd a hh:mm:ss"))
            return DateTime.now().isAfter(dt)
        }
        return false
    }
}

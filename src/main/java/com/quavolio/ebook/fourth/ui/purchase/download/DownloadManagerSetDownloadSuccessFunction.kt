/*
 * Reports a finished download by calling setDownloadSuccess on DownloadManager.downloadInterface
 * with the stored job and a String, after logging the network state to Crashlytics. Its
 * Observable<Boolean> yields the type that DownloadManagerStartDownloadConsumer accepts.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.util.NetworkUtil

import io.reactivex.Observable
import io.reactivex.functions.Function

class DownloadManagerSetDownloadSuccessFunction(private val job: PurchaseDownloadJob) :
    Function<String, Observable<Boolean>> {

    @Throws(Exception::class)
    override fun apply(t: String): Observable<Boolean>? {
        FirebaseCrashlytics.getInstance().log(
            "startDownloadObservable setDownloadSuccess isNetworkStat = " + NetworkUtil.isNetworkStat(
                BravoApp.instance
            ) + " isAvailableNetworkType = " + NetworkUtil.getAvailableNetworkType(BravoApp.instance) + " connectedNetworkType = " + NetworkUtil.getConnectedNetworkType(BravoApp.instance)
        )
        // Returns null rather than an Observable when downloadInterface is unset, and the String
        // is passed second, after the job.
        return DownloadManager.downloadInterface?.setDownloadSuccess(job, t)
    }
}

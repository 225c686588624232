/*
 * Fetches a license for a String through DownloadManager.downloadInterface and returns its
 * Observable, after logging the network state to Crashlytics. Taking a String and returning an
 * Observable suits a flatMap step.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.util.NetworkUtil

import io.reactivex.Observable
import io.reactivex.functions.Function

class DownloadManagerGetLicenseFunction(private val job: PurchaseDownloadJob) : Function<String, Observable<String>> {

    @Throws(Exception::class)
    override fun apply(t: String): Observable<String>? {

        FirebaseCrashlytics.getInstance().log(
            "startDownloadObservable getLicense isNetworkStat = " + NetworkUtil.isNetworkStat(
                BravoApp.instance
            ) + " isAvailableNetworkType = " + NetworkUtil.getAvailableNetworkType(BravoApp.instance) + " connectedNetworkType = " + NetworkUtil.getConnectedNetworkType(BravoApp.instance)
        )
        // If downloadInterface is null, the safe call makes apply return null instead of an
        // Observable.
        return DownloadManager.downloadInterface?.getLicense(t, job)
    }
}

/*
 * Turns the Boolean-and-helper pair from a file download into a String. It logs the current
 * network state to Crashlytics, then hands the job and the untouched pair to
 * DownloadManager.downloadDone.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import com.lanbevia.UnDrmAuthHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.util.NetworkUtil

import io.reactivex.functions.Function

class DownloadManagerDownloadDoneFunction(private val job: PurchaseDownloadJob) :
    Function<Pair<Boolean, UnDrmAuthHelper>, String> {

    @Throws(Exception::class)
    override fun apply(t: Pair<Boolean, UnDrmAuthHelper>): String {
        FirebaseCrashlytics.getInstance().log(
            "startDownloadObservable downloadDone isNetworkStat = " + NetworkUtil.isNetworkStat(
                BravoApp.instance
            ) + " isAvailableNetworkType = " + NetworkUtil.getAvailableNetworkType(BravoApp.instance) + " connectedNetworkType = " + NetworkUtil.getConnectedNetworkType(BravoApp.instance)
        )
        // The job is fixed at construction, so each instance serves one purchase.
        return DownloadManager.downloadDone(job, t)
    }
}

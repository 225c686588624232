/*
 * Maps a String, the same type the license step emits, into an UnDrmAuthHelper. It does this by
 * calling DownloadManager.initDrmProcess for the stored job, after first logging the network state
 * to Crashlytics.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import com.lanbevia.UnDrmAuthHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.util.NetworkUtil

import io.reactivex.functions.Function

 class DownloadManagerInitDrmProcessFunction(private val job: PurchaseDownloadJob) :
    Function<String, UnDrmAuthHelper> {

    @Throws(Exception::class)
    override fun apply(t: String): UnDrmAuthHelper {
        FirebaseCrashlytics.getInstance().log(
            "startDownloadObservable initDrmProcess isNetworkStat = " + NetworkUtil.isNetworkStat(
                BravoApp.instance
            ) + " isAvailableNetworkType = " + NetworkUtil.getAvailableNetworkType(BravoApp.instance) + " connectedNetworkType = " + NetworkUtil.getConnectedNetworkType(BravoApp.instance)
        )
        // The call is synchronous, so an exception thrown here surfaces as an error of the
        // surrounding stream.
        return DownloadManager.initDrmProcess(job, t)
    }
}

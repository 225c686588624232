/*
 * Bridges a DRM helper into the file download. Each apply logs the network state to Crashlytics,
 * then calls the injected downloadFile with the stored job and the helper, and returns its
 * Observable of a Boolean-and-helper pair. That output type matches the input of
 * DownloadManagerDownloadDoneFunction, so it fits a flatMap ahead of that stage.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import com.lanbevia.UnDrmAuthHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.util.NetworkUtil

import io.reactivex.Observable
import io.reactivex.functions.Function

// downloadFile is private to DownloadManager, so the caller hands it in.
class DownloadManagerDownloadFileFunction(
    private val job: PurchaseDownloadJob,
    private val downloadFile: (PurchaseDownloadJob, UnDrmAuthHelper) -> Observable<Pair<Boolean, UnDrmAuthHelper>>
) :
    Function<UnDrmAuthHelper, Observable<Pair<Boolean, UnDrmAuthHelper>>> {

    @Throws(Exception::class)
    override fun apply(t: UnDrmAuthHelper): Observable<Pair<Boolean, UnDrmAuthHelper>> {
        FirebaseCrashlytics.getInstance().log(
            "startDownloadObservable downloadFile isNetworkStat = " + NetworkUtil.isNetworkStat(
                BravoApp.instance
            ) + " isAvailableNetworkType = " + NetworkUtil.getAvailableNetworkType(BravoApp.instance) + " connectedNetworkType = " + NetworkUtil.getConnectedNetworkType(BravoApp.instance)
        )
        // Any exception that downloadFile throws leaves apply and becomes an error in the stream.
        return downloadFile(job, t)
    }
}

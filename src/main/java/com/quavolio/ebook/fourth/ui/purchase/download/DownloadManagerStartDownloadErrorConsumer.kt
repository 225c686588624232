/*
 * Handles a download stream error. Unless the job is already in ERROR status, it logs the network
 * state and records the error through DownloadManager.setError, and in every case it moves on with
 * DownloadManager.next.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.util.NetworkUtil

import io.reactivex.functions.Consumer

class DownloadManagerStartDownloadErrorConsumer(private val job: PurchaseDownloadJob) :
    Consumer<Throwable> {

    override fun accept(t: Throwable?) {

        // The status check keeps setError from running again for a job already marked ERROR.
        if (job.downloadStatus != DownloadStatus.ERROR) {

            FirebaseCrashlytics.getInstance().log(
                "isNetworkStat = " + NetworkUtil.isNetworkStat(BravoApp.instance) +
                        " isAvailableNetworkType = " + NetworkUtil.getAvailableNetworkType(BravoApp.instance) +
                        " connectedNetworkType = " + NetworkUtil.getConnectedNetworkType(BravoApp.instance)
            )
            // A null throwable or a null message becomes an empty string.
            DownloadManager.setError(job, t?.message ?: "")
        }
        DownloadManager.next(job)
    }
}

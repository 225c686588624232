/*
 * Turns a write result code into a success flag paired with the client: 0 is success, and any
 * other code logs the client's download URL to Crashlytics and is recorded as the job's error
 * through DownloadManager.setError.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import com.lanbevia.UnDrmAuthHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.functions.Function

class DownloadCheckMapper(private val client: UnDrmAuthHelper, private val job: PurchaseDownloadJob) : Function<Long, Pair<Boolean, UnDrmAuthHelper>> {
    override fun apply(t: Long): Pair<Boolean, UnDrmAuthHelper> {
        val success = t == 0L
        if (!success) {
            FirebaseCrashlytics.getInstance()
                .log("Download file url = ${client.downURL}")
            DownloadManager.setError(job, t)
        }

        return Pair(success, client)
    }
}

/*
 * Logs a download failure to Crashlytics with a free-text message, the job's purchase details, the
 * device id, the IP and the base path.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.util.DeviceUtil
import com.quavolio.ebook.fourth.util.PathUtil

// ipAddress is private to DownloadManager, so the caller hands it in.
fun logSetError(job: PurchaseDownloadJob, errMsg: String, ipAddress: String?) {

    FirebaseCrashlytics.getInstance().log("Download Manager error purchase title = ${job.purchase.title} userNo = ${job.purchase.userNo} deviceId = ${DeviceUtil.getDeviceId()} errMsg = ${errMsg} failMsg = ${job.failMessage} ipAddress = ${ipAddress} download path = ${PathUtil.UNDRMBasePath}" )
    // A bare IllegalStateException carries no message, so the preceding log line holds the detail.
    FirebaseCrashlytics.getInstance().recordException( IllegalStateException() )
}

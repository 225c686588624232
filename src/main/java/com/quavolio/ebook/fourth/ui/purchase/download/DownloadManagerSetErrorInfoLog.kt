/*
 * Writes one Crashlytics log line that describes a failed purchase download, including a hex error
 * code. It then records a non-fatal exception so that the log is sent with a report.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.util.DeviceUtil
import com.quavolio.ebook.fourth.util.PathUtil

// ipAddress is private to DownloadManager, so the caller hands it in.
fun logSetErrorInfo(job: PurchaseDownloadJob, errorCode: Long, authErrorMsg: String, ipAddress: String?) {

    // Only the low 32 bits survive: 255 gives "ffL", -1 gives "ffffffffL" and 0x100000001 gives
    // "1L".
    val strErrorCode = java.lang.Integer.toHexString(errorCode.toInt()) + "L"

    FirebaseCrashlytics.getInstance().log("Download Manager error purchase title = ${job.purchase.title} userNo = ${job.purchase.userNo} deviceId = ${DeviceUtil.getDeviceId()} erroCode = ${strErrorCode} failMsg = ${job.failMessage} authErrorMsg = ${authErrorMsg} ipAddress = ${ipAddress} download path = ${PathUtil.UNDRMBasePath}" )
    FirebaseCrashlytics.getInstance().recordException( IllegalStateException() )
}

package com.quavolio.ebook.fourth.ui.purchase.download

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.viewModel.ViewModelChange

suspend fun showDownloadNotification() {
    val notificationManager = BravoApp.instance.applicationContext
        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Android O and later need a channel id on the builder, so older versions use the constructor
    // without one.
    val mBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationCompat.Builder(BravoApp.instance.applicationContext, "download_channel_01")
    } else {
        NotificationCompat.Builder(BravoApp.instance.applicationContext)
    }

    val pendingIntent: PendingIntent
    val intent: Intent

    // Resetting here before the loop recounts failures, so a count from an earlier batch is not
    // added on.
    DownloadManager.failCount = 0

    var fstSuccess = ""
    var fstFail = ""
    var fstPk = ""
    var successCount = 0
    // remember the first succeeded and first failed titles; locked titles are masked
    DownloadManager.data.values.forEach {
        if (it.downloadStatus == DownloadStatus.SUCCESS) {
            successCount++
            if (fstSuccess.isEmpty()) {
                // A locked title keeps only its first character, so "Moby" becomes "M...".
                fstSuccess = if(it.purchase.isLock) {
                    "${it.purchase.title.orEmpty().take(1)}..."
                } else {
                    it.purchase.title ?: ""
                }
                fstPk = it.purchase.pk
            }
        } else {
            // Any status other than SUCCESS counts as a failure, not only ERROR.
            DownloadManager.failCount++
            if (fstFail.isEmpty()) {
                fstFail = if (it.purchase.isLock) {
                    "${it.purchase.title.orEmpty().take(1)}..."
                } else {
                    it.purchase.title ?: ""
                }
            }
        }
    }

    if (DownloadManager.failCount > 0) {
        intent = Intent("com.quavolio.action.DOWNLOAD_LIST").setPackage(BravoApp.instance.packageName)
        DownloadManager.errorOccur = true
    } else {
        intent = BravoApp.instance.applicationContext.packageManager
            .getLaunchIntentForPackage(BravoApp.instance.packageName)!!
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra("KEY_PK", fstPk)
        DownloadManager.errorOccur = false
    }

    // With request code 0 and FLAG_UPDATE_CURRENT, a later call updates the extras of the same
    // pending intent; FLAG_IMMUTABLE is required from Android 12.
    pendingIntent = PendingIntent.getActivity(
        BravoApp.instance.applicationContext, 0, intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    // Both texts are always built, even when a count is zero; the branch below decides which one
    // is shown.
    val sMessage =
        if (successCount > 1) {
            BravoApp.res.getString(R.string.download_success_multi, fstSuccess, Extension.getNumberFormat(successCount))
        } else {
            BravoApp.res.getString(R.string.download_success, fstSuccess)
        }
    var fMessage =
        if (DownloadManager.failCount > 1) {
            BravoApp.res.getString(R.string.download_fail_multi, fstFail,
                Extension.getNumberFormat(DownloadManager.failCount))
        } else {
            BravoApp.res.getString(R.string.download_fail, fstFail)
        }

    // Mixed results show both texts, and all successes add the tab hint. With no successes,
    // fMessage stays the failure text alone: for example, 0 successes and 2 failures shows only
    // download_fail_multi.
    if (successCount > 0 && DownloadManager.failCount > 0) {
        fMessage = "$sMessage\n\n$fMessage"
    } else if (successCount > 0 && DownloadManager.failCount == 0) {
        fMessage = "$sMessage\n\n${BravoApp.res.getString(R.string.download_noti_tab)}"
    }

    with(mBuilder) {
        setAutoCancel(true)
            .setColor(0xA9A0)
            .setSmallIcon(R.drawable.icon_notification)
            .setStyle(NotificationCompat.BigTextStyle().bigText(fMessage))
            .setContentText(fMessage)
            .setContentIntent(pendingIntent)
        // The fixed id 1004 replaces the previous summary notification instead of stacking a new
        // one.
        notificationManager.notify(1004, this.build())
    }

    // When anything failed, the jobs and totalCount stay in DownloadManager.
    if (DownloadManager.isAllSuccess) {
        DownloadManager.data.clear()
        DownloadManager.totalCount = 0
    }

    DownloadManager.isDownloading = false
    DownloadManager.dataChange.onNext(ViewModelChange.dataChanged)
}

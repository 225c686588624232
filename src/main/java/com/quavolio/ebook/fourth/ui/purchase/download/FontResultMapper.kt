package com.quavolio.ebook.fourth.ui.purchase.download

import io.reactivex.functions.Function

class FontResultMapper(private val job: FontDownloadJob) : Function<Long, Boolean> {
    override fun apply(t: Long): Boolean {
        val success = t == 0L
        if (success) {
            job.downloadStatus = DownloadStatus.SUCCESS
        } else {
            job.downloadStatus = DownloadStatus.ERROR
            job.downloadProgress = 0
        }

        // Emitted after the status update so subscribers see SUCCESS, or ERROR with progress reset
        // to 0.
        DownloadManager.downloadSubject.onNext(job)
        return success
    }
}

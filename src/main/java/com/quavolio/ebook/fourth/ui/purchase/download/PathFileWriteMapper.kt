package com.quavolio.ebook.fourth.ui.purchase.download

import io.reactivex.functions.Function

import okhttp3.ResponseBody

/**
 * Like FileWriteMapper, but writes to an explicit path for any DownLoadJob.
 */
class PathFileWriteMapper(private val path: String, private val job: DownLoadJob) : Function<ResponseBody, Long> {
    override fun apply(t: ResponseBody): Long {
        return DownloadManager.writeFile(t, path, job)
    }
}

package com.quavolio.ebook.fourth.ui.purchase.download

import io.reactivex.functions.Function

import okhttp3.ResponseBody

class FontWriteMapper(private val path: String, private val job: FontDownloadJob) : Function<ResponseBody, Long> {
    override fun apply(t: ResponseBody): Long {
        return DownloadManager.writeFile(t, path, job)
    }
}

package com.quavolio.ebook.fourth.ui.purchase.download

import com.lanbevia.UnDrmAuthHelper

import io.reactivex.functions.Function

import okhttp3.ResponseBody

/**
 * Writes the body to the helper's download path. Downstream mappers treat a returned 0 as success.
 */
class FileWriteMapper(private val client: UnDrmAuthHelper, private val job: PurchaseDownloadJob) : Function<ResponseBody, Long> {
    override fun apply(t: ResponseBody): Long {
        return DownloadManager.writeFile(t, client.downloadFilePath, job)
    }
}

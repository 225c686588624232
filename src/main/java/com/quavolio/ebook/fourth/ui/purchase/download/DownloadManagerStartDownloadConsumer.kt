/*
 * Calls DownloadManager.next for the job whatever Boolean arrives, even false or null.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import io.reactivex.functions.Consumer

class DownloadManagerStartDownloadConsumer(private val job: PurchaseDownloadJob) : Consumer<Boolean> {

    override fun accept(t: Boolean?) {
        DownloadManager.next(job)
    }
}

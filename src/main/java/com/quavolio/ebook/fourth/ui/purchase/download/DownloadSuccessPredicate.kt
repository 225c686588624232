package com.quavolio.ebook.fourth.ui.purchase.download

import io.reactivex.functions.Predicate

/**
 * Passes only jobs whose status is SUCCESS. Every other status is filtered out.
 */
class DownloadSuccessPredicate : Predicate<PurchaseDownloadJob> {
    override fun test(t: PurchaseDownloadJob) = t.downloadStatus == DownloadStatus.SUCCESS
}

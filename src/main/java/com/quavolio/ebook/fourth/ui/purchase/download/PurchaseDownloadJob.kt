/*
 * Download job that carries a Purchase; DownloadSnackbar draws this kind of job.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import com.quavolio.ebook.fourth.db.data.Purchase

class PurchaseDownloadJob(pk: String, val purchase: Purchase) : DownLoadJob(pk)

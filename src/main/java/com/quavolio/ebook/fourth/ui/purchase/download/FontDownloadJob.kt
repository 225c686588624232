/*
 * Download job that carries a Font and passes its pk to DownLoadJob.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import com.quavolio.ebook.fourth.db.data.Font

class FontDownloadJob(pk: String, val font: Font) : DownLoadJob(pk)

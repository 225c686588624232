/*
 * Lifecycle states of a download, from none through to success or error.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

enum class DownloadStatus {
    NONE,
    DOWNLOADING,
    PENDING,
    SUCCESS,
    ERROR
}

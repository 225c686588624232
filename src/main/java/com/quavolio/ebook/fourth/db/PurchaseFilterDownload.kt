package com.quavolio.ebook.fourth.db

/**
 * @fileoverview PurchaseFilterDownload
 * 내서재 목록 다운로드 기능 필터
 */
enum class PurchaseFilterDownload {
    /**
     * all applies no filter; the other two split rows by download state.
     */
    all, downloaded, notDownloaded
}

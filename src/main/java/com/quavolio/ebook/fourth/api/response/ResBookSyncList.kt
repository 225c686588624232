/*
 * Describes a book sync response: user and store identifiers plus a list of per-book reading
 * records, and a nested holder type that repeats those identifiers next to device trace details.
 */
package com.quavolio.ebook.fourth.api.response

class ResBookSyncList : ResBaseObject() {
    var userNo: String? = null
    var storeId: String? = null

    /**
     * The element type is the inner EbookList of EbookInfo, so creating an element in code needs
     * an EbookInfo instance first.
     */
    var syncEbookList: ArrayList<EbookInfo.EbookList>? = null

    inner class EbookInfo {
        var trace: TraceInfo? = null
        var syncEbookList: ArrayList<EbookList>? = null
        var userNo: String? = null
        var userId: String? = null
        var storeId: String? = null

        inner class EbookList {
            var seq: Int = 0
            /**
             * Strings here start out empty but are nullable, so readers must still handle null.
             */
            var ebookId: String? = ""
            var finishReadDate: String? = ""
            var favor: Int = 0
            var lastReadPercent: Int = 0
            var finishRead: Int = 0
            var finishReadCount: Int = 0
            var statusCd: String? = ""
            var lastUpdateDate: String? = ""
            var storeUserSeq: String? = ""
            var regDt: String? = ""
        }

        inner class TraceInfo {
            var deviceModel: String? = null
            var osVersion: String? = null
            var applicationVersion: String? = null
            var packageName: String? = null
        }
    }
}

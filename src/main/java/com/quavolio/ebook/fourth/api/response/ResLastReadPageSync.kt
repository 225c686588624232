/*
 * Describes a sync reply for last-read positions: a top-level list of per-book entries and one
 * device record, both typed by classes nested inside EbookInfo. Each book entry points to a
 * Lastpage position and a list of per-type status records. Every value is a nullable String, so
 * numeric values such as percentages, offsets and sequence numbers arrive as text, and null marks
 * a value that was never set.
 */
package com.quavolio.ebook.fourth.api.response

import java.util.ArrayList

class ResLastReadPageSync : ResBaseObject() {
    /**
     * These classes are inner, so creating any of them directly needs an EbookInfo instance, which
     * itself needs an enclosing ResLastReadPageSync.
     */
    inner class EbookInfo {
        var deviceInfo: Device? = null
        var trace: TraceInfo? = null
        var syncEbookList: ArrayList<LastPageEbookList>? = null
        var deviceList: String? = null
        var ebook: String? = null
        var password: String? = null
        var resultCode: String? = null
        var resultMessage: String? = null
        var storeId: String? = null
        var userId: String? = null
        var userNo: String? = null

        inner class LastPageEbookList {
            var ebookId: String? = null
            var favor: String? = null
            var lastReadPercent: String? = null
            var lastUpdateDate: String? = null
            var regDt: String? = null
            var syncLastpage: Lastpage? = null
            var seq: String? = null
            var statusCd: String? = null
            var storeUserSeq: String? = null

            var syncStatusList: ArrayList<StatusList>? = null

            /**
             * Bookmarks, highlights and memos are each held as a single string rather than a list,
             * unlike syncStatusList.
             */
            var syncBookmarkList: String? = null
            var syncHighlightList: String? = null
            var syncMemoList: String? = null
        }

        inner class Lastpage {
            var startPath: String? = null
            var startOffset: String? = null
            var syncType: String? = null
            var statusCd: String? = null
            var seq: String? = null
            var chapterNo: String? = null
            var regDt: String? = null
            var ebookSeq: String? = null
        }

        inner class StatusList {
            var lastUpdateDate: String? = null
            var lastUpdateSeq: String? = null
            var syncTypeCd: String? = null
            var LastUpdateDeviceName: String? = null
            var lastUpdateDeviceId: String? = null
        }

        inner class Device {
            var deviceType: String? = null
            var deviceName: String? = null
            var deviceId: String? = null
            var resultCode: String? = null
            var resultMessage: String? = null
            var status: String? = null
        }

        inner class TraceInfo {
            var applicationVersion: String? = null
            var deviceModel: String? = null
            var osVersion: String? = null
            var packageName: String? = null
        }
    }

    /**
     * Top-level fields typed by EbookInfo's nested classes; both stay null until assigned.
     */
    var syncEbookList: ArrayList<EbookInfo.LastPageEbookList>? = null
    var deviceInfo: EbookInfo.Device? = null
}

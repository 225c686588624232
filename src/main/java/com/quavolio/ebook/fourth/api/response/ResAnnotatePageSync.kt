/*
 * Holds the nested result of an annotation and reading-state sync as mutable objects whose fields
 * all have defaults, so unset fields read as null, 0 or 1 instead of failing. The top-level list
 * reaches straight into EbookList, two levels down. Every nested type is inner, so each instance
 * is tied to an instance of the type that encloses it.
 */
package com.quavolio.ebook.fourth.api.response

import java.util.ArrayList

/**
 * Inherits the Int resultCode and resultMessage, so isSuccess works here; the fields of the same
 * names inside AnnotateEbookInfo are separate.
 */
class ResAnnotatePageSync: ResBaseObject() {

    /**
     * Same element type as AnnotateEbookInfo.syncEbookList but held on the outer object; null
     * means it was never set, which is not the same as an empty list.
     */
    var syncEbookList: ArrayList<ResAnnotatePageSync.AnnotateEbookInfo.EbookList>? = null

    /**
     * Being inner, it can only be created from an existing outer object, as in
     * resp.AnnotateEbookInfo().
     */
    inner class AnnotateEbookInfo {
        var deviceInfo: Device? = null
        var deviceList: String? = null
        var ebook: String? = null
        var password: String? = null
        /**
         * A String, unlike the inherited Int resultCode, so isSuccess never reads this value.
         */
        var resultCode: String? = null
        var resultMessage: String? = null
        var storeId: String? = null
        var syncEbookList: ArrayList<EbookList>? = null
        var trace: TraceInfo? = null
        var userId: String? = null
        var userNo: String? = null

        inner class Device {
            var deviceId: String? = null
            var deviceName: String? = null
            var deviceType: String? = null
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

        inner class StatusList {
            var LastUpdateDeviceName: String? = null
            var lastUpdateDate: String? = null
            var lastUpdateDeviceId: String? = null
            var lastUpdateSeq: Int = 0
            var syncTypeCd: Int = 0
        }

        /**
         * Per-ebook state; creating one needs an AnnotateEbookInfo, as in info.EbookList(), so
         * each entry keeps a hidden reference to that object.
         */
        inner class EbookList {
            var ebookId: String? = null
            var favor: Int= 0
            var finishRead: Int= 0
            var finishReadCount: Int= 0
            var finishReadDate: String? = null
            /**
             * A Double, while bookmarks, highlights and memos keep pagePercent as an Int.
             */
            var lastReadPercent: Double = 0.0
            var lastUpdateDate: String? = null
            var regDt: String? = null
            var seq: Int= 0
            var statusCd: String? = null
            /**
             * Bookmarks, highlights, memos and statuses come as lists, while the last page and the
             * PDF entry are single nullable objects.
             */
            var syncBookmarkList: ArrayList<SyncBookmarkList>? = null
            var syncHighlightList: ArrayList<SyncHighlightList>? = null
            var syncLastpage: Lastpage? = null
            var syncMemoList: ArrayList<SyncMemoList>? = null
            var syncStatusList: ArrayList<StatusList>? = null
            var syncUnidocsPdf: SyncUnidocsPdf? = null
        }

        inner class SyncBookmarkList {
            var chapterNo: Int= 0
            var ebookSeq: Int= 0
            var memo: String? = null
            var pagePercent: Int = 0
            var regDt: String? = null
            var seq: Int = 0
            var startOffset: Int = 0
            var startPath: String? = null
            var statusCd: String? = null
            /**
             * Starts at 1, not 0 like the other Int fields; every sync entry type below does the
             * same, while StatusList.syncTypeCd starts at 0.
             */
            var syncType: Int = 1
        }

        inner class SyncHighlightList {
            var backColor: String? = null
            var chapterNo: Int = 0
            var ebookSeq: Int = 0
            /**
             * Bookmarks carry only startOffset and startPath, while highlights and memos add an
             * end offset and path.
             */
            var endOffset: Int = 0
            var endPath: String? = null
            var pagePercent: Int = 0
            var regDt: String? = null
            var selectedText: String? = null
            var seq: Int = 0
            var startOffset: Int = 0
            var startPath: String? = null
            var statusCd: String? = null
            var syncType: Int = 1
        }

        /**
         * Has every SyncHighlightList field plus memo.
         */
        inner class SyncMemoList {
            var backColor: String? = null
            var chapterNo: Int = 0
            var ebookSeq: Int = 0
            var endOffset: Int = 0
            var endPath: String? = null
            var memo: String? = null
            var pagePercent: Int = 0
            var regDt: String? = null
            var selectedText: String? = null
            var seq: Int = 0
            var startOffset: Int = 0
            var startPath: String? = null
            var statusCd: String? = null
            var syncType: Int = 1
        }

        inner class SyncUnidocsPdf {
            var ebookSeq: Int = 0
            var message: String? = null
            var regDt: String? = null
            var seq: Int = 0
            var statusCd: String? = null
            var syncType: Int = 1
        }

        /**
         * Has the SyncBookmarkList fields without memo and pagePercent.
         */
        inner class Lastpage {
            var chapterNo: Int = 0
            var ebookSeq: Int = 0
            var regDt: String? = null
            var seq: Int = 0
            var startOffset: Int = 0
            var startPath: String? = null
            var statusCd: String? = null
            var syncType: Int = 1
        }

    }
}

/*
 * Builds a bookshelf sync request: callers set store and user through setData, then append one
 * SyncBookshelfEbookList per ebook through setSyncData, and the object reports
 * RequestSelectedEbookSync as its method name.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResBookSyncList

class ReqBookshelfSync : ReqBaseObject(), ResponseOf<ResBookSyncList> {
    var userNo = 0
    var storeId: String
    var version = 3
    var syncEbookList = arrayListOf<SyncBookshelfEbookList>()

    init {
        storeId = ""
    }

    fun setData(storeId: String, userNo: Int) {
        this.storeId = storeId
        this.userNo = userNo
    }

    fun setSyncData(syncEbook: SyncBookshelfEbookList) {
        syncEbookList.add(syncEbook)
    }

    override fun getMethodName(): String {
        return "RequestSelectedEbookSync"
    }

    /**
     * Declared inner, so an entry can only be created from an existing request instance, as in
     * request.SyncBookshelfEbookList().
     */
    inner class SyncBookshelfEbookList {
        var ebookId: String? = ""
        var seq = 0
        var lastUpdateDate: String = ""
        /**
         * Here lastReadPercent is an Int, while ReqAnnotationSyncUp.SyncEbook stores it as a
         * Float.
         */
        var lastReadPercent = 0
        var favor = 0
        var finishRead = 0
        var finishReadCount = 0
        var finishReadDate: String = ""
        var statusCd: String = ""
        /**
         * Reuses ReqAnnotationSyncUp.SyncStatus; RequestBuilder fills it.
         */
        val syncStatusList: MutableList<ReqAnnotationSyncUp.SyncStatus> = ArrayList()
    }

}

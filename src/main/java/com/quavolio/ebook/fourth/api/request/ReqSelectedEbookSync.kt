/*
 * Request for syncing selected ebooks that reuses ReqBookshelfSync.SyncBookshelfEbookList entries;
 * userNo is a String here, unlike the Int used by several sibling requests.
 */
package com.quavolio.ebook.fourth.api.request

@Suppress("MemberVisibilityCanBePrivate")
class ReqSelectedEbookSync : ReqBaseObject() {
    var storeId: String = ""
    var userNo: String = ""
    
    var syncEbookList: ArrayList<ReqBookshelfSync.SyncBookshelfEbookList> = ArrayList()

    fun setData(storeId: String, userNo: String) {
        this.storeId = storeId
        this.userNo = userNo
    }

    /**
     * Appends one entry per call, and nothing in this class clears the list.
     */
    fun setSyncData(syncEbook: ReqBookshelfSync.SyncBookshelfEbookList){
        syncEbookList.add(syncEbook)
    }

    override fun getMethodName(): String {
        return "RequestSelectedEbookSync"
    }
}

/*
 * Builds the body for the last-read-page sync call: each SyncEbook added through setEbookList
 * holds a reading position (SyncLastpage, which nests a syncLastpageXpath) and a list of
 * SyncStatus entries. All four nested classes are inner, so each one needs an instance of this
 * request to be created.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.util.DeviceUtil

class ReqLastReadPageUp: ReqBaseObject() {
    var userNo :Int = 0
    var storeId :String= ""
    var syncEbookList : ArrayList<SyncEbook> = ArrayList()

    /**
     * Appends, so passing the same SyncEbook twice lists it twice.
     */
    fun setEbookList(forsyncEbookList : SyncEbook) {
        syncEbookList.add(forsyncEbookList)
    }

    inner class SyncEbook(){
        var seq: String = "0"
        var ebookId: String = ""
        var syncLastpage : SyncLastpage = SyncLastpage()
        var syncStatusList : ArrayList<SyncStatus> = ArrayList()

    }

    inner class syncLastpageXpath(){
        var chapterNo: String = "0"
        var ebookSeq: String = "0"
        var seq: String = "0"
        var startOffset: String = "0"
        var startPath: String = ""
        var statusCd: String = "C"
        var syncType: String = "0"
    }

    inner class SyncStatus(){
        /**
         * Read from the device when each SyncStatus is constructed.
         */
        var LastUpdateDeviceName: String? = DeviceUtil.getDeviceName()
        var syncTypeCd: String = "0"
        var lastUpdateSeq: String = "0"
        var lastUpdateDate: String = ""
    }

   inner class SyncLastpage(){
        var seq: String = "0"
        var ebookSeq: String = "0"
        var syncType: String = "0"
        var statusCd: String = "C"
        var chapterNo: String = "0"
        var startPath: String = ""
        var startOffset: String = "0"
        var syncLastpageXpath:syncLastpageXpath = syncLastpageXpath()
    }

    override fun getMethodName(): String {
        return "RequestLastReadPageSync"
    }
}

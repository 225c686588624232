package com.quavolio.ebook.fourth.api.request

open class ReqGetNoteBookDetailList : ReqBaseObject() {
    var userNo: Int = 0
    var storeId: String = ""
    var ebookId: String = ""

    /**
     * Parameter order is storeId, userNo, ebookId; two are Strings, so swapping them still
     * compiles.
     */
    fun setData(storeId: String, userNo: Int, ebookId: String) {
        this.storeId = storeId
        this.userNo = userNo
        this.ebookId = ebookId
    }

    override fun getMethodName(): String {
        return "GetUserNoteDetailList"
    }

}

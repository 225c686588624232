package com.quavolio.ebook.fourth.api.request

/**
 * Open so ReqGetUserFlatRateList can reuse these fields and setData under a different method name.
 */
open class ReqGetPurchaseList : ReqBaseObject() {
    var userNo: Int = 0
    var storeId: String = ""
    var syncDate: String = ""
    var version: String = ""

    fun setData(storeId: String, userNo: Int, syncDate: String, version: String) {
        this.storeId = storeId
        this.userNo = userNo
        this.syncDate = syncDate
        this.version = version
    }

    override fun getMethodName(): String {
        return "GetPurchaseList?compression=1"
    }

}

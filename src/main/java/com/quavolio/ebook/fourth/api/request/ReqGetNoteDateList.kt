package com.quavolio.ebook.fourth.api.request

open class ReqGetNoteDateList : ReqBaseObject() {
    var userNo: Int = 0
    var storeId: String = ""
    var year: String = ""
    var month: String = ""

    /**
     * storeId, year and month are all String, so the types do not check argument order.
     */
    fun setData(storeId: String, userNo: Int, year: String, month: String) {
        this.storeId = storeId
        this.userNo = userNo
        this.year = year
        this.month = month
    }

    override fun getMethodName(): String {
        return "GetUserNoteDateList"
    }

}

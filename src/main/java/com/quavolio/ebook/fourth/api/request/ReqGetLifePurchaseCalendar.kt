package com.quavolio.ebook.fourth.api.request

open class ReqGetLifePurchaseCalendar : ReqBaseObject(){
    var userNo: Int = 0
    var storeId = ""
    var calYear = ""
    var calMonth = ""

    fun setData(storeId: String,
                userNo: Int,
                year: String,
                month: String) {
        this.storeId = storeId
        this.userNo = userNo
        this.calYear = year
        this.calMonth = month
    }

    override fun getMethodName(): String {
        return "GetEbookCalPurchaseList"
    }
}

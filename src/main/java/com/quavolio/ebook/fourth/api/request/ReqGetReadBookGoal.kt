package com.quavolio.ebook.fourth.api.request

open class ReqGetReadBookGoal : ReqBaseObject() {
    var userNo: Int = 0
    var storeId: String = ""

    /**
     * Overwrites both fields; until then userNo is 0 and storeId is empty.
     */
    fun setData(storeId: String, userNo: Int) {
        this.storeId = storeId
        this.userNo = userNo
    }

    override fun getMethodName(): String {
        return "selectUserReadTarget"
    }

}

/*
 * Holds a store id and user number for a read-count request. Unlike its neighbours, it binds no
 * ResponseOf response type.
 */
package com.quavolio.ebook.fourth.api.request

open class ReqGetReadBookUntilToday : ReqBaseObject() {
    var userNo: Int = 0
    var storeId: String = ""

    fun setData(storeId: String, userNo: Int) {
        this.storeId = storeId
        this.userNo = userNo
    }

    override fun getMethodName(): String {
        return "UserReadTotCnt"
    }

}

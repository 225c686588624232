package com.quavolio.ebook.fourth.api.request

class ReqUserDeviceCheck : ReqBaseObject() {
    var userNo = 0
    var storeId = ""
    var userId = ""

    /**
     * The argument order is storeId, userId, userNo, which differs from the field order.
     */
    fun setData(storeId: String, userId: String, userNo: Int) {
        this.storeId = storeId
        this.userId = userId
        this.userNo = userNo

    }

    override val methodName: String
        get() = "RequestUserDeviceCheck"
}

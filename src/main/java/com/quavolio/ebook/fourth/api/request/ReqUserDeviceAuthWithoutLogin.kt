/*
 * Carries store id, user number and user id as strings for RequestUserDeviceAuthWithoutLogin,
 * without a ResponseOf response type.
 */
package com.quavolio.ebook.fourth.api.request

class ReqUserDeviceAuthWithoutLogin : ReqBaseObject() {
    var storeId = ""
    var userNo = ""
    var userId = ""

    fun setData(storeId: String, userNo: String, userId: String) {
        this.storeId = storeId
        this.userNo = userNo
        this.userId = userId

    }

    override fun getMethodName() = "RequestUserDeviceAuthWithoutLogin"
}

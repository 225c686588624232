/*
 * Carries user number, store id and user id for RequestUserDeviceCheck.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResAuthService

class ReqUserDeviceCheck : ReqBaseObject(), ResponseOf<ResAuthService> {
    var userNo = 0
    var storeId = ""
    var userId = ""

    /**
     * Takes storeId before userId; both are strings, so swapped arguments still compile.
     */
    fun setData(storeId: String, userId: String, userNo: Int) {
        this.storeId = storeId
        this.userId = userId
        this.userNo = userNo

    }

    override fun getMethodName() = "RequestUserDeviceCheck"
}

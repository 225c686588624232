/*
 * Carries a user id and password for RequestUserDeviceAuth; its response type is ResAuthService.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResAuthService

/**
 * Device auth request API
 */
class ReqUserDeviceAuth : ReqBaseObject(), ResponseOf<ResAuthService> {
    var storeId = "keph_yes24"
    var userId = ""
    var password = ""

    /**
     * Leaves storeId at its default while replacing both credentials.
     */
    fun setData(userID: String, passwd: String)
    {
        userId = userID
        password = passwd
    }
    override fun getMethodName() = "RequestUserDeviceAuth"
}

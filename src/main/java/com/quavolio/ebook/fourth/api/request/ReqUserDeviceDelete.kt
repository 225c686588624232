/*
 * Carries user credentials and a version defaulting to 2 for RequestUserDeviceDelete; callers
 * assign fields directly, with no setData.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResAuthService

class ReqUserDeviceDelete : ReqBaseObject(), ResponseOf<ResAuthService> {
    var userNo = 0
    var storeId = "keph_yes24"
    var userId = ""
    var password = ""
    var version = 2

    override fun getMethodName() = "RequestUserDeviceDelete"
}

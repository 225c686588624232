package com.quavolio.ebook.fourth.api.request

/**
 * No setData here, so callers assign fields directly; version defaults to 2.
 */
class ReqUserDeviceDelete : ReqBaseObject() {
    var userNo = 0
    var storeId = "keph_yes24"
    var userId = ""
    var password = ""
    var version = 2

    override val methodName: String
        get() = "RequestUserDeviceDelete"
}

package com.quavolio.ebook.fourth.api.request

/**
 * Device auth request API
 */
class ReqUserDeviceAuth : ReqBaseObject() {
    var storeId = "keph_yes24"
    var userId = ""
    var password = ""

    /**
     * Stores both credentials as given; storeId keeps its default unless reassigned.
     */
    fun setData(userID: String, passwd: String)
    {
        userId = userID
        password = passwd
    }
    override val methodName: String
        get() = "RequestUserDeviceAuth"
}

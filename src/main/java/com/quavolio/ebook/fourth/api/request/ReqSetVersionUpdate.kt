package com.quavolio.ebook.fourth.api.request

class ReqSetVersionUpdate  : ReqBaseObject() {
    /**
     * Stays zero until the caller assigns it, since no setter exists.
     */
    var userNo : Int = 0
    val storeId = "keph_yes24"

    override val methodName: String
        get() = "SetVersionUpdate"
}

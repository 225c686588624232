package com.quavolio.ebook.fourth.api.request

class ReqGetOneTimeAuthNumber : ReqBaseObject() {
    var userNo: Int = 0
    /**
     * The store id is fixed; only userNo varies between requests of this type.
     */
    val storeId: String = "keph_yes24"

    override fun getMethodName(): String {
        return "GetOneTimeAuthNumber"
    }
}

package com.quavolio.ebook.fourth.api.request

class ReqGetOneTimeAuthStatus : ReqBaseObject() {
    var authNo: Int = 0
    /**
     * The store id is fixed; authNo is the only caller-set field here.
     */
    val storeId: String = "keph_yes24"

    override fun getMethodName(): String {
        return "GetOneTimeAuthStatus"
    }
}

package com.quavolio.ebook.fourth.api.request

class ReqEbookAppLogin(var username: String = "", var password: String = "") : ReqBaseObject() {
    override fun getMethodName(): String {
        return ""
    }
}

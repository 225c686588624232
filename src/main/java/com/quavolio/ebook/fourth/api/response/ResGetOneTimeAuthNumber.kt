package com.quavolio.ebook.fourth.api.response

/** Answer to the one-time device auth number request and to its status polling. */
class ResGetOneTimeAuthNumber : ResBaseObject() {
    var authNo: Int = 0
}

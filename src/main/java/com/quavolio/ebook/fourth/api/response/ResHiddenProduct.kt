package com.quavolio.ebook.fourth.api.response

/** Answer to hiding a purchase: the result code and message, and whose purchase it was. */
class ResHiddenProduct : ResBaseObject() {
    var userNo: Int = 0
}

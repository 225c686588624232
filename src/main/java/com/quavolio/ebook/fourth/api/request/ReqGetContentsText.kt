package com.quavolio.ebook.fourth.api.request

class ReqGetContentsText {

    var storeId: String = ""
    var libId: String = ""
    var ebook : ebookObject = ebookObject()

    inner class ebookObject  {
        var ebookCode: Int = 0
        var epubId: String = ""
    }
}

package com.quavolio.ebook.fourth.api.request

class ReqEbookReadList : ReqBaseObject() {
    var userNo: Int = 0
    var readYear = ""
    var readMonth = ""
    var readDay = ""
    var setList = arrayListOf<ReadList>()

    override fun getMethodName(): String {
        return "RequestEbookReadList"
    }

    class ReadList {
        var ebookId = ""
        var finishRead = 0
    }
}

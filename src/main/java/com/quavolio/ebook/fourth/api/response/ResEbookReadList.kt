/*
 * Reading progress response: a user number and a list of per-book read records that starts empty
 * rather than null.
 */
package com.quavolio.ebook.fourth.api.response

class ResEbookReadList : ResBaseObject() {

    var userNo: Int = 0
    var setList: ArrayList<ReadList> = arrayListOf()

    class ReadList{
        var seq: Int = 0
        var ebookId: String = ""
        var finishReadDate: String = ""
        var lastReadPercent: Int = 0
        var finishRead: Int = 0
        var finishReadCount: Int = 0
    }

}

/*
 * Request for read-list data: a user number, date parts kept as strings and a list of ReadList
 * entries, answered by ResEbookReadList.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResEbookReadList

class ReqEbookReadList : ReqBaseObject(), ResponseOf<ResEbookReadList> {
    var userNo: Int = 0
    var readYear = ""
    var readMonth = ""
    var readDay = ""
    /**
     * Starts empty; callers add entries directly, since there is no setData.
     */
    var setList = arrayListOf<ReadList>()

    override fun getMethodName(): String {
        return "RequestEbookReadList"
    }

    /**
     * Nested, not inner, so entries can be created without a request instance.
     */
    class ReadList {
        var ebookId = ""
        var finishRead = 0
    }
}

/*
 * Open request giving a store id, user number and year for a note list. Subclasses inherit setData
 * and may override the returned name.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetNoteBookList

open class ReqGetNoteBookList : ReqBaseObject(), ResponseOf<ResGetNoteBookList> {
    var userNo: Int = 0
    var storeId: String = ""
    /**
     * Kept as a String rather than a number; it stays empty until setData runs.
     */
    var year: String = ""

    fun setData(storeId: String, userNo: Int, year: String) {
        this.storeId = storeId
        this.userNo = userNo
        this.year = year
    }

    override fun getMethodName(): String {
        return "GetUserNoteList"
    }

}

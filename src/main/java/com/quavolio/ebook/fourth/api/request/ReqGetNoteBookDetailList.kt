/*
 * Open request holding a store id, user number and ebook id for a note-detail list. setData fills
 * all three together, and subclasses can override the method name.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetNoteBookDetailList

open class ReqGetNoteBookDetailList : ReqBaseObject(), ResponseOf<ResGetNoteBookDetailList> {
    var userNo: Int = 0
    var storeId: String = ""
    var ebookId: String = ""

    /**
     * The parameter order is storeId, userNo, ebookId, which differs from the order the fields are
     * declared in.
     */
    fun setData(storeId: String, userNo: Int, ebookId: String) {
        this.storeId = storeId
        this.userNo = userNo
        this.ebookId = ebookId
    }

    override fun getMethodName(): String {
        return "GetUserNoteDetailList"
    }

}

/*
 * Request for the user's read author list, typed to ResRdAuthorBookList through ResponseOf.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResRdAuthorBookList

open class ReqRdAuthorBookList : ReqBaseObject(), ResponseOf<ResRdAuthorBookList> {
    var userNo :Int = 0
    var storeId :String = ""

    /**
     * Overwrites both identifiers; without this call they stay 0 and empty.
     */
    fun setData(storeId : String, userNo : Int) {
        this.storeId = storeId
        this.userNo = userNo
    }

    override fun getMethodName(): String {
        return "selectUserReadAuthorList"
    }
}

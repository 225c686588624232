/*
 * Open request narrowing a user's notes to a year and month. Both are held as strings that stay
 * empty until setData fills all four fields together.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetNoteDateList

open class ReqGetNoteDateList : ReqBaseObject(), ResponseOf<ResGetNoteDateList> {
    var userNo: Int = 0
    var storeId: String = ""
    var year: String = ""
    var month: String = ""

    /**
     * This takes storeId before userNo, the reverse of the field order above.
     */
    fun setData(storeId: String, userNo: Int, year: String, month: String) {
        this.storeId = storeId
        this.userNo = userNo
        this.year = year
        this.month = month
    }

    override fun getMethodName(): String {
        return "GetUserNoteDateList"
    }

}

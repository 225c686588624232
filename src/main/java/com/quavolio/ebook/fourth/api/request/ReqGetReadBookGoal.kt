/*
 * Open request for a user's reading target, keyed by store id and user number. These stay empty
 * and 0 until setData sets both together.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoal

open class ReqGetReadBookGoal : ReqBaseObject(), ResponseOf<ResGetReadBookGoal> {
    var userNo: Int = 0
    var storeId: String = ""

    fun setData(storeId: String, userNo: Int) {
        this.storeId = storeId
        this.userNo = userNo
    }

    override fun getMethodName(): String {
        return "selectUserReadTarget"
    }

}

/*
 * Request that saves a user's reading goal count, answered with ResSetReadBookGoal.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResSetReadBookGoal

open class ReqSetReadBookGoal : ReqBaseObject(), ResponseOf<ResSetReadBookGoal> {
    var tarGet    :Int = 0
    var userNo    :Int = 0
    var storeId   :String= ""

    /**
     * The count lands in tarGet; the parameters come as storeId, userNo, count, the reverse of the
     * field order.
     */
    fun setData(storeId : String, userNo : Int, count : Int) {
        this.tarGet   = count
        this.userNo   = userNo
        this.storeId  = storeId
    }

    override fun getMethodName(): String {
        return "InserteBookUserTarget"
    }
}

/*
 * Request for the user's reading display list, tied to ResLotReadingCategory as its response type
 * through ResponseOf.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResLotReadingCategory

@Suppress("MemberVisibilityCanBePrivate")
open class ReqLotReadingCategory : ReqBaseObject(), ResponseOf<ResLotReadingCategory> {
    var userNo :Int = 0
    var storeId :String= ""

    /**
     * Sets both fields at once; the parameter order is storeId then userNo, the reverse of the
     * field order.
     */
    fun setData(storeId : String, userNo : Int) {
        this.userNo = userNo
        this.storeId = storeId
    }

    override fun getMethodName(): String {
        return "selectUserReadDispList"
    }
}

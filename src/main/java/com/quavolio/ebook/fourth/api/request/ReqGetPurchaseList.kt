/*
 * Open purchase-list request bound to the nested type ResGetPurchaseList.PurchaseInfo.
 * ReqGetUserFlatRateList inherits its four fields and setData.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetPurchaseList

open class ReqGetPurchaseList : ReqBaseObject(), ResponseOf<ResGetPurchaseList.PurchaseInfo> {
    var userNo: Int = 0
    var storeId: String = ""
    var syncDate: String = ""
    var version: String = ""

    fun setData(storeId: String, userNo: Int, syncDate: String, version: String) {
        this.storeId = storeId
        this.userNo = userNo
        this.syncDate = syncDate
        this.version = version
    }

    /**
     * The compression=1 query string exists only here; the subclass override returns a name
     * without it.
     */
    override fun getMethodName(): String {
        return "GetPurchaseList?compression=1"
    }

}

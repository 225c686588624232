/*
 * Request for one ebook's flat-rate data whose declared response type is
 * ResGetPurchaseList.PurchaseInfo rather than a class of its own. setData fills every variable
 * field and wraps the ebook code in an Ebook.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetPurchaseList

class ReqGetEbookFlatRateList : ReqBaseObject(), ResponseOf<ResGetPurchaseList.PurchaseInfo> {
    var storeId: String = ""
    var userNo: Int = 0
    var syncDate: String = ""
    /**
     * Null until setData runs; setData creates a new Ebook holding the given code.
     */
    var ebook: Ebook? = null
    /**
     * A read-only string "2", unlike the integer version fields of sibling requests.
     */
    val version = "2"

    fun setData(storeId: String,
                userNo: Int,
                syncDate: String,
                ebookCode: Int) {
        this.storeId = storeId
        this.userNo = userNo
        this.syncDate = syncDate
        this.ebook = Ebook(ebookCode)
    }

    override fun getMethodName(): String {
        return "ReqGetEbookFlatRateList"
    }

    /**
     * Inner class, so each Ebook keeps a reference to the request that created it.
     */
    inner class Ebook (val ebookCode: Int = 0)

}

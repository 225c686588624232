/*
 * Requests one purchase: setData stores the store, user and sync date, and wraps the ebook code,
 * seller order code and sale type into a new Ebook. version stays fixed at "2".
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetPurchaseList

class ReqGetPurchaseSelect : ReqBaseObject(), ResponseOf<ResGetPurchaseList.PurchaseInfo> {
    var userNo: Int = 0
    var storeId: String = ""
    var syncDate: String = ""
    /**
     * This is null until setData runs, and each call replaces it with a fresh Ebook.
     */
    var ebook: Ebook? = null
    val version: String = "2"

    /**
     * Because Ebook is an inner class, it can only be built from a request instance, as setData
     * does.
     */
    inner class Ebook(
            val ebookCode: Int,
            val sellerOrderCd: String,
            val saleType: Int
    )

    fun setData(storeId: String, userNo: Int, syncDate: String, ebookCode: Int, sellerOrderCd: String, saleType: Int) {
        this.storeId = storeId
        this.userNo = userNo
        this.syncDate = syncDate
        this.ebook = Ebook(ebookCode, sellerOrderCd, saleType)
    }

    override fun getMethodName(): String {
        return "GetPurchaseSelect"
    }

}

/*
 * Hides a purchased product for a user. setData sets only userNo, so the purchase sequence must be
 * written through ebook.purchaseListSeq directly.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResHiddenProduct

class ReqHiddenProduct : ReqBaseObject(), ResponseOf<ResHiddenProduct> {
    var userNo: Int = 0
    var ebook: EbookInfo = EbookInfo()
    val storeId: String = "keph_yes24"


    inner class EbookInfo {
        /**
         * This stays 0 unless a caller sets it on ebook.
         */
        var purchaseListSeq: Int = 0
    }

    fun setData(userNo: Int) {
        this.userNo = userNo
    }

    override fun getMethodName(): String {
        return "RequestHiddenProduct"
    }
}

/*
 * Carries the order and product details for a finished download, with ResDownloadSuccess as its
 * response type and "setDownloadSuccess" as its method name. Callers fill it through setData,
 * which sets every field except storeId and version.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResDownloadSuccess

class ReqDownloadSuccess : ReqBaseObject(), ResponseOf<ResDownloadSuccess> {
    var drmType: Int = 0
    var orderDetailSeq: Int = 0
    var productCode: Int = 0
    var productType: Int = 0
    var sellerOrderCd: String? = ""
    var ebookCode: Int = 0
    var saleType: Int = 0
    var rentPeriod: Int = 0
    var orderSeq: Int = 0
    var purchaseListSeq: Int = 0
    var userNo: Int = 0
    /**
     * storeId and version are not touched by setData, so they keep these defaults unless assigned
     * directly.
     */
    var storeId = "keph_yes24"
    var version  = 3

    /**
     * Copies eleven values into the same-named fields; the order starts with drmType and ends with
     * userNo, unlike ReqGetDRMLicense.setData, so positional calls must follow this signature.
     */
    fun setData(drmType: Int,
                orderDetailSeq: Int,
                productCode: Int,
                productType: Int,
                sellerOrderCd: String?,
                ebookCode: Int,
                saleType: Int,
                rentPeriod: Int,
                orderSeq: Int,
                purchaseListSeq: Int,
                userNo: Int) {
        this.drmType = drmType
        this.orderDetailSeq = orderDetailSeq
        this.productCode = productCode
        this.productType = productType
        // A null sellerOrderCd is stored as null, replacing the empty-string default.
        this.sellerOrderCd = sellerOrderCd
        this.ebookCode = ebookCode
        this.saleType = saleType
        this.rentPeriod = rentPeriod
        this.orderSeq = orderSeq
        this.purchaseListSeq = purchaseListSeq
        this.userNo = userNo
    }

    override fun getMethodName(): String {
        return "setDownloadSuccess"
    }
}

/*
 * Request carrying order, product and rental details, with ResLicenseDRM as its response type and
 * "RequestDrmOrder" as its method name. Callers fill most fields through setData; the rest keep
 * their defaults or are assigned directly.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResLicenseDRM

class ReqGetDRMLicense : ReqBaseObject(), ResponseOf<ResLicenseDRM> {
    var userNo: Int = 0
    var drmType: Int = 0
    var productType: Int = 0
    var productCode: Int = 0
    var ebookCode: Int = 0
    var orderDetailSeq: Int = 0
    var purchaseListSeq: Int = 0
    var rentPeriod: Int = 0
    /**
     * Rental start and end are nullable strings, so setData may store null over the empty
     * defaults.
     */
    var rentStartDate : String? = ""
    var rentEndDate : String? = ""
    var saleType: Int = 0
    var sellerOrderCd: String? = ""
    /**
     * orderSeq, storeId and version are not set by setData; orderSeq stays 0 unless assigned
     * directly.
     */
    var orderSeq: Int = 0
    var storeId = "keph_yes24"
    var version  = 3

    /**
     * Takes twelve values starting with userNo; ReqDownloadSuccess.setData puts userNo last
     * instead, so positional calls written for one do not fit the other.
     */
    fun setData(userNo: Int,
                drmType: Int,
                productType: Int,
                productCode: Int,
                ebookCode: Int,
                orderDetailSeq: Int,
                purchaseListSeq: Int,
                rentPeriod: Int,
                rentStartDate : String?,
                rentEndDate : String?,
                saleType: Int,
                sellerOrderCd: String?
    ) {
        this.userNo = userNo
        this.drmType = drmType
        this.productType = productType
        this.productCode = productCode
        this.ebookCode = ebookCode
        this.orderDetailSeq = orderDetailSeq
        this.purchaseListSeq = purchaseListSeq
        this.rentPeriod = rentPeriod
        this.rentStartDate = rentStartDate
        this.rentEndDate = rentEndDate
        this.saleType = saleType
        this.sellerOrderCd = sellerOrderCd
    }

    override fun getMethodName(): String {
        return "RequestDrmOrder"
    }
}

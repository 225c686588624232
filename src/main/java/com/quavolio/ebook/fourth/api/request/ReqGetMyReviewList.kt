/*
 * Holds filter, sort and paging values for a review-list request. setData takes all six values in
 * one call, so each call overwrites every field.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetMyReviewList

class ReqGetMyReviewList : ReqBaseObject(), ResponseOf<ResGetMyReviewList> {
    var ebookCode: Int = 0
    var setYn: String = "N"
    var saleType: String = "02"
    var orderBy: Int = 1
    var pageNo: Int = 0
    var pageSize: Int = 0

    /**
     * Until this runs, pageNo and pageSize stay 0, while setYn, saleType and orderBy keep their
     * defaults "N", "02" and 1.
     */
    fun setData(ebookCode: Int, setYn: String, saleType: String, orderBy: Int, pageNo: Int, pageSize: Int) {
        this.ebookCode = ebookCode
        this.setYn = setYn
        this.saleType = saleType
        this.orderBy = orderBy
        this.pageNo = pageNo
        this.pageSize = pageSize
    }

    override fun getMethodName(): String {
        return "GetMyReviewList"
    }

}

/*
 * Request carrying one goods number, with ResGetAwordReviewInfo as its response type and
 * "GetAwordReviewInfo" as its method name.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewInfo

class ReqGetAwordReviewInfo : ReqYes24BaseObject(), ResponseOf<ResGetAwordReviewInfo> {

    var goodsNo: Int = 0

    fun setData(goodsNo: Int) {
        this.goodsNo = goodsNo
    }

    override fun getMethodName(): String {
        return "GetAwordReviewInfo"
    }
}

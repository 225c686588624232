/*
 * Request holding a review's sequence number and goods number, paired with ResDeleteMyReview as
 * its response type through ResponseOf and reporting "DeleteMyReview" as its method name.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResDeleteMyReview

class ReqDeleteMyReview : ReqYes24BaseObject(), ResponseOf<ResDeleteMyReview> {

    var seqNo: Int = 0
    var goodsNo: Int = 0

    fun setData(seqNo: Int, goodsNo: Int) {
        this.seqNo = seqNo
        this.goodsNo = goodsNo
    }

    override fun getMethodName(): String {
        return "DeleteMyReview"
    }
}

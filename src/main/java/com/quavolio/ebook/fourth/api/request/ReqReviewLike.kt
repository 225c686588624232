/*
 * Request that posts a review recommendation, built on ReqYes24BaseObject rather than
 * ReqBaseObject and answered with ResReviewLike.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResReviewLike

class ReqReviewLike : ReqYes24BaseObject(), ResponseOf<ResReviewLike> {
    var goodsNo   :Int = 0
    var seqNo     :Int = 0

    /**
     * Note the argument order: seqNo comes before goodsNo.
     */
    fun setData(seqNo : Int, goodsNo : Int) {
        this.seqNo = seqNo
        this.goodsNo = goodsNo
    }

    override fun getMethodName(): String {
        return "insertReviewToRecom"
    }
}

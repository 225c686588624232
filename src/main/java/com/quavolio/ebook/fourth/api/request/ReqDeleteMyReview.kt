package com.quavolio.ebook.fourth.api.request

class ReqDeleteMyReview : ReqYes24BaseObject() {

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

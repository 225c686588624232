package com.quavolio.ebook.fourth.api.request

class ReqGetAwordReviewInfo : ReqYes24BaseObject() {

    var goodsNo: Int = 0

    fun setData(goodsNo: Int) {
        this.goodsNo = goodsNo
    }

    override fun getMethodName(): String {
        return "GetAwordReviewInfo"
    }
}

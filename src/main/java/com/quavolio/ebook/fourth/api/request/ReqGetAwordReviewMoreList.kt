package com.quavolio.ebook.fourth.api.request

class ReqGetAwordReviewMoreList : ReqYes24BaseObject() {

    var star: Int = 0

    fun setData(star : Int) {
        this.star = star
    }

    override fun getMethodName(): String {
        return "GetAwordReviewMoreList"
    }
}

package com.quavolio.ebook.fourth.api.request

class ReqGetAwordReviewList : ReqYes24BaseObject() {
    override fun getMethodName(): String {
        return "GetAwordReviewList"
    }
}

package com.quavolio.ebook.fourth.api.request

class ReqGetBestSeller : ReqBaseObject() {
    override fun getMethodName(): String {
        return "GetBestGoodsDispList"
    }
}

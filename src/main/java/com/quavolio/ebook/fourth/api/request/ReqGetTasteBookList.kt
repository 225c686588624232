package com.quavolio.ebook.fourth.api.request

/**
 * Extends ReqYes24BaseObject, not ReqBaseObject, and adds no fields, only the method name.
 */
class ReqGetTasteBookList : ReqYes24BaseObject() {
    override fun getMethodName(): String {
        return "GetDispMemRecommendList"
    }
}

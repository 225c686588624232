package com.quavolio.ebook.fourth.api.request

/**
 * It has no fields of its own; the request is defined by the method name.
 */
class ReqGetTasteCategoryList : ReqYes24BaseObject() {
    override fun getMethodName(): String {
        return "GetCategoryList"
    }
}

package com.quavolio.ebook.fourth.api.request

/**
 * Unlike the other requests here, this one derives from ReqYes24BaseObject instead.
 */
class ReqSetTasteCategoryList : ReqYes24BaseObject() {
    var cateNo : String = ""

    fun setData(categoryNo : String)
    {
        cateNo = categoryNo
    }
    override val methodName: String
        get() = "GetCategoryInsert"
}

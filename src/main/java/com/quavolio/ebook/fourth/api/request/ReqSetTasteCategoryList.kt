/*
 * Holds one category number for the GetCategoryInsert method, built on ReqYes24BaseObject instead
 * of ReqBaseObject.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResSetTasteCategoryList

class ReqSetTasteCategoryList : ReqYes24BaseObject(), ResponseOf<ResSetTasteCategoryList> {
    var cateNo : String = ""

    /**
     * Until this is called, cateNo stays empty.
     */
    fun setData(categoryNo : String)
    {
        cateNo = categoryNo
    }
    override fun getMethodName() = "GetCategoryInsert"
}

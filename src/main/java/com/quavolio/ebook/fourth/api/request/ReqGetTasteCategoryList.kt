/*
 * Requests the category list with no parameters of its own, adding only a method name to the
 * inherited base request.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetTasteCategoryList

class ReqGetTasteCategoryList : ReqYes24BaseObject(), ResponseOf<ResGetTasteCategoryList> {
    override fun getMethodName(): String {
        return "GetCategoryList"
    }
}

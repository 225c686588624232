/*
 * Needs no fields of its own: only the method name is set here, and everything else is inherited
 * from its base class.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetTasteBookList

class ReqGetTasteBookList : ReqYes24BaseObject(), ResponseOf<ResGetTasteBookList> {
    override fun getMethodName(): String {
        return "GetDispMemRecommendList"
    }
}

/*
 * Request with no fields of its own, whose only content is the method name "GetAwordReviewList";
 * its response type is ResGetAwordReviewList.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewList

class ReqGetAwordReviewList : ReqYes24BaseObject(), ResponseOf<ResGetAwordReviewList> {
    override fun getMethodName(): String {
        return "GetAwordReviewList"
    }
}

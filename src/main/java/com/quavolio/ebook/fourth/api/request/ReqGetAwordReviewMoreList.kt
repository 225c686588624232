/*
 * Request holding a single star value, answered by ResGetAwordReviewMoreList under the method name
 * "GetAwordReviewMoreList".
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewMoreList

class ReqGetAwordReviewMoreList : ReqYes24BaseObject(), ResponseOf<ResGetAwordReviewMoreList> {

    /**
     * Stays 0 until setData or a direct assignment changes it.
     */
    var star: Int = 0

    fun setData(star : Int) {
        this.star = star
    }

    override fun getMethodName(): String {
        return "GetAwordReviewMoreList"
    }
}

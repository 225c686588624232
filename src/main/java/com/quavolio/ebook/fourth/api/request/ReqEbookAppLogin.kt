/*
 * Carries a username and password, both defaulting to empty strings, with ResEbookAppLogin as the
 * response type.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResEbookAppLogin

class ReqEbookAppLogin(var username: String = "", var password: String = "") : ReqBaseObject(), ResponseOf<ResEbookAppLogin> {
    /**
     * Returns an empty method name, unlike its siblings.
     */
    override fun getMethodName(): String {
        return ""
    }
}

/*
 * Fetches user blog info. It carries no fields and relies on its base class, overriding only the
 * method name.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetUserBlogInfo

class ReqGetUserBlogInfo : ReqYes24BaseObject(), ResponseOf<ResGetUserBlogInfo> {
    override fun getMethodName(): String {
        return "GetUserBlogInfo"
    }
}

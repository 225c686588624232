package com.quavolio.ebook.fourth.api.request

/**
 * It carries no parameters here; only the method name is supplied.
 */
class ReqGetUserBlogInfo : ReqYes24BaseObject() {
    override fun getMethodName(): String {
        return "GetUserBlogInfo"
    }
}

/*
 * Checks a one-time auth by authNo and reuses ResGetOneTimeAuthNumber as its response type.
 * storeId is a fixed val that cannot be changed.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetOneTimeAuthNumber

class ReqGetOneTimeAuthStatus : ReqBaseObject(), ResponseOf<ResGetOneTimeAuthNumber> {
    var authNo: Int = 0
    val storeId: String = "keph_yes24"

    override fun getMethodName(): String {
        return "GetOneTimeAuthStatus"
    }
}

/*
 * Requests a one-time auth number for userNo. storeId is a fixed val, so callers set only the user
 * number.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetOneTimeAuthNumber

class ReqGetOneTimeAuthNumber : ReqBaseObject(), ResponseOf<ResGetOneTimeAuthNumber> {
    var userNo: Int = 0
    val storeId: String = "keph_yes24"

    override fun getMethodName(): String {
        return "GetOneTimeAuthNumber"
    }
}

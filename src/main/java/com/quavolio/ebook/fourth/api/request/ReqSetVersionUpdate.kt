/*
 * Names the SetVersionUpdate method and carries a user number, which defaults to 0, plus a fixed
 * store id.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResBaseObject

class ReqSetVersionUpdate  : ReqBaseObject(), ResponseOf<ResBaseObject> {
    var userNo : Int = 0
    val storeId = "keph_yes24"

    override fun getMethodName() = "SetVersionUpdate"
}

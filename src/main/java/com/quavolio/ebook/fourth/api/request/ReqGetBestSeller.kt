/*
 * Request with no fields of its own, paired with ResGetBestSeller; the method name it reports is
 * "GetBestGoodsDispList", not the class name.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetBestSeller

class ReqGetBestSeller : ReqBaseObject(), ResponseOf<ResGetBestSeller> {
    override fun getMethodName(): String {
        return "GetBestGoodsDispList"
    }
}

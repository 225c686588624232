/*
 * Builds the taste-category request from a pair of Strings, and the second element of the pair is
 * what goes to setData.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.request.ReqSetTasteCategoryList

import io.reactivex.functions.Function

internal object SetTasteCategoryRequest : Function<Pair<String, String>, ReqSetTasteCategoryList>{
    override fun apply(t: Pair<String, String>): ReqSetTasteCategoryList {
        val reqObject = ReqSetTasteCategoryList()
        reqObject.setData(t.second)
        return reqObject
    }
}

/*
 * Creates a fresh ReqGetTasteCategoryList for each String it receives, without calling setData on
 * it.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.request.ReqGetTasteCategoryList

import io.reactivex.functions.Function

//builder
class TasteCategoryRequestBuilder : Function<String, ReqGetTasteCategoryList> {

    override
    fun apply(response: String): ReqGetTasteCategoryList {
        return ReqGetTasteCategoryList()
    }
}

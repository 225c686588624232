/*
 * Creates a fresh ReqGetTasteBookList for each String it receives, without calling setData on it.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.request.ReqGetTasteBookList

import io.reactivex.functions.Function

//builder
class TasteBookRequestBuilder : Function<String, ReqGetTasteBookList> {

    override
    fun apply(response: String): ReqGetTasteBookList {
        return ReqGetTasteBookList()
    }
}

/*
 * Wraps a single Int into a ReqRdAuthorBookList, passing a fixed client id and then that Int to
 * setData.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.request.ReqRdAuthorBookList

import io.reactivex.functions.Function

//builder
class RecommentAuthorRequestBuilder : Function<Int, ReqRdAuthorBookList> {

    override
    fun apply(response: Int): ReqRdAuthorBookList = ReqRdAuthorBookList().apply {
        setData("YOUR_CLIENT_ID", response)
    }
}

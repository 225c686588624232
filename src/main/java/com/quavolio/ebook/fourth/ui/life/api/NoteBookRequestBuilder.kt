/*
 * Builds a note book list request from an Int and String pair, giving setData a fixed client id,
 * then the first value, then the second.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.request.ReqGetNoteBookList

import io.reactivex.functions.Function

import kotlin.Pair

//builder
class NoteBookRequestBuilder : Function<Pair<Int, String>, ReqGetNoteBookList> {

    override
    fun apply(response: Pair<Int, String>): ReqGetNoteBookList =
            ReqGetNoteBookList().apply {
                setData("YOUR_CLIENT_ID", response.first, response.second)
            }
}

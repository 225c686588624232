/*
 * Builds a note book detail list request from an Int and String pair; setData receives a fixed
 * client id, then the pair's first and second values, in that order.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.request.ReqGetNoteBookDetailList

import io.reactivex.functions.Function

import kotlin.Pair

//builder
class NoteBookDetailRequestBuilder : Function<Pair<Int, String>, ReqGetNoteBookDetailList> {

    override
    fun apply(response: Pair<Int, String>): ReqGetNoteBookDetailList =
            ReqGetNoteBookDetailList().apply {
                setData("YOUR_CLIENT_ID", response.first, response.second)
            }
}

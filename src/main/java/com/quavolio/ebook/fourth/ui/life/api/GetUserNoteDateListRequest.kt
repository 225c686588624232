/*
 * Builds the note-date-list request from a triple of an Int and two Strings, which go to setData
 * in that order after a fixed first argument.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.request.ReqGetNoteDateList

import io.reactivex.functions.Function

internal object GetUserNoteDateListRequest: Function<Triple<Int, String, String>, ReqGetNoteDateList>{
    override fun apply(it: Triple<Int, String, String>): ReqGetNoteDateList {
        val req = ReqGetNoteDateList()
        req.setData("keph_yes24", it.first, it.second, it.third)
        return req
    }
}

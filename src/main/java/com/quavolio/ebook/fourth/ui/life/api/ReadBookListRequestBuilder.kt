/*
 * Builds a reading-calendar request by calling setData with a fixed string literal, followed by
 * the quadruple's Int and three Strings in field order, first to fourth.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.request.ReqGetLifeReadCalendar

import io.reactivex.functions.Function

object ReadBookListRequestBuilder : Function<Quadruple<Int, String, String, String>, ReqGetLifeReadCalendar> {
    override fun apply(it: Quadruple<Int, String, String, String>): ReqGetLifeReadCalendar {
        return ReqGetLifeReadCalendar().apply {
            setData("keph_yes24", it.first, it.second, it.third, it.fourth)
        }
    }
}

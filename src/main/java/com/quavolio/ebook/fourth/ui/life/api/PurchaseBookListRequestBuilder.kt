/*
 * Builds a purchase-calendar request by passing setData a fixed string literal first, then the
 * triple's Int and its two Strings, in that order.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.request.ReqGetLifePurchaseCalendar

import io.reactivex.functions.Function

object PurchaseBookListRequestBuilder : Function<Triple<Int, String, String>, ReqGetLifePurchaseCalendar> {
    override fun apply(it: Triple<Int, String, String>): ReqGetLifePurchaseCalendar {
        return ReqGetLifePurchaseCalendar().apply {
            setData("keph_yes24", it.first, it.second, it.third)
        }
    }
}

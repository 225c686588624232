/*
 * Sends a purchase-calendar request through API.request with no extra header map, unlike the
 * review-list calls, and emits the reply as an Observable.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqGetLifePurchaseCalendar
import com.quavolio.ebook.fourth.api.response.ResGetLifePurchaseCalendar

import io.reactivex.Observable
import io.reactivex.functions.Function

object PurchaseBookListCall : Function<ReqGetLifePurchaseCalendar, Observable<ResGetLifePurchaseCalendar>> {
    override fun apply(it: ReqGetLifePurchaseCalendar): Observable<ResGetLifePurchaseCalendar> {
        return API.request(it)
    }
}

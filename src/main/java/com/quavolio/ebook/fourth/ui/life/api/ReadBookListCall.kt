/*
 * Sends a reading-calendar request through API.request with no Authorization header, unlike the
 * review-list calls, and emits the ResGetLifeReadCalendar reply as an Observable.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqGetLifeReadCalendar
import com.quavolio.ebook.fourth.api.response.ResGetLifeReadCalendar

import io.reactivex.Observable
import io.reactivex.functions.Function

object ReadBookListCall : Function<ReqGetLifeReadCalendar, Observable<ResGetLifeReadCalendar>> {
    override fun apply(it: ReqGetLifeReadCalendar): Observable<ResGetLifeReadCalendar> {
        return API.request(it)
    }
}

/*
 * Serves as the RxJava step that sends a built note-date-list request through API.request and
 * hands back the server response as an Observable.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqGetNoteDateList
import com.quavolio.ebook.fourth.api.response.ResGetNoteDateList

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object GetUserNoteDateListCall : Function<ReqGetNoteDateList, Observable<ResGetNoteDateList>>{
    override fun apply(t: ReqGetNoteDateList): Observable<ResGetNoteDateList> {
        return API.request(t)
    }

}

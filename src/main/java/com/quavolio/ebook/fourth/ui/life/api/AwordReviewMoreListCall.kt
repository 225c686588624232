/*
 * Sends a follow-up review-list request through API.request with a bearer Authorization header
 * formed from the constructor's token, and emits the ResGetAwordReviewMoreList reply as an
 * Observable.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewMoreList
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewMoreList

import io.reactivex.Observable
import io.reactivex.functions.Function

class AwordReviewMoreListCall(val authToken: String) : Function<ReqGetAwordReviewMoreList, Observable<ResGetAwordReviewMoreList>> {
    override fun apply(it: ReqGetAwordReviewMoreList): Observable<ResGetAwordReviewMoreList> {
        return API.request(it, mutableMapOf("Authorization" to "Bearer ${authToken}"))
    }
}

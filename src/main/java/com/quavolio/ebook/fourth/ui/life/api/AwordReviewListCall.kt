/*
 * Sends a review-list request through API.request with a bearer Authorization header built from
 * the token given at construction, and hands back the reply as an Observable stream.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewList
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewList

import io.reactivex.Observable
import io.reactivex.functions.Function

class AwordReviewListCall(val authToken: String) : Function<ReqGetAwordReviewList, Observable<ResGetAwordReviewList>> {
    override fun apply(it: ReqGetAwordReviewList): Observable<ResGetAwordReviewList> {
        return API.request(it, mutableMapOf("Authorization" to "Bearer ${authToken}"))
    }
}

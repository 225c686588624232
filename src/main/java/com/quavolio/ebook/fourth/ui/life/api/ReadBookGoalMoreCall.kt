/*
 * Sends a ReqGetReadBookGoalMore through API.request without an Authorization header, unlike the
 * review-list calls, and emits the ResGetReadBookGoalMore reply as an Observable stream.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoalMore
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoalMore

import io.reactivex.Observable
import io.reactivex.functions.Function

object ReadBookGoalMoreCall : Function<ReqGetReadBookGoalMore, Observable<ResGetReadBookGoalMore>> {
    override fun apply(it: ReqGetReadBookGoalMore): Observable<ResGetReadBookGoalMore> {
        return API.request(it)
    }
}

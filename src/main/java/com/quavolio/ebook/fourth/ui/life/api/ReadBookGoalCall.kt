/*
 * Sends a ReqGetReadBookGoal through API.request without an Authorization header, unlike the
 * review-list calls, and returns the ResGetReadBookGoal reply as an Observable.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoal
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoal

import io.reactivex.Observable
import io.reactivex.functions.Function

object ReadBookGoalCall : Function<ReqGetReadBookGoal, Observable<ResGetReadBookGoal>> {
    override fun apply(it: ReqGetReadBookGoal): Observable<ResGetReadBookGoal> {
        return API.request(it)
    }
}

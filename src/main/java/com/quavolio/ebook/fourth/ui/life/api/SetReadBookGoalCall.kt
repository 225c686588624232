/*
 * Serves as the RxJava step that sends a reading-goal request through API.request and returns the
 * server response as an Observable.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqSetReadBookGoal
import com.quavolio.ebook.fourth.api.response.ResSetReadBookGoal

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object SetReadBookGoalCall: Function<ReqSetReadBookGoal, Observable<ResSetReadBookGoal>> {
    override fun apply(t: ReqSetReadBookGoal): Observable<ResSetReadBookGoal> {
        return API.request(t)
    }
}

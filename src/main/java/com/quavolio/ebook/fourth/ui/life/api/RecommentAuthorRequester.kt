/*
 * Sends a ReqRdAuthorBookList through API.request without a header map and returns the response
 * Observable, so it can feed a flatMap in an RxJava chain.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqRdAuthorBookList
import com.quavolio.ebook.fourth.api.response.ResRdAuthorBookList

import io.reactivex.Observable
import io.reactivex.functions.Function

class RecommentAuthorRequester(
) : Function<ReqRdAuthorBookList, Observable<ResRdAuthorBookList>> {
    override
    fun apply(response: ReqRdAuthorBookList): Observable<ResRdAuthorBookList> {
        return API.request(response)
    }
}

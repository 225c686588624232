/*
 * Sends a taste book list request through API.request with an Authorization header of the form
 * Bearer followed by the token given at construction, returning the response Observable.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqGetTasteBookList
import com.quavolio.ebook.fourth.api.response.ResGetTasteBookList

import io.reactivex.Observable
import io.reactivex.functions.Function

class TasteBookRequester(
        private val authToken : String
) : Function<ReqGetTasteBookList, Observable<ResGetTasteBookList>> {
    override
    fun apply(response: ReqGetTasteBookList): Observable<ResGetTasteBookList> {
        return API.request(response, mutableMapOf("Authorization" to "Bearer ${authToken}"))
    }
}

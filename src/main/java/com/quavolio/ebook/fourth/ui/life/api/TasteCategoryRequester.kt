/*
 * Sends a taste category list request through API.request, adding an Authorization header built as
 * Bearer followed by the token held since construction, and returns the response Observable.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqGetTasteCategoryList
import com.quavolio.ebook.fourth.api.response.ResGetTasteCategoryList

import io.reactivex.Observable
import io.reactivex.functions.Function

class TasteCategoryRequester(
        private val authToken: String
) : Function<ReqGetTasteCategoryList, Observable<ResGetTasteCategoryList>> {
    override
    fun apply(response: ReqGetTasteCategoryList): Observable<ResGetTasteCategoryList> {
        return API.request(response, mutableMapOf("Authorization" to "Bearer ${authToken}"))
    }
}

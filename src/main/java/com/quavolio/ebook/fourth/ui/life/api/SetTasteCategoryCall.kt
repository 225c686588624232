/*
 * Sends a taste-category request with an Authorization header and returns the response as an
 * Observable, for use as an RxJava mapping step.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqSetTasteCategoryList
import com.quavolio.ebook.fourth.api.response.ResSetTasteCategoryList

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class SetTasteCategoryCall(private val authToken: String) : Function<ReqSetTasteCategoryList, Observable<ResSetTasteCategoryList>>{
    override fun apply(t: ReqSetTasteCategoryList): Observable<ResSetTasteCategoryList> {
        // A new header map is built on each call and carries the constructor's token in the Bearer
        // scheme.
        val headerMap = mutableMapOf<String, String>()
        headerMap.put("Authorization", "Bearer $authToken")
        return API.request(t, headerMap)
    }
}

/*
 * Contract that each network backend implements and NetworkProvider forwards to. A request is
 * described either by an APIRequest with an explicit result class, or by a request object alone,
 * optionally with headers or a URL. In that second form the generic U names the decoded response
 * type.
 */
package com.quavolio.ebook.fourth.api.network

import com.quavolio.ebook.fourth.api.APIRequest
import com.quavolio.ebook.fourth.api.APIResponse
import io.reactivex.Observable
import kotlin.reflect.KClass

interface NetworkProviding {
    fun requestString(apiRequest: APIRequest): Observable<Pair<APIResponse, String>>
    fun requestJSON(apiRequest: APIRequest): Observable<Pair<APIResponse, Map<String, Any>>>
    fun <T : Any> requestJsonObject(apiRequest: APIRequest, classOfT: KClass<T>): Observable<T>
    fun <T, U : Any> requestJsonObject(requestObject: T): Observable<U>
    fun <T, U : Any> requestJsonObject(requestObject: T, headers: Map<String, String>?): Observable<U>

    fun <T, U: Any> requestJsonObject(url: String, headers: Map<String, String>?, reqObject: T): Observable<U>
    fun<T : Any> requestXmlObject(apiRequest: APIRequest, classOfT: Class<T>): Observable<T>
    fun <T : Any> requestFormObject(apiRequest: APIRequest, classOfT: KClass<T>
    ): Observable<T>
}

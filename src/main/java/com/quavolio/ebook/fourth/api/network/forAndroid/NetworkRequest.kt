/*
 * Declares the network operations that NetworkProviderAndroid forwards to. Some take an APIRequest
 * and return a raw JSON map, a string, a typed object decoded from JSON, form or XML, or the
 * APIResponse paired with the raw result. The generic overloads take only a request object,
 * optionally with headers and an explicit URL.
 */
package com.quavolio.ebook.fourth.api.network.forAndroid

import com.quavolio.ebook.fourth.api.APIRequest
import com.quavolio.ebook.fourth.api.APIResponse

import io.reactivex.Observable

import kotlin.Pair
import kotlin.reflect.KClass

interface NetworkRequest {
    fun requestJSON(request: APIRequest): Observable<Pair<APIResponse, Map<String, Any>>>
    fun <T : Any> requestJsonObject(request: APIRequest, classOfT: KClass<T>): Observable<T>
    fun <T : Any> requestFormObject(request: APIRequest, classOfT: KClass<T>): Observable<T>
    fun requestString(request: APIRequest): Observable<Pair<APIResponse, String>>
    fun <T, U : Any> requestJsonObject(requestObject: T): Observable<U>
    fun <T, U : Any> requestJsonObject(requestObject: T, headers: Map<String, String>?) : Observable<U>
    fun <T, U : Any> requestJsonObject(url: String, headers: Map<String, String>?, reqObject : T) : Observable<U>
    fun <T : Any> requestXmlObject(request : APIRequest, classOfT: Class<T>) : Observable<T>
}

/*
 * Facade that passes each call unchanged to a NetworkProviding obtained from
 * NetworkProviderFactory and returns its RxJava Observable. That Observable carries the response
 * paired with raw text or a map, or a decoded object.
 */
package com.quavolio.ebook.fourth.api.network

import com.quavolio.ebook.fourth.api.APIRequest
import com.quavolio.ebook.fourth.api.APIResponse
import io.reactivex.Observable
import kotlin.reflect.KClass

class NetworkProvider {
    /**
     * Resolved once per instance, so changing the backend only means changing
     * NetworkProviderFactory.make.
     */
    private val provider: NetworkProviding = NetworkProviderFactory.make()

    fun requestString(apiRequest: APIRequest): Observable<Pair<APIResponse, String>> {
        return this.provider.requestString(apiRequest)
    }

    fun requestJSON(apiRequest: APIRequest): Observable<Pair<APIResponse, Map<String, Any>>> {
        return this.provider.requestJSON(apiRequest)
    }

    fun <T: Any> requestJsonObject(apiRequest: APIRequest, classOfT: KClass<T>): Observable<T> {
        return this.provider.requestJsonObject(apiRequest, classOfT)
    }

    /**
     * U appears only in the return type, so callers must state it or let the expected type supply
     * it.
     */
    fun <T, U : Any> requestJsonObject(requestObject: T): Observable<U> {
        return this.provider.requestJsonObject(requestObject)
    }

    fun <T, U : Any> requestJsonObject(requestObject: T, headers: Map<String, String>?): Observable<U> {
        return this.provider.requestJsonObject(requestObject, headers)
    }

    fun <T, U : Any> requestJsonObject(url: String, headers: Map<String, String>?, reqObject: T): Observable<U> {
        return this.provider.requestJsonObject(url, headers, reqObject)
    }

    /**
     * Takes a Java Class, unlike the KClass used by the JSON and form variants.
     */
    fun<T : Any> requestXmlObject(apiRequest: APIRequest,
    classOfT: Class<T>): Observable<T> {
        return this.provider.requestXmlObject(apiRequest, classOfT)
    }

    fun<T : Any> requestFormObject(apiRequest: APIRequest,
                                 classOfT: KClass<T>) : Observable<T> {
        return this.provider.requestFormObject(apiRequest, classOfT)
    }
}

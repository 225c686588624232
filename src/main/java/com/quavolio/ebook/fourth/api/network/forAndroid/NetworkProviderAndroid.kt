/*
 * Implements NetworkProviding by passing every call, with its arguments unchanged, to the injected
 * NetworkRequest and returning that Observable as is. The class holds no other state, so
 * threading, error handling and decoding depend entirely on the NetworkRequest implementation
 * supplied to the constructor.
 */
package com.quavolio.ebook.fourth.api.network.forAndroid

import com.quavolio.ebook.fourth.api.APIRequest
import com.quavolio.ebook.fourth.api.APIResponse
import com.quavolio.ebook.fourth.api.network.NetworkProviding

import io.reactivex.Observable

import kotlin.Pair
import kotlin.reflect.KClass

class NetworkProviderAndroid(private val networkRequest: NetworkRequest)  : NetworkProviding {

    override fun requestJSON(apiRequest: APIRequest): Observable<Pair<APIResponse, Map<String, Any>>>  {
        return networkRequest.requestJSON(apiRequest)
    }

    override fun <T : Any> requestJsonObject(apiRequest: APIRequest, classOfT: KClass<T>): Observable<T> {
        return networkRequest.requestJsonObject(apiRequest, classOfT)
    }

    override fun <T : Any> requestFormObject(apiRequest: APIRequest, classOfT: KClass<T>): Observable<T> {
        return networkRequest.requestFormObject(apiRequest, classOfT)
    }

    override fun requestString(apiRequest: APIRequest): Observable<Pair<APIResponse, String>> {
        return networkRequest.requestString(apiRequest)
    }

    /**
     * No class token is passed in, so U is fixed only by the type the caller expects. Type
     * inference passes U straight through to the delegate.
     */
    override  fun <T, U : Any> requestJsonObject(requestObject: T): Observable<U> {
        return networkRequest.requestJsonObject(requestObject)
    }

    /**
     * headers may be null; the delegate decides what null means.
     */
    override  fun <T, U : Any> requestJsonObject(requestObject: T, headers: Map<String, String>?) : Observable<U> {
        return networkRequest.requestJsonObject(requestObject, headers)
    }

    /**
     * Same as the overload above, except that the target URL is given explicitly instead of being
     * derived from the request object.
     */
    override  fun <T, U : Any> requestJsonObject(url: String, headers: Map<String, String>?, reqObject : T) : Observable<U> {
        return networkRequest.requestJsonObject(url, headers, reqObject)
    }

    /**
     * Takes a Java Class instead of a KClass, so Kotlin callers pass Foo::class.java here.
     */
    override fun <T : Any> requestXmlObject(apiRequest : APIRequest, classOfT: Class<T>) : Observable<T>{
        return networkRequest.requestXmlObject(apiRequest, classOfT)
    }
}

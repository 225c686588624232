/*
 * Turns request objects into RxJava Observables that make the network call away from the caller's
 * thread. Every overload wraps its input in Observable.just, moves downstream work to the io
 * scheduler with observeOn, and in flatMap hands the input to a NetworkProvider built for that
 * emission, returning that provider's Observable. The ResponseOf overloads carry the answer type
 * in the request type itself and forward to the generic overloads with T fixed to ResponseOf<U>.
 */
package com.quavolio.ebook.fourth.api

import com.quavolio.ebook.fourth.api.network.NetworkProvider
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlin.reflect.KClass

/**
 * Implemented by a request class whose answer is a U, so that API.request(it) needs no type
 * arguments.
 */
interface ResponseOf<U : Any>

class API {

    companion object {

        fun<T, U : Any> request(request: T, header: Map<String, String>?) : Observable<U> {
            // Because observeOn comes before flatMap, the NetworkProvider call runs on an io
            // thread while just emits on the subscribing thread.
            return Observable.just(request)
                .observeOn(Schedulers.io())
                .flatMap {
                    val networkProvider = NetworkProvider()
                    networkProvider.requestJsonObject<T, U>(it, header) }
        }

        /**
         * Resolves to the two-argument generic overload above, so the header map is passed through
         * unchanged.
         */
        fun <U : Any> request(request: ResponseOf<U>, header: Map<String, String>?): Observable<U> =
            API.request<ResponseOf<U>, U>(request, header)

        /**
         * Resolves to the one-argument generic overload, which calls NetworkProvider without any
         * header map.
         */
        fun <U : Any> request(request: ResponseOf<U>): Observable<U> = API.request<ResponseOf<U>, U>(request)

        fun <U : Any> request(url: String, headers: Map<String, String>?, requestObject: ResponseOf<U>): Observable<U> =
            API.request<ResponseOf<U>, U>(url, headers, requestObject)

        fun<T, U : Any> request(requestObject: T) : Observable<U> {
            return Observable.just(requestObject)
                .observeOn(Schedulers.io())
                .flatMap {
                    val networkProvider = NetworkProvider()
                    networkProvider.requestJsonObject<T, U>(it)
                }
        }

        fun request(request: APIRequest): Observable<Pair<APIResponse, String>> {
            return Observable.just(request)
                .observeOn(Schedulers.io())
                .flatMap { NetworkProvider().requestString(it) }
        }

        fun<T : Any> request(request: APIRequest, classOfT: KClass<T>): Observable<T> {
            return Observable.just(request)
                .observeOn(Schedulers.io())
                .flatMap { NetworkProvider().requestJsonObject(it, classOfT) }
        }

        fun<T, U : Any> request(url: String, headers: Map<String, String>?, requestObject: T): Observable<U> {
            // The emitted true is only a trigger; url, headers and requestObject are captured by
            // the lambda rather than flowing through the stream.
            return Observable.just(true)
                .observeOn(Schedulers.io())
                .flatMap {
                    NetworkProvider().requestJsonObject(url, headers, requestObject)
                }
        }

        fun<T : Any> requestXmlObject(
            request: APIRequest,
            classOfT: Class<T>
        ): Observable<T> {
            return Observable.just(request)
                .observeOn(Schedulers.io())
                .flatMap {
                    val networkProvider = NetworkProvider()
                    networkProvider.requestXmlObject<T>(it, classOfT)
                }
        }

        fun<T : Any> requestFormObject(request: APIRequest, classOfT: KClass<T>): Observable<T> {
            return Observable.just(request)
                .observeOn(Schedulers.io())
                .flatMap { NetworkProvider().requestFormObject(it, classOfT) }
        }
    }

}

/*
 * Sends API requests through one shared OkHttp client and turns the replies into RxJava
 * Observables of maps, typed objects, strings or XML-bound objects. The methods that take an
 * APIRequest build a Retrofit instance on each call and pick the HTTP verb from request.method.
 * For their body they use either the companion's params helper (JSON) or the request's parameter
 * map (form fields). All but the XML method move the response handling onto the IO scheduler. The
 * requestJsonObject overloads that take a request object instead dispatch on its runtime type to a
 * matching APIService method at a fixed base URL.
 */
package com.quavolio.ebook.fourth.api.network.forAndroid

import com.google.gson.Gson
import com.quavolio.ebook.fourth.api.APIRequest
import com.quavolio.ebook.fourth.api.APIResponse
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.request.ReqAnnotationSyncUp
import com.quavolio.ebook.fourth.api.request.ReqBookClubCouponInsert
import com.quavolio.ebook.fourth.api.request.ReqBookshelfSync
import com.quavolio.ebook.fourth.api.request.ReqDeleteMyQa
import com.quavolio.ebook.fourth.api.request.ReqDeleteMyReview
import com.quavolio.ebook.fourth.api.request.ReqDeviceBookClubCouponInsert
import com.quavolio.ebook.fourth.api.request.ReqDownloadSuccess
import com.quavolio.ebook.fourth.api.request.ReqEbookAppLogin
import com.quavolio.ebook.fourth.api.request.ReqEbookBookClubUserInfo
import com.quavolio.ebook.fourth.api.request.ReqEbookReadList
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewInfo
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewList
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewMoreList
import com.quavolio.ebook.fourth.api.request.ReqGetBestSeller
import com.quavolio.ebook.fourth.api.request.ReqGetContentsText
import com.quavolio.ebook.fourth.api.request.ReqGetDRMLicense
import com.quavolio.ebook.fourth.api.request.ReqGetEbookFinishInfo
import com.quavolio.ebook.fourth.api.request.ReqGetEbookFlatRateList
import com.quavolio.ebook.fourth.api.request.ReqGetLifePurchaseCalendar
import com.quavolio.ebook.fourth.api.request.ReqGetLifeReadCalendar
import com.quavolio.ebook.fourth.api.request.ReqGetLoginPurchaseList
import com.quavolio.ebook.fourth.api.request.ReqGetMyQaDetail
import com.quavolio.ebook.fourth.api.request.ReqGetMyQaDetailList
import com.quavolio.ebook.fourth.api.request.ReqGetMyReviewList
import com.quavolio.ebook.fourth.api.request.ReqGetNoteBookDetailList
import com.quavolio.ebook.fourth.api.request.ReqGetNoteBookList
import com.quavolio.ebook.fourth.api.request.ReqGetNoteDateList
import com.quavolio.ebook.fourth.api.request.ReqGetOneTimeAuthNumber
import com.quavolio.ebook.fourth.api.request.ReqGetOneTimeAuthStatus
import com.quavolio.ebook.fourth.api.request.ReqGetPurchaseList
import com.quavolio.ebook.fourth.api.request.ReqGetPurchaseSelect
import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoal
import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoalMore
import com.quavolio.ebook.fourth.api.request.ReqGetTasteBookList
import com.quavolio.ebook.fourth.api.request.ReqGetTasteCategoryList
import com.quavolio.ebook.fourth.api.request.ReqGetUserBlogInfo
import com.quavolio.ebook.fourth.api.request.ReqGetUserFlatRateList
import com.quavolio.ebook.fourth.api.request.ReqHiddenProduct
import com.quavolio.ebook.fourth.api.request.ReqInsertMyQaDetail
import com.quavolio.ebook.fourth.api.request.ReqInsertMyReview
import com.quavolio.ebook.fourth.api.request.ReqLotReadingCategory
import com.quavolio.ebook.fourth.api.request.ReqRdAuthorBookList
import com.quavolio.ebook.fourth.api.request.ReqReviewLike
import com.quavolio.ebook.fourth.api.request.ReqSetEbookB2bNotify
import com.quavolio.ebook.fourth.api.request.ReqSetEbookCalendarImage
import com.quavolio.ebook.fourth.api.request.ReqSetFileUpload
import com.quavolio.ebook.fourth.api.request.ReqSetReadBookGoal
import com.quavolio.ebook.fourth.api.request.ReqSetTasteCategoryList
import com.quavolio.ebook.fourth.api.request.ReqSetVersionUpdate
import com.quavolio.ebook.fourth.api.request.ReqTypingErrorReport
import com.quavolio.ebook.fourth.api.request.ReqUpdateMyQaDetail
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceAuth
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceCheck
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceDelete
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceUpdate
import com.quavolio.ebook.fourth.api.request.RequestCremaCouponRegist
import com.quavolio.ebook.fourth.util.Extension
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import kotlin.io.use
import kotlin.reflect.KClass
import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.TlsVersion
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url
import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister

/**
 * Holds no instance state, so each call depends only on its arguments and on the client shared
 * through the companion.
 */
class RetrofitNetworkRequest : NetworkRequest {

    /**
     * Shared by every instance, so the timeouts, TLS settings and StoreRedirect interceptor apply
     * to every request sent from here, whichever Retrofit instance sends it.
     */
    companion object {
        private val okHttpClient : OkHttpClient
        /**
         * Starts from the COMPATIBLE_TLS cipher suites and limits the protocol to the three listed
         * TLS versions. It is paired with CLEARTEXT below, so the client accepts both https and
         * plain http URLs.
         */
        private val connectionSpec  : ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
            .tlsVersions(TlsVersion.TLS_1_0, TlsVersion.TLS_1_1, TlsVersion.TLS_1_2)
            .build()

        init {
            // Assigned in init rather than at declaration because it reads connectionSpec.
            // Companion initializers run in textual order, so connectionSpec is already set when
            // this block runs. Each of the three timeouts is 30 seconds.
            okHttpClient = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .connectionSpecs(listOf(connectionSpec, ConnectionSpec.CLEARTEXT))
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(storeserver.StoreRedirect())
                    .build()
        }

        /**
         * Builds the body for NetrofitApi calls. A null parameter object gives an empty body with
         * no content type. Anything else is serialized by Extension.toJson and sent as UTF-8 JSON.
         */
        fun params(params: Any?): RequestBody {
            if(params == null) {
                return RequestBody.create(null, "")
            }

            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Extension.toJson(params))
        }
    }

    /**
     * Sends the parameters as a JSON body and yields the status, URL and a single-value header
     * map, paired with the body parsed into a generic map.
     */
    override fun requestJSON(request: APIRequest): Observable<Pair<APIResponse, Map<String, Any>>> {
        // Passed to Retrofit as @Url. An absolute URL there replaces the builder's base URL, so
        // the base only matters when absoluteString returns a relative path.
        val url = request.absoluteString()
        // A new Retrofit instance and NetrofitApi proxy are built on every call. No converter
        // factory is added, which works only because the interface uses RequestBody and
        // ResponseBody, types Retrofit handles itself. createAsync makes the Observable enqueue
        // the call instead of blocking the subscribing thread.
        val request2 = Retrofit.Builder()
                .baseUrl("https://svc.ebook-store.example")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build().create(NetrofitApi::class.java)

        // Built before the verb is known, so a GET still serializes the parameters even though its
        // branch never sends them.
        val body = params(request.parameters)

        // The when is an expression with no else, so it must stay exhaustive over
        // APIRequest.Method. A new method value stops this from compiling until it gets a branch.
        val observable:Observable<Response<ResponseBody>> = when(request.method) {
            APIRequest.Method.post   -> request2.postRequest(url, body, request.headers)
            APIRequest.Method.get    -> request2.getRequest(url, request.headers)
            APIRequest.Method.delete -> request2.deleteRequest(url, body, request.headers)
            APIRequest.Method.put    -> request2.putRequest(url, body, request.headers)
        }

        // observeOn moves the map onto the IO scheduler, so header collection and JSON parsing run
        // there rather than on OkHttp's callback thread.
        return observable.observeOn(Schedulers.io()).map {
            // Any non-2xx status becomes Errors.responseMessage carrying the status message and
            // code, which RxJava delivers to onError. A 404, for example, never reaches the JSON
            // parse.
            if(!it.isSuccessful) {
                throw Errors.responseMessage(it.message(), it.code())
            }

            // A response without a body fails with Errors.responseDataIsNull before any parsing.
            // The stream is read once and is closed by the use block below.
            val stream = it.body()?.source()?.inputStream() ?: throw Errors.responseDataIsNull

            // 헤더 정보를 맵으로 변환
            val headers = mutableMapOf<String, String>()
            // Stays utf-8 unless the Content-Type names a charset. For example, "application/json;
            // charset=ISO-8859-1" replaces it with "ISO-8859-1", while a missing content type or
            // charset leaves the default.
            var charset = "utf-8"

            // OkHttp's get returns the last value of a repeated header, so this map keeps only one
            // value per name. requestString keeps them all.
            it.headers().names().forEach { name ->
                it.headers()[name]?.apply {
                    headers[name] = this
                }
            }
            it.body()?.contentType()?.charset()?.let { c -> charset = c.name() }

            // use closes the stream even if Gson throws. Parsing into Map gives nested objects as
            // maps, arrays as lists and every JSON number as Double, for example 3 becomes 3.0.
            stream.use { source ->
                @Suppress("UNCHECKED_CAST")
                val json = Gson().fromJson(InputStreamReader(source, charset), Map::class.java) as Map<String, Any>
                // The URL in the result is the string this method computed, not one read back from
                // the response.
                Pair(APIResponse(it.code(), url, headers), json)
            }
        }
    }

    /**
     * Builds and sends the request the same way as requestJSON but parses the body straight into
     * classOfT. The status code is not checked here, so any response that has a body is parsed as
     * T.
     */
    override fun<T: Any> requestJsonObject(request: APIRequest, classOfT: KClass<T>): Observable<T> {
        val url = request.absoluteString()
        val request2 = Retrofit.Builder()
                .baseUrl("https://svc.ebook-store.example")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build().create(NetrofitApi::class.java)

        val body = params(request.parameters)

        val observable:Observable<Response<ResponseBody>> = when(request.method) {
            APIRequest.Method.post   -> request2.postRequest(url, body, request.headers)
            APIRequest.Method.get    -> request2.getRequest(url, request.headers)
            APIRequest.Method.delete -> request2.deleteRequest(url, body, request.headers)
            APIRequest.Method.put    -> request2.putRequest(url, body, request.headers)
        }


        return observable.observeOn(Schedulers.io())
                .map {
                    // InputStreamReader is given no charset, so it decodes with the platform
                    // default and ignores any charset in the Content-Type. A missing body raises
                    // Errors.responseDataIsNull.
                    Gson().fromJson(InputStreamReader(it.body()?.byteStream() ?: throw Errors.responseDataIsNull), classOfT.java)
                }
    }

    /**
     * Sends request.parameters as form fields through FormToResponseApiService and parses the
     * reply into classOfT with Gson. As in the JSON variant, the status code is not checked.
     */
    override fun <T : Any> requestFormObject(request: APIRequest, classOfT: KClass<T>): Observable<T> {
        val url = request.absoluteString()
        val request2 = Retrofit.Builder()
                .baseUrl("https://svc.ebook-store.example")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build().create(FormToResponseApiService::class.java)

        // The unchecked cast runs before any request is sent. A null parameters value fails here
        // because the target type is non-null, and that includes GET, which never uses the map.
        @Suppress("UNCHECKED_CAST")
        val parameters = request.parameters as Map<String, Any>

        val observable:Observable<Response<ResponseBody>> = when(request.method) {
            APIRequest.Method.post   -> request2.postRequest(url, parameters, request.headers)
            // GET carries no form body, so the parameters are dropped and only the URL and headers
            // are sent.
            APIRequest.Method.get    -> request2.getRequest(url, request.headers)
            APIRequest.Method.delete -> request2.deleteRequest(url, parameters, request.headers)
            APIRequest.Method.put    -> request2.putRequest(url, parameters, request.headers)
        }


        return observable.observeOn(Schedulers.io())
                .map {
                    Gson().fromJson(InputStreamReader(it.body()?.byteStream() ?: throw Errors.responseDataIsNull), classOfT.java)
                }
    }

    /**
     * Returns the status, URL and full header multimap with the raw body as a string. Error
     * statuses are not filtered out, so their bodies come through as text.
     */
    override fun requestString(request: APIRequest): Observable<Pair<APIResponse, String>> {
        val request2 = Retrofit.Builder()
                .baseUrl("https://svc.ebook-store.example")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build().create(FormToResponseApiService::class.java)

        // Same cast rule as in requestFormObject: the map must be non-null even for GET.
        @Suppress("UNCHECKED_CAST")
        val parameters = request.parameters as Map<String, Any>

        val data : Observable<Response<ResponseBody>> = when(request.method) {
            APIRequest.Method.post   -> request2.postRequest(request.absoluteString(), parameters, request.headers)
            APIRequest.Method.get    -> request2.getRequest(request.absoluteString(), request.headers)
            APIRequest.Method.delete -> request2.deleteRequest(request.absoluteString(), parameters, request.headers)
            APIRequest.Method.put    -> request2.putRequest(request.absoluteString(), parameters, request.headers)
        }

        return data.observeOn(Schedulers.io())
                .map {
                    // toMultimap keeps every value of a repeated header, unlike requestJSON's map.
                    // Kotlin's String(ByteArray) decodes as UTF-8 whatever the Content-Type says.
                    // body()!! throws NullPointerException when there is no body, and bytes()
                    // reads the whole body and closes it.
                    APIResponse(it.code(), request.absoluteString(), it.headers().toMultimap()) to String(it.body()!!.bytes())
                }
    }

    /**
     * Sends form fields and binds the XML reply to type with Simple XML. No observeOn is applied,
     * so the conversion runs on whichever thread delivers the response.
     */
    override fun <T : Any> requestXmlObject(request: APIRequest, type: Class<T>): Observable<T> {
        // Kept in a variable because the converter lookup below needs this Retrofit instance as an
        // argument.
        val retrofitClient = Retrofit.Builder()
                .baseUrl("https://svc.ebook-store.example")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build()

        val request2 = retrofitClient.create(FormToXmlApiService::class.java)

        @Suppress("UNCHECKED_CAST")
        val parameters = request.parameters as Map<String, Any>

        // Same verb selection as the other methods. The result is an Observable of the raw
        // Response.
        val myapi = when (request.method) {
            APIRequest.Method.post      -> request2.postRequest(request.absoluteString(), parameters, request.headers)
            APIRequest.Method.get       -> request2.getRequest(request.absoluteString(), request.headers)
            APIRequest.Method.delete    -> request2.deleteRequest(request.absoluteString(), parameters, request.headers)
            APIRequest.Method.put       -> request2.putRequest(request.absoluteString(), parameters, request.headers)
        }
        return myapi.map {
            // A new Persister and converter are created for each response. AnnotationStrategy lets
            // @Convert annotations on the target class choose custom converters. The empty
            // annotation array means no method annotations affect the converter lookup.
            Persister(AnnotationStrategy()).let { persister ->
                @Suppress("UNCHECKED_CAST")
                SimpleXmlConverterFactory.create(persister).responseBodyConverter(type, arrayOfNulls<Annotation>(0), retrofitClient)?.convert(it.body()) as T
            }
        }
    }

    // 요청 객체의 타입에 따라 호출할 API를 선택
    @Suppress("UNCHECKED_CAST")
    override fun <T, U : Any> requestJsonObject(requestObject: T): Observable<U> {
        // Chooses the service method by the runtime class of requestObject through is checks, so a
        // class matches the first branch that accepts it. An unlisted type throws
        // Errors.retrofitNotImplementedObject synchronously, not through onError. The cast to
        // Observable<U> is unchecked, so a caller expecting the wrong U fails only when an item is
        // used.
        return when(requestObject) {
            is ReqGetLifeReadCalendar -> {
                // Each branch builds a new Retrofit instance with the Gson converter and a new
                // APIService proxy, both reusing the shared okHttpClient.
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doGetSyncEbookReadList(requestObject) as Observable<U>
            }
            is ReqGetLifePurchaseCalendar -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doGetEbookCalPurchaseList(requestObject) as Observable<U>
            }
            is ReqSetEbookCalendarImage -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doInsertEbookCalImage(requestObject) as Observable<U>
            }
            is ReqGetReadBookGoal -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doSelectUserReadTarget(requestObject) as Observable<U>
            }
            is ReqGetReadBookGoalMore -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doSelectUserReadTargetMore(requestObject) as Observable<U>
            }
            is ReqSetReadBookGoal -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doInserteBookUserTarget(requestObject) as Observable<U>
            }
            is ReqRdAuthorBookList -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doSelectUserReadAuthorList(requestObject) as Observable<U>
            }
            is ReqLotReadingCategory -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doSelectUserReadDispList(requestObject) as Observable<U>
            }
            is ReqGetNoteBookList -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doGetUserNoteList(requestObject) as Observable<U>
            }
            is ReqGetNoteBookDetailList -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doGetUserNoteDetailList(requestObject) as Observable<U>
            }
            is ReqGetNoteDateList -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doGetUserNoteDateList(requestObject) as Observable<U>
            }
            is ReqGetUserFlatRateList -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doGetUserFlatRateList(requestObject) as Observable<U>
            }
            is ReqGetEbookFlatRateList -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doGetEbookFlatRateList(requestObject) as Observable<U>
            }
            is ReqGetPurchaseSelect -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doGetPurchaseSelect(requestObject) as Observable<U>
            }
            is ReqUserDeviceCheck -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doCheckDevice(requestObject) as Observable<U>
            }
            is ReqUserDeviceDelete -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doDeleteDevice(requestObject) as Observable<U>
            }
            is ReqUserDeviceUpdate -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doUpdateDevice(requestObject) as Observable<U>
            }
            is ReqUserDeviceAuth -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doAuthDevice(requestObject) as Observable<U>
            }
            is ReqGetPurchaseList -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doGetPurchaseList(requestObject) as Observable<U>
            }
            is ReqHiddenProduct -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doHideProduct(requestObject) as Observable<U>
            }
            is ReqBookshelfSync -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doSyncBookshelf(requestObject) as Observable<U>
            }
            is ReqAnnotationSyncUp -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doSyncAnnotation(requestObject) as Observable<U>
            }
            is ReqGetDRMLicense -> {
                // The only branch that uses this base URL. The other branches in this overload use
                // the same one as above, apart from the report and the two branches further down.
                getService(getClient("https://down.ebook-store.example/", okHttpClient)).doGetDRMLicense(requestObject) as Observable<U>
            }
            is ReqGetLoginPurchaseList -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doGetLoginPurchaseList(requestObject) as Observable<U>
            }
            is RequestCremaCouponRegist -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doCremaCouponRegist(requestObject) as Observable<U>
            }
            is ReqSetVersionUpdate -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doSetVersionUpdate(requestObject) as Observable<U>
            }
            is ReqGetOneTimeAuthNumber -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doSGetOneTimeAuthNumber(requestObject) as Observable<U>
            }
            is ReqGetOneTimeAuthStatus -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doSGetOneTimeAuthStatus(requestObject) as Observable<U>
            }
            is ReqTypingErrorReport -> {
                // This base has no path, so Retrofit accepts it without a trailing slash. Bases
                // that have a path, like the one below, must end in a slash or building the client
                // throws IllegalArgumentException.
                getService(getClient("https://redmine.ebook-store.example", okHttpClient)).doReportErrorTyping(requestObject) as Observable<U>
            }
            is ReqEbookReadList -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doEbookReadList(requestObject) as Observable<U>
            }
            is ReqGetBestSeller -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doGetBestSeller(requestObject) as Observable<U>
            }
            is ReqDownloadSuccess -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doDownloadSuccess(requestObject) as Observable<U>
            }
            is ReqGetContentsText -> {
                getService(getClient("https://svc.ebook-store.example/", okHttpClient)).doGetContentsText(requestObject) as Observable<U>
            }
            is ReqSetEbookB2bNotify -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doSetEbookB2bNotify(requestObject) as Observable<U>
            }
            else -> throw Errors.retrofitNotImplementedObject
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T, U : Any> requestJsonObject(requestObject: T, headers: Map<String, String>?): Observable<U> {
        // Null headers become an empty map, so every service call below receives a map. Every
        // branch in this overload uses the same base URL.
        val headers = headers ?: emptyMap()
        return when(requestObject) {
            is ReqEbookAppLogin -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doEbookAppLogin(requestObject, headers) as Observable<U>
            }
            is ReqGetAwordReviewList-> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doGetAwordReviewList(requestObject, headers) as Observable<U>
            }
            is ReqGetAwordReviewMoreList -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doGetAwordReviewMoreList(requestObject, headers) as Observable<U>
            }
            is ReqGetAwordReviewInfo -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doGetAwordReviewInfo(requestObject, headers) as Observable<U>
            }
            is ReqGetTasteCategoryList -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doGetTasteCategoryList(requestObject, headers) as Observable<U>
            }
            is ReqSetTasteCategoryList -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doSetTasteCategoryList(requestObject, headers) as Observable<U>
            }
            is ReqGetTasteBookList -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doGetTasteBookList(requestObject, headers) as Observable<U>
            }
            is ReqInsertMyQaDetail -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doInsertMyQaDetail(requestObject, headers) as Observable<U>
            }
            is ReqSetFileUpload -> {
                // The one branch that passes separate fields of the request, with headers first,
                // instead of the whole object.
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doSetFileUpload(headers, requestObject.aplNo, requestObject.file0, requestObject.file1, requestObject.file2) as Observable<U>
            }
            is ReqGetMyQaDetailList -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doGetMyQaDetailList(requestObject, headers) as Observable<U>
            }
            is ReqDeleteMyQa -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doDeleteMyQa(requestObject, headers) as Observable<U>
            }
            is ReqGetMyQaDetail -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doGetMyQaDetail(requestObject, headers) as Observable<U>
            }
            is ReqUpdateMyQaDetail -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doUpdateMyQaDetail(requestObject, headers) as Observable<U>
            }
            is ReqGetMyReviewList -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doGetMyReviewList(requestObject, headers) as Observable<U>
            }
            is ReqDeleteMyReview -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doDeleteMyReview(requestObject, headers) as Observable<U>
            }
            is ReqReviewLike -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doReviewLike(requestObject, headers) as Observable<U>
            }
            is ReqGetUserBlogInfo -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doGetUserBlogInfo(requestObject, headers) as Observable<U>
            }
            is ReqInsertMyReview -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doInsertMyReview(requestObject, headers) as Observable<U>
            }
            is ReqGetEbookFinishInfo -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doGetEbookFinishInfo(requestObject, headers) as Observable<U>
            }
            is ReqEbookBookClubUserInfo -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doBookClubUserInfo(requestObject, headers) as Observable<U>
            }
            else -> throw Errors.retrofitNotImplementedObject
        }
    }

    /**
     * Both branches pass the caller's url through as the first argument along with the object and
     * headers. Any other type throws Errors.retrofitNotImplementedObject.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T, U : Any> requestJsonObject(url: String, headers: Map<String, String>?, requestObject: T): Observable<U> {
        // Same null-to-empty rule as the overload above.
        val headers = headers ?: emptyMap()
        return when(requestObject) {
            is ReqBookClubCouponInsert -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doBookClubCoupInsert(url, requestObject, headers) as Observable<U>
            }
            is ReqDeviceBookClubCouponInsert -> {
                getService(getClient("https://api.bookshop.example/digital/", okHttpClient)).doDeviceBookClubCoupInsert(url, requestObject, headers) as Observable<U>
            }
            else -> throw Errors.retrofitNotImplementedObject
        }
    }

    /**
     * Builds a fresh Retrofit on each call with the Gson converter, so APIService methods can take
     * and return model objects. The shared client passed in keeps the timeouts and interceptor.
     */
    private fun getClient(domain: String, okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
                .baseUrl(domain)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
    }

    /**
     * Creates a new APIService proxy on every call, so nothing is cached between requests.
     */
    private fun getService(client: Retrofit) : APIService {
        return client.create(APIService::class.java)
    }

    // Retrofit refuses the wildcard Kotlin would put in Map<String, Any>
    @JvmSuppressWildcards
    interface FormToResponseApiService {
        @POST
        @FormUrlEncoded
        fun postRequest(@Url url: String, @FieldMap parameter: Map<String, Any>, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>

        /**
         * No field map here, because form encoding needs a request body and GET has none.
         */
        @GET
        fun getRequest(@Url url: String, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>

        @HTTP(method = "DELETE", hasBody = true)
        @FormUrlEncoded
        fun deleteRequest(@Url url: String, @FieldMap parameter: Map<String, Any>, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>

        @PUT
        @FormUrlEncoded
        fun putRequest(@Url url: String, @FieldMap parameter: Map<String, Any>, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>
    }

    /**
     * Declares the same four calls as FormToResponseApiService. Only requestXmlObject uses it, and
     * the wildcard annotation is needed for the same reason.
     */
    @JvmSuppressWildcards
    interface FormToXmlApiService {
        @POST
        @FormUrlEncoded
        fun postRequest(@Url url: String, @FieldMap parameter: Map<String, Any>, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>

        @GET
        fun getRequest(@Url url: String, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>

        @HTTP(method = "DELETE", hasBody = true)
        @FormUrlEncoded
        fun deleteRequest(@Url url: String, @FieldMap parameter: Map<String, Any>, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>

        @PUT
        @FormUrlEncoded
        fun putRequest(@Url url: String, @FieldMap parameter: Map<String, Any>, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>
    }

    interface NetrofitApi {
        @POST
        fun postRequest(@Url url: String, @Body body: RequestBody, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>

        /**
         * Has no body parameter, which is why requestJSON's body goes unused for GET.
         */
        @GET
        fun getRequest(@Url url: String, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>

        @HTTP(method = "DELETE", hasBody = true)
        fun deleteRequest(@Url url: String, @Body body: RequestBody, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>

        @PUT
        fun putRequest(@Url url: String, @Body body: RequestBody, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>
    }
}

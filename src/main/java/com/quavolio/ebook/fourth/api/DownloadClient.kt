/*
 * Keeps one shared Retrofit-backed APIService for downloads and rebuilds it when a different base
 * domain is asked for. Every Retrofit built here uses the same OkHttpClient, with 30-second
 * connect, read and write timeouts and the StoreRedirect interceptor, plus the RxJava2 async call
 * adapter and Gson conversion.
 */
package com.quavolio.ebook.fourth.api

import com.quavolio.ebook.fourth.api.network.forAndroid.APIService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object DownloadClient {

    // default
    private const val COMMON_DOMAIN = "https://svc.download.example/"
    private val okHttpClient : OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(storeserver.StoreRedirect())
        .build()

    /**
     * Initialized through getApiClient, which also assigns retrofit; retrofit has no initializer,
     * so that assignment stands and getAPIService can read it.
     */
    private var apiInterface: APIService = getApiClient().create(APIService::class.java)

    private lateinit var retrofit: Retrofit

    private fun getApiClient(): Retrofit {
        val retrofit = Retrofit.Builder()
            .baseUrl(COMMON_DOMAIN)
            .addCallAdapterFactory((RxJava2CallAdapterFactory.createAsync()))
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
        DownloadClient.retrofit = retrofit
        return retrofit
    }

    private fun changeDomain(domain: String): Retrofit {
        val retrofit = Retrofit.Builder()
            .baseUrl(domain)
            .addCallAdapterFactory((RxJava2CallAdapterFactory.createAsync()))
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
        DownloadClient.retrofit = retrofit
        return retrofit
    }

    fun getAPIService(domain: String): APIService {

        // Compares the domain against the current base URL's string form; only a mismatch builds a
        // new Retrofit, which then becomes the current one for the next comparison.
        if(retrofit.baseUrl().toString() != domain) {
            apiInterface = changeDomain(domain).create(APIService::class.java)
        }

        return apiInterface
    }
}

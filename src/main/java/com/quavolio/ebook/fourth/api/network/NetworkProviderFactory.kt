/*
 * Picks the concrete networking stack: each call returns a new Android provider wrapping a new
 * Retrofit-backed request object.
 */
package com.quavolio.ebook.fourth.api.network

import com.quavolio.ebook.fourth.api.network.forAndroid.NetworkProviderAndroid
import com.quavolio.ebook.fourth.api.network.forAndroid.RetrofitNetworkRequest

object NetworkProviderFactory {
    fun make(): NetworkProviding {
        return NetworkProviderAndroid(RetrofitNetworkRequest())
    }
}

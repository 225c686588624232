/*
 * Part of the store server stand-in (see StoreServer): the setting that points the app's servers
 * at it. Added to the app's OkHttp clients, it sends each request, whatever its host, to the
 * address in the system property "store.server" (which StoreServer.start() sets), keeping path and
 * query, and lets it pass unchanged while the property is unset.
 */
package storeserver

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class StoreRedirect : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val server = System.getProperty(StoreServer.PROPERTY)?.let { HttpUrl.get(it) } ?: return chain.proceed(chain.request())
        val url = chain.request().url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
        return chain.proceed(chain.request().newBuilder().url(url).build())
    }
}

/*
 * Stand-in for the store's HTTP services, which cannot be had here: the sync, product,
 * authentication and licence services, the store's web API, its notice, banner and popup files,
 * the issue tracker that takes typo reports, and the library lending services. It serves, on this
 * machine, only the endpoints the app calls, in the request and response shapes of the app's own
 * request and response classes (JSON, one XML reply), and keeps what the app sends in memory.
 * Sign-in is a plain stand-in; the purchase list, book club and coupons answer unpaid; every
 * licence request is refused. Books, categories, notices and banners come from catalogue.json.
 *
 * start() serves on 127.0.0.1 at a free port and sets the system property "store.server" to its
 * address; StoreRedirect, in the app's OkHttp clients, sends every request there.
 */
package storeserver

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.Executors

class StoreServer private constructor() {

    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Scheme, host and port of this server, e.g. "http://127.0.0.1:41234". */
    val address: String get() = "http://127.0.0.1:${http.address.port}"

    internal val store = Store(Catalogue(JsonParser.parseString(File(DIR, "catalogue.json").readText()).asJsonObject)) { address }
    private val cover = File(DIR, "cover.png").readBytes()
    private val routes = HashMap<String, (Call) -> Any>()

    init {
        SyncService(store).register(routes)
        AccountService(store).register(routes)
        StoreApi(store).register(routes)
        http.createContext("/") { serve(it) }
        http.executor = Executors.newSingleThreadExecutor { Thread(it, "store-server").apply { isDaemon = true } }
        http.start()
    }

    /**
     * For tests only: the purchase list of user userNo becomes these purchases, each an object with
     * the fields of the app's Purchase (a Purchase itself, a map or a JsonObject).
     */
    fun setPurchases(userNo: Int, purchases: List<Any>) = synchronized(store) {
        store.account(userNo).purchases.apply { clear(); purchases.forEach { add(gson.toJsonTree(it).asJsonObject) } }
    }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val call = Call(path, parse(exchange.requestURI.rawQuery), exchange.requestHeaders.getFirst("Authorization"),
            exchange.requestHeaders.getFirst("Content-Type") ?: "", exchange.requestBody.readBytes())
        val reply = try {
            synchronized(store) {
                when {
                    path.startsWith("/images/") -> Reply(200, "image/png", cover)
                    path.startsWith("/qafiles/") -> store.qaFile(path.removePrefix("/qafiles/"))?.let { Reply(200, "application/octet-stream", it) }
                    else -> routes[path.substringAfterLast('/')]?.invoke(call)?.let { reply(it) }
                } ?: Reply(404, "text/plain", "no such endpoint: $path".toByteArray())
            }
        } catch (e: Exception) {
            Reply(500, "text/plain", e.toString().toByteArray())
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, reply.bytes.size.toLong())
        exchange.responseBody.use { it.write(reply.bytes) }
    }

    private fun reply(value: Any): Reply = when (value) {
        is Reply -> value
        is String -> Reply(200, "text/plain; charset=utf-8", value.toByteArray())
        else -> Reply(200, "application/json; charset=utf-8", gson.toJson(value).toByteArray())
    }

    companion object {
        const val PROPERTY = "store.server"
        private val DIR = File("stubs/storeserver")
        private var running: StoreServer? = null

        /** Starts the server once, and points PROPERTY at it on every call. */
        @JvmStatic
        @Synchronized
        fun start(): StoreServer = (running ?: StoreServer().also { running = it })
            .also { System.setProperty(PROPERTY, it.address) }
    }
}

internal val gson = Gson()

internal class Reply(val status: Int, val type: String, val bytes: ByteArray)

/** One request: the last path segment names the endpoint. */
internal class Call(val path: String, val query: Map<String, String>, authorization: String?, val contentType: String, val body: ByteArray) {
    val token: String = authorization?.removePrefix("Bearer")?.trim() ?: ""
    val json: JsonObject by lazy {
        runCatching { JsonParser.parseString(String(body)).asJsonObject }.getOrNull() ?: JsonObject()
    }
    val form: Map<String, String> by lazy { parse(String(body)) }

    /** The parts of a multipart/form-data body, by name: (file name, bytes). */
    fun parts(): Map<String, Pair<String, ByteArray>> {
        val boundary = ("--" + contentType.substringAfter("boundary=", "").trim('"')).toByteArray()
        val parts = mutableMapOf<String, Pair<String, ByteArray>>()
        var start = indexOf(body, boundary, 0)
        while (start >= 0) {
            val headerStart = start + boundary.size + 2
            val next = indexOf(body, boundary, headerStart)
            if (next < 0) break
            val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), headerStart)
            if (headerEnd in 0 until next) {
                val headers = String(body, headerStart, headerEnd - headerStart)
                val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: ""
                val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: ""
                parts[name] = fileName to body.copyOfRange(headerEnd + 4, next - 2)
            }
            start = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, what: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - what.size) {
            for (j in what.indices) if (data[i + j] != what[j]) continue@outer
            return i
        }
        return -1
    }
}

internal fun parse(encoded: String?): Map<String, String> = encoded.orEmpty().split('&').filter { it.isNotEmpty() }
    .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

internal fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

internal fun JsonObject.el(key: String): JsonElement? = get(key)?.takeIf { it.isJsonPrimitive }
internal fun JsonObject.str(key: String): String = el(key)?.asString ?: ""
internal fun JsonObject.int(key: String): Int = el(key)?.let { runCatching { it.asDouble.toInt() }.getOrNull() } ?: 0
internal fun JsonObject.num(key: String): Double = el(key)?.let { runCatching { it.asDouble }.getOrNull() } ?: 0.0
internal fun JsonObject.obj(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject
internal fun JsonObject.list(key: String): List<JsonObject> =
    get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: emptyList()

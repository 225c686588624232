/*
 * Describes one HTTP call; a null header map is stored as an empty map.
 */
package com.quavolio.ebook.fourth.api

class APIRequest(val method: Method,
                 val baseUrl: String,
                 val path: String?,
                 val parameters: Any?,
                 headers: Map<String, String>?) {
    val headers: Map<String, String> = headers ?: emptyMap()

    enum class Method {
        get, post, put, delete
    }

    fun absoluteString() : String {
        // No separator is added: base "x" with path "/y" gives "x/y", and a null path gives the
        // base alone.
        return "$baseUrl${path ?: ""}"
    }

}

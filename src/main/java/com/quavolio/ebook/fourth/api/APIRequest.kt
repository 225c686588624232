package com.quavolio.ebook.fourth.api

class APIRequest(val method: Method,
                 val baseUrl: String,
                 val path: String?,
                 val parameters: Any?,
                 val headers: Map<String, String>?) {

    enum class Method {
        get, post, put, delete
    }

    fun absoluteString() : String {
        return "$baseUrl${path ?: ""}"
    }

}

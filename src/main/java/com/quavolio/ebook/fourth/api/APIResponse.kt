/*
 * Status code, final URL and headers of a completed HTTP response.
 */
package com.quavolio.ebook.fourth.api

class APIResponse(val statusCode: Int,
                  val urlString: String?,
                  val headers: Map<String, Any>?)

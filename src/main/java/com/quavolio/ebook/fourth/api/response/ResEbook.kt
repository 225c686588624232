/*
 * Open base response holding a success flag, a message and token fields.
 */
package com.quavolio.ebook.fourth.api.response

open class ResEbook {
    var success: Boolean = false
    var message = ""
    var Token: String? = null
    var modifyToken: Boolean = false
}

/*
 * Validation response that adds a token, a token-change flag and user identifiers.
 */
package com.quavolio.ebook.fourth.api.response

class ResEbookVaildate : ResYes24BaseObject() {
    var Token: String = ""
    var modifyToken : Boolean = false
    var userId: String? = null
    var userNo : Int = 0
}

/*
 * Carries a result code, message and full text, without extending a shared base type.
 */
package com.quavolio.ebook.fourth.api.response

class ResGetContentsText {
    var resultCode = 0
    var resultMessage = ""
    var fullText =""
}

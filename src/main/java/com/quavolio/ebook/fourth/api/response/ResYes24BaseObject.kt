package com.quavolio.ebook.fourth.api.response

/**
 * Base of the store web API's answers: callers check success and show message when it fails.
 */
open class ResYes24BaseObject {
    var success: Boolean = false
    var message = ""
}

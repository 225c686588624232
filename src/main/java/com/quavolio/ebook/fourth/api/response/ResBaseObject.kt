/*
 * Base class for responses that share a numeric result code and a message.
 */
package com.quavolio.ebook.fourth.api.response

open class ResBaseObject {
    var resultMessage: String? = null
    var resultCode: Int = -1

    /**
     * True only when resultCode is above zero; the -1 default and 0 both count as failure.
     */
    open val isSuccess: Boolean
        get() = resultCode > 0
}

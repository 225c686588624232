/*
 * Holds an error code and a message, which are -1 and empty until assigned.
 */
package com.quavolio.ebook.fourth.api.response

class ResAppInstallation {
    var ErrorCode: Int = -1
    var Message: String = ""
}

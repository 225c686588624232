/*
 * Mutable response holding status text, a nested result and a content block of download, license
 * and file fields, with nested objects starting null.
 */
package com.quavolio.library.daegu.api.response

class ResFirstLicense {
    var resultCode: String = ""
    var resultMessage: String = ""
    var Result: ResResult? = null
    var Contents: ResContent? = null
    var DebugMessage: String = ""

    inner class ResResult {
        var ResultCode: String = ""
        var resultMessage: String = ""

    }

    inner class ResContent {
        var downUrl: String = ""
        var License: String = ""
        var fileUrl: String = ""

    }
}

/*
 * Holds the result of setting an ebook calendar image: user, ebook, date and flag fields that
 * default to zero or empty, plus optional trace info.
 */
package com.quavolio.ebook.fourth.api.response

class ResSetEbookCalendarImage : ResBaseObject() {
    var userNo : Int = 0
    var ebookId : String = ""
    var calDate : String = ""
    var calGb : String = ""
    var imageInsertYn: String = ""
    var traceInfo: TraceInfo? = null
    inner class TraceInfo {
        var packageName: String? = null
        var applicationVersion: String? = null
        var osVersion: String? = null
        var deviceModel: String? = null
    }

}

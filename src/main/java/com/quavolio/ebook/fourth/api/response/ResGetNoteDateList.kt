/*
 * Holds note details for one year and month, both kept as strings, with its own nested TraceInfo
 * of app and device fields.
 */
package com.quavolio.ebook.fourth.api.response

import com.quavolio.ebook.fourth.ui.life.api.UserNoteBookDetail

class ResGetNoteDateList : ResBaseObject() {

    var year: String = ""
    var month: String = ""
    var noteDateList: ArrayList<UserNoteBookDetail>? = null
    var traceInfo: TraceInfo? = null

    inner class TraceInfo {
        var applicationVersion: String? = null
        var deviceModel: String? = null
        var osVersion: String? = null
        var packageName: String? = null
    }
}

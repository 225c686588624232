/*
 * Holds one year's user notes with a nested TraceInfo of app and device fields, declared here
 * separately from the other note responses.
 */
package com.quavolio.ebook.fourth.api.response

import com.quavolio.ebook.fourth.ui.life.api.UserNote

class ResGetNoteBookList : ResBaseObject() {

    var year: String = ""
    var noteList: ArrayList<UserNote>? = null
    var traceInfo: TraceInfo? = null

    inner class TraceInfo {
        var applicationVersion: String? = null
        var deviceModel: String? = null
        var osVersion: String? = null
        var packageName: String? = null
    }
}

/*
 * Holds one ebook's note details with a total count, plus a TraceInfo of app version, device
 * model, OS version and package name.
 */
package com.quavolio.ebook.fourth.api.response

import com.quavolio.ebook.fourth.ui.life.api.UserNoteBookDetail

class ResGetNoteBookDetailList : ResBaseObject() {

    var totCnt: Int = 0
    var ebookId: String = ""
    var noteDetailList: ArrayList<UserNoteBookDetail>? = null
    var traceInfo: TraceInfo? = null

    inner class TraceInfo {
        var applicationVersion: String? = null
        var deviceModel: String? = null
        var osVersion: String? = null
        var packageName: String? = null
    }
}

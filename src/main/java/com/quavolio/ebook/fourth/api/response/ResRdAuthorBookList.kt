/*
 * Holds a list of RecommendAuthorBook entries and optional app and device trace info, and either
 * may stay null if never assigned.
 */
package com.quavolio.ebook.fourth.api.response

import com.quavolio.ebook.fourth.ui.life.api.RecommendAuthorBook

class ResRdAuthorBookList : ResBaseObject() {
    var authorInfoList: ArrayList<RecommendAuthorBook>? = null
    var traceInfo: TraceInfo? = null

    inner class TraceInfo {
        var packageName: String? = null
        var applicationVersion: String? = null
        var osVersion: String? = null
        var deviceModel: String? = null
    }
}

/*
 * Carries a single integer goal value, defaulting to 0, alongside optional app and device trace
 * info.
 */
package com.quavolio.ebook.fourth.api.response

class ResSetReadBookGoal : ResBaseObject() {

    var tarGet : Int = 0
    var traceInfo: TraceInfo? = null
    inner class TraceInfo {
        var packageName: String? = null
        var applicationVersion: String? = null
        var osVersion: String? = null
        var deviceModel: String? = null
    }
}

/*
 * Carries one total count, 0 by default, plus optional trace info made of four nullable strings.
 */
package com.quavolio.ebook.fourth.api.response

class ResGetReadBookUntilToday : ResBaseObject(){
    var readTotCnt = 0

    var traceInfo: TraceInfo? = null
    inner class TraceInfo {
        var applicationVersion : String? = null
        var deviceModel : String? = null
        var osVersion : String? = null
        var packageName : String? = null
    }
}

/*
 * Carries a list of categories, each with its own sub-category list, plus optional app and device
 * trace info, with no methods, only data.
 */
package com.quavolio.ebook.fourth.api.response

import com.quavolio.ebook.fourth.ui.life.api.ALotReadingSubCategory

class ResLotReadingCategory : ResBaseObject() {
    var cateInfoList: ArrayList<LotReadingCategory>? = null
    var traceInfo: TraceInfo? = null

    inner class TraceInfo {
        var packageName: String? = null
        var applicationVersion: String? = null
        var osVersion: String? = null
        var deviceModel: String? = null
    }

    inner class LotReadingCategory{
        /**
         * Unlike the nullable trace fields, these default to zero and empty strings when never
         * set.
         */
        var seq = 0
        var cateNm = ""
        var cateNo = ""
        var cateSubList : ArrayList<ALotReadingSubCategory>? = null
    }
}

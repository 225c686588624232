/*
 * Holds one month's purchase calendar for a user: year and month as strings, device trace info,
 * and purchased books with their purchase date parts. Both the trace object and the list start
 * null.
 */
package com.quavolio.ebook.fourth.api.response

import java.util.ArrayList

class ResGetLifePurchaseCalendar : ResBaseObject() {
    var calYear = ""
    var calMonth = ""
    /**
     * An Int here, while the read calendar types userNo as a String.
     */
    var userNo = 0
    var traceInfo: TraceInfo? = null
    var ebookCalPurchaseList: ArrayList<EBookReadInfo>? = null

    inner class TraceInfo {
        var osVersion: String? = null
        var deviceModel: String? = null
        var packageName: String? = null
        var applicationVersion: String? = null
    }

    inner class EBookReadInfo {
        /**
         * All fields are nullable; seq, ebookCode and purchaseDay start at 0 and every other field
         * starts at null.
         */
        var seq: Int? = 0
        var epubId: Int? = null
        var purchaseYear: Int? = null
        var purchaseMonth: Int? = null
        var orderId: String? = null
        var ebookId: String? = null
        var finishImageYn: String? = null
        var publishName: String? = null
        var writeName: String? = null
        var itemName: String? = null
        var imgUrl: String? = null
        var orderDts: String? = null
        var ebookCode: Int? = 0
        var purchaseDay: Int? = 0
    }
}

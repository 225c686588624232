/*
 * Holds one month's reading calendar for a user: year and month strings, device trace info, and
 * the books finished with their finish date parts. Its shape matches the purchase calendar, but
 * entries carry finish dates rather than purchase dates.
 */
package com.quavolio.ebook.fourth.api.response

import java.util.ArrayList

class ResGetLifeReadCalendar : ResBaseObject() {
    var calYear = ""
    var calMonth = ""
    /**
     * A String here, unlike the Int userNo of the purchase calendar, so values need conversion to
     * move between the two.
     */
    var userNo = ""
    var traceInfo: TraceInfo? = null
    var syncEbookReadList: ArrayList<EBookReadInfo>? = null

    inner class TraceInfo {
        var osVersion: String? = null
        var deviceModel: String? = null
        var packageName: String? = null
        var applicationVersion: String? = null
    }

    inner class EBookReadInfo {
        var seq: Int? = 0
        var epubId: Int? = null
        var finishReadYear: Int? = null
        var finishReadMonth: Int? = null
        var orderId: String? = null
        var ebookId: String? = null
        var finishImageYn: String? = null
        var publishName: String? = null
        var writeName: String? = null
        var itemName: String? = null
        var imgUrl: String? = null
        var finishReadDts: String? = null
        var ebookCode: Int? = 0
        var finishReadDay: Int? = 0
        /**
         * Starts at 0 while ebookSeq starts at null, so an unset value reads differently for each.
         */
        var finishRead: Int? = 0
        var ebookSeq: Int? = null
    }
}

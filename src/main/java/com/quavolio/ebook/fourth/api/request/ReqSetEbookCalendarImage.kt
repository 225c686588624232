/*
 * Request that records a calendar image flag for one ebook on a given date, answered with
 * ResSetEbookCalendarImage.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResSetEbookCalendarImage

open class ReqSetEbookCalendarImage : ReqBaseObject(), ResponseOf<ResSetEbookCalendarImage> {
    var userNo :Int = 0
    var storeId :String= ""
    var ebookId :String= ""
    var calDate :String= ""
    var imageInsertYn :String= "N"
    var calGb :String= "0"

    /**
     * Two parameters fill fields of other names: registerYn goes to imageInsertYn and calendarType
     * to calGb; if this is never called, those stay "N" and "0".
     */
    fun setData(storeId : String, userNo : Int, ebookId : String, calDate: String, registerYn : String, calendarType: String) {
        this.userNo = userNo
        this.storeId = storeId
        this.ebookId = ebookId
        this.calDate = calDate
        this.imageInsertYn = registerYn
        this.calGb = calendarType
    }

    override fun getMethodName(): String {
        return "InsertEbookCalImage"
    }
}

/*
 * Request for read-calendar data for a store, a user and a year, month and day, all held as
 * strings except userNo. Its response type is ResGetLifeReadCalendar and its method name is
 * "GetSyncEbookReadList".
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetLifeReadCalendar

/**
 * Open, so subclasses may reuse these fields and setData.
 */
open class ReqGetLifeReadCalendar : ReqBaseObject(), ResponseOf<ResGetLifeReadCalendar> {
    var userNo: Int = 0
    var storeId = ""
    var calYear = ""
    var calMonth = ""
    var calDay = ""

    /**
     * Stores year, month and day into calYear, calMonth and calDay as given, with no parsing or
     * range check, so an empty day stays empty.
     */
    fun setData(
        storeId: String,
        userNo: Int,
        year: String,
        month: String,
        day: String
    ) {
        this.storeId = storeId
        this.userNo = userNo
        this.calYear = year
        this.calMonth = month
        this.calDay = day
    }

    override fun getMethodName(): String {
        return "GetSyncEbookReadList"
    }
}

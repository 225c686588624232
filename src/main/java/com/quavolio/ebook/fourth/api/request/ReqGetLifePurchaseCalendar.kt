/*
 * Request for one month of purchase calendar data, holding store, user, year and month (all
 * strings except userNo), answered by ResGetLifePurchaseCalendar under "GetEbookCalPurchaseList".
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetLifePurchaseCalendar

/**
 * Declared open, so subclasses can reuse these fields and setData.
 */
open class ReqGetLifePurchaseCalendar : ReqBaseObject(), ResponseOf<ResGetLifePurchaseCalendar>{
    var userNo: Int = 0
    var storeId = ""
    var calYear = ""
    var calMonth = ""

    /**
     * year and month go into calYear and calMonth unchanged; no format or range check is done
     * here.
     */
    fun setData(storeId: String,
                userNo: Int,
                year: String,
                month: String) {
        this.storeId = storeId
        this.userNo = userNo
        this.calYear = year
        this.calMonth = month
    }

    override fun getMethodName(): String {
        return "GetEbookCalPurchaseList"
    }
}

/*
 * Adds a year to the reading-target request. setData receives it as year but stores it in strYear,
 * keeping the string form.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoalMore

open class ReqGetReadBookGoalMore : ReqBaseObject(), ResponseOf<ResGetReadBookGoalMore> {
    var userNo: Int = 0
    var storeId: String = ""
    /**
     * This stays empty until setData supplies the year.
     */
    var strYear: String = ""

    fun setData(storeId: String, userNo: Int, year: String) {
        this.storeId = storeId
        this.userNo = userNo
        this.strYear = year
    }

    override fun getMethodName(): String {
        return "selectUserMoreReadTarget"
    }

}

/*
 * Builds a fresh calendar response that holds only the user number, month and year copied from the
 * given one; no other fields are carried over.
 */
package com.quavolio.ebook.fourth.api.parser

import com.quavolio.ebook.fourth.api.response.ResGetLifeReadCalendar

/**
 * 구독 이용 내역 파서
 */
class CalendarParser {

    fun parse(json: ResGetLifeReadCalendar) : ResGetLifeReadCalendar {

        val response = ResGetLifeReadCalendar()
        var purchaseList : MutableList<Any> = arrayListOf()
        var previewList : MutableMap<String, Any> = mutableMapOf()

        val startDate = System.currentTimeMillis()

        with(response) {
            userNo = json.userNo
            calMonth = json.calMonth
            calYear = json.calYear
        }

        return response
    }
}

/*
 * Keeps one shared pair of maps from a calendar date to its books, one for finished reading and
 * one for purchases, reached through getInstance.
 */
package com.quavolio.ebook.fourth.ui.life.calendar

import com.quavolio.ebook.fourth.ui.life.api.CalendarBook

import org.threeten.bp.LocalDate

class BDBCalenderListManager private constructor(){

    var mapReadCalender : MutableMap<LocalDate, ArrayList<CalendarBook>> = mutableMapOf()
    var mapPurchaseCalender : MutableMap<LocalDate, ArrayList<CalendarBook>> = mutableMapOf()

    companion object {
        private var instance : BDBCalenderListManager? = null

        // Creates the instance on the first call and returns that same instance on every later
        // call.
        fun getInstance() : BDBCalenderListManager {
            if (instance == null)
                instance = BDBCalenderListManager()
            return instance!!
        }
    }
}

// Stand-in for kizitonwose CalendarView 1.x (com.github.kizitonwose:CalendarView), a calendar view
// that is not served here: one day cell of a month.
package com.kizitonwose.calendarview.model

import org.threeten.bp.LocalDate

data class CalendarDay(val date: LocalDate, val owner: DayOwner) {
    val day: Int get() = date.dayOfMonth
}

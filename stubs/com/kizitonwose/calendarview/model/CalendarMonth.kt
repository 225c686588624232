// Stand-in for kizitonwose CalendarView 1.x (com.github.kizitonwose:CalendarView), a calendar view
// that is not served here: one month, as weeks of seven day cells starting on the first day of the
// week; the first and last weeks are filled with days of the neighbouring months.
package com.kizitonwose.calendarview.model

import org.threeten.bp.DayOfWeek
import org.threeten.bp.YearMonth

data class CalendarMonth(val yearMonth: YearMonth, val weekDays: List<List<CalendarDay>>) {
    val year: Int get() = yearMonth.year
    val month: Int get() = yearMonth.monthValue

    companion object {
        fun of(yearMonth: YearMonth, firstDayOfWeek: DayOfWeek): CalendarMonth {
            val first = yearMonth.atDay(1)
            val start = first.minusDays(((first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7).toLong())
            val weeks = mutableListOf<List<CalendarDay>>()
            var date = start
            while (weeks.isEmpty() || YearMonth.from(date) == yearMonth) {
                weeks.add((0 until 7).map {
                    val day = date.plusDays(it.toLong())
                    val order = YearMonth.from(day).compareTo(yearMonth)
                    val owner = when {
                        order < 0 -> DayOwner.PREVIOUS_MONTH
                        order == 0 -> DayOwner.THIS_MONTH
                        else -> DayOwner.NEXT_MONTH
                    }
                    CalendarDay(day, owner)
                })
                date = date.plusWeeks(1)
            }
            return CalendarMonth(yearMonth, weeks)
        }
    }
}

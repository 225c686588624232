/*
 * Posted through the fragment's handler 500 ms after the size layout listener hides the calendar.
 * It shows the calendar again and sizes every day cell from the width of the calendar_scroll
 * ScrollView. When isFirst is false, it then reapplies the current view mode through setViewMode.
 */
package com.quavolio.ebook.fourth.ui.life.calendar

import android.view.View
import android.widget.ScrollView
import com.kizitonwose.calendarview.CalendarView
import com.quavolio.ebook.fourth.R

internal class BDBReadLifeCalendarFragmentCalCalendarItemSizeRunnable(private val owner: BDBReadLifeCalendarFragmentCalCalendarItemSizeOnGlobalLayoutListener): Runnable {
    override fun run() {
        // If the calendar view cannot be found, nothing is resized.
        owner.fragment.requireView().findViewById<CalendarView>(R.id.calendarView)?.let { calendarView ->
            calendarView.visibility = View.VISIBLE

            owner.fragment.calendarScrollWidth = owner.fragment.requireView().findViewById<ScrollView>(R.id.calendar_scroll).width

            //달력 영역의 너비를 구해서 달력 Item의 Width,Height 크기 구하기
            owner.fragment.calendarItemWidth = owner.fragment.calendarScrollWidth/7
            // Example: a width of 100 gives 163.63636, truncated to 163.
            owner.fragment.calendarItemHeight = (owner.fragment.calendarItemWidth*1.6363636F).toInt()

            //달력 dayHeight 조정
            calendarView.dayHeight = owner.fragment.calendarItemHeight
            calendarView.dayWidth = owner.fragment.calendarItemWidth

            if (!owner.fragment.isFirst) {
                owner.fragment.setViewMode(owner.fragment.isList)
            }
        }
    }
}

// Stand-in for kizitonwose CalendarView 1.x (com.github.kizitonwose:CalendarView), a calendar view
// that is not served here: the app's binder of day cells.
package com.kizitonwose.calendarview.ui

import android.view.View
import com.kizitonwose.calendarview.model.CalendarDay

interface DayBinder<T : ViewContainer> {
    fun create(view: View): T
    fun bind(container: T, day: CalendarDay)
}

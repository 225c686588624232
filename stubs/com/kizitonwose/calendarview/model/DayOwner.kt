// Stand-in for kizitonwose CalendarView 1.x (com.github.kizitonwose:CalendarView), a calendar view
// that is not served here: which month a day cell belongs to.
package com.kizitonwose.calendarview.model

enum class DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }

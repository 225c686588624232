package com.quavolio.ebook.fourth.ui.life.calendar

import android.view.View
import android.widget.LinearLayout
import com.kizitonwose.calendarview.ui.ViewContainer
import com.quavolio.ebook.fourth.R

//달력 요일헤더 view 의 container. 요일 layout 을 가지고 있음.
class BDBReadLifeCalendarFragmentMonthViewContainer(view: View) : ViewContainer(view) {
    /**
     * The month binder stores a YearMonth in this layout's tag.
     */
    val dayOfWeekLayout = view.findViewById<LinearLayout>(R.id.calendarHeaderView)
}

package com.quavolio.ebook.fourth.ui.life.calendar

import android.view.View
import android.view.ViewTreeObserver
import com.kizitonwose.calendarview.CalendarView
import com.quavolio.ebook.fourth.R

//달력의 스크롤 크기를 측정한 뒤 달력 Item 의 크기를 계산한다.
internal class BDBReadLifeCalendarFragmentCalCalendarItemSizeOnGlobalLayoutListener(val fragment : BDBReadLifeCalendarFragment, private val vto: ViewTreeObserver) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // One-shot listener: it is removed on the first call, so sizing is scheduled once.
        vto.removeOnGlobalLayoutListener(this)

        // Stays laid out but hidden until the runnable sizes the cells 500 ms later and shows it.
        fragment.requireView().findViewById<CalendarView>(R.id.calendarView).visibility = View.INVISIBLE

        //잠시 후 달력 Item 크기 계산
        fragment.handler.postDelayed(BDBReadLifeCalendarFragmentCalCalendarItemSizeRunnable(this), 500)

    }
}

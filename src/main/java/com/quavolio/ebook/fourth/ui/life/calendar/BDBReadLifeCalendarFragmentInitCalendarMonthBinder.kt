package com.quavolio.ebook.fourth.ui.life.calendar

import android.view.View
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder

//해당 월의 header 에 대한 binding 객체. 요일 layout 의 tag 에 연월 정보 첨부
class BDBReadLifeCalendarFragmentInitCalendarMonthBinder : MonthHeaderFooterBinder<BDBReadLifeCalendarFragmentMonthViewContainer> {
    override fun create(view: View): BDBReadLifeCalendarFragmentMonthViewContainer {
        return BDBReadLifeCalendarFragmentMonthViewContainer(view)
    }

    override fun bind(container: BDBReadLifeCalendarFragmentMonthViewContainer, month: CalendarMonth) {
        // tag 가 아직 없을 때만 연월 정보 설정
        if (container.dayOfWeekLayout.tag == null) {
            // Once set, the tag keeps the first YearMonth even if this container is later bound to
            // another month.
            container.dayOfWeekLayout.tag = month.yearMonth
        }
    }
}

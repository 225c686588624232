package com.quavolio.ebook.fourth.ui.life.calendar

import com.quavolio.ebook.fourth.ui.life.api.CalendarBook

//목록 item 클릭 시 아무 동작도 하지 않는다.
internal object BDBReadLifeCalendarFragmentSetListViewModeMAdapter: (CalendarBook) -> Unit {
    /**
     * Fills the required click callback; the book is not used.
     */
    override fun invoke(it: CalendarBook) {
    }
}

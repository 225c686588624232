/*
 * Holds one day cell's views. Tapping a day of the shown month opens
 * BDBReadLifeCalBookListActivity with the fragment's isRead flag and the date. day is lateinit, so
 * a tap before it is assigned throws UninitializedPropertyAccessException.
 */
package com.quavolio.ebook.fourth.ui.life.calendar

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.ViewContainer
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.GlideAsyncImageView

//달력 일별 view 의 container. 이번 달 날짜를 누르면 해당 일의 도서 목록 화면을 띄운다.
class BDBReadLifeCalendarFragmentCalendarDayView(private val fragment : BDBReadLifeCalendarFragment, view: View) : ViewContainer(view) {
    lateinit var day : CalendarDay
    val textView = view.findViewById<TextView>(R.id.calendarDayText)
    val coverView = view.findViewById<GlideAsyncImageView>(R.id.calendarDayImg)
    val countView = view.findViewById<TextView>(R.id.calendarDayCount)
    val coverLockView = view.findViewById<ImageView>(R.id.calendarDayImgLock)

    init {
        view.setOnClickListener {
            // Cells that belong to the previous or next month ignore taps.
            if(day.owner==DayOwner.THIS_MONTH) {
                val intent = Intent(fragment.context, BDBReadLifeCalBookListActivity::class.java).apply {
                    putExtra("isRead", fragment.isRead)
                    // LocalDate.toString gives the ISO form yyyy-MM-dd.
                    putExtra("date", day.date.toString())
                }
                // Started from the fragment, so the result comes back to the fragment with request
                // code 1111.
                fragment.startActivityForResult(intent,1111)
            }
        }
    }
}

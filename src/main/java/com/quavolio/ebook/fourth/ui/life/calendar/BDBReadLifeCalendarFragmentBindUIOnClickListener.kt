/*
 * Starts the share-capture flow, but only when the calendar is in portrait, in calendar (not list)
 * mode and no capture is already running. It sets the fragment's isCapture flag and refreshes the
 * chosen month on the calendar. It then shows a bitmap of the visible calendar in an ImageView and
 * hides the live calendar. Finally it registers a layout listener that does the capture and later
 * restores the views. In landscape it only shows a toast; in list mode or during a capture a tap
 * does nothing.
 */
package com.quavolio.ebook.fourth.ui.life.calendar

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.kizitonwose.calendarview.CalendarView
import com.quavolio.ebook.fourth.R
import kotlin.jvm.internal.Ref
import org.threeten.bp.YearMonth

internal class BDBReadLifeCalendarFragmentBindUIOnClickListener(val fragment : BDBReadLifeCalendarFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        //세로모드에서만 가능
        if(!fragment.isList && !fragment.isLandscape && !fragment.isCapture) {
            // Set first so that further taps are ignored until the layout listener clears the
            // flag.
            fragment.isCapture = true

            //읽음/구매 기준으로 해당 월 계산
            val currentMonth = Ref.ObjectRef<YearMonth>().apply {
                element = if (fragment.isRead)
                    YearMonth.of(
                        fragment.mCurReadYear.toInt(),
                        fragment.mCurReadMonth.toInt()
                    )
                else
                    YearMonth.of(
                        fragment.mCurPurchaseYear.toInt(),
                        fragment.mCurPurchaseMonth.toInt()
                    )
            }
            // Rebinding the month redraws its day cells before the bitmap of the visible area is
            // taken.
            fragment.requireView().findViewById<CalendarView>(R.id.calendarView)
                .notifyMonthChanged(currentMonth.element!!)

            //이미지셋팅
            fragment.requireView().findViewById<ImageView>(R.id.iv_calendarView).setImageBitmap(fragment.getBitmapCalendarVisibleArea())

            //이미지로 변경
            fragment.requireView().findViewById<ImageView>(R.id.iv_calendarView).visibility = View.VISIBLE
            // INVISIBLE, not GONE, keeps the calendar measured and laid out, so it can still be
            // captured and its tree still reports layout passes.
            fragment.requireView().findViewById<com.kizitonwose.calendarview.CalendarView>(R.id.calendarView).visibility = View.INVISIBLE

            //이미지로 변경 후(view에 image가 셋팅 된 이후 launch)
            val viTreeObserver =
                fragment.requireView().findViewById<CalendarView>(R.id.calendarView).viewTreeObserver
            // The listener gets this object, through which it reaches the fragment, and the same
            // month reference.
            viTreeObserver.addOnGlobalLayoutListener(BDBReadLifeCalendarFragmentBindUIOnGlobalLayoutListener(this,currentMonth))
        } else {
            //세로모드에서만 가능
            if(fragment.isLandscape) {
                Toast.makeText(
                    fragment.requireActivity() as Context,
                    "공유 기능은 세로 모드에서만 지원합니다.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}

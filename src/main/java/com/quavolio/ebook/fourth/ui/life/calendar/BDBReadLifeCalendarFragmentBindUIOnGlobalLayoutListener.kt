/*
 * Runs once after the layout pass that follows the swap to the snapshot image. On the main thread
 * it waits, captures the calendar view with the fragment's captureViewAndShare and, if the result
 * is non-null, opens BDBCaptureImageActivity with the year, month, capture string and a type flag.
 * It then waits again, clears isCapture, shows the live calendar, hides the image and rebinds the
 * month. If the fragment's view is gone after either wait, it only clears isCapture and stops.
 */
package com.quavolio.ebook.fourth.ui.life.calendar

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.kizitonwose.calendarview.CalendarView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.life.BDBCaptureImageActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.threeten.bp.YearMonth

//달력에 이미지 표현된 이후 화면 캡쳐하여 공유 이미지를 생성한다.
internal class BDBReadLifeCalendarFragmentBindUIOnGlobalLayoutListener(private val owner: BDBReadLifeCalendarFragmentBindUIOnClickListener, private val currentMonth: Ref.ObjectRef<YearMonth>) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first so later layout passes on the same tree do not start a second capture for
        // one tap.
        owner.fragment.requireView().findViewById<CalendarView>(R.id.calendarView)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        CoroutineScope(Dispatchers.Main).launch {
            // delay suspends the coroutine without blocking the main thread, so the 300 ms wait
            // leaves layout and drawing running.
            delay(300)
            // Without this check, requireView below would throw; clearing isCapture here keeps the
            // share button usable.
            if (owner.fragment.view == null) { owner.fragment.isCapture = false; return@launch }

            // The live CalendarView is captured even though it is INVISIBLE at this point.
            val capture = owner.fragment.captureViewAndShare(owner.fragment.requireView().findViewById<CalendarView>(R.id.calendarView) as View)

            if(capture!=null) {

                val captureDataIntent = Intent(owner.fragment.context, BDBCaptureImageActivity::class.java)
                // Uses the same read or purchase pair that the click listener used to build
                // currentMonth.
                if (owner.fragment.isRead) {
                    captureDataIntent.putExtra("mCurYear", owner.fragment.mCurReadYear)
                    captureDataIntent.putExtra("mCurMonth", owner.fragment.mCurReadMonth)

                } else {
                    captureDataIntent.putExtra("mCurYear", owner.fragment.mCurPurchaseYear)
                    captureDataIntent.putExtra("mCurMonth", owner.fragment.mCurPurchaseMonth)
                }

                captureDataIntent.putExtra("imageUri", capture.toString())
                // 0 marks read data and 1 marks purchase data, following isRead.
                captureDataIntent.putExtra("type", if (owner.fragment.isRead) 0 else 1)

                owner.fragment.startActivity(captureDataIntent)
            }

            delay(100)
            // Checked again because the fragment's view may have been destroyed after the activity
            // started and during the second delay.
            if (owner.fragment.view == null) { owner.fragment.isCapture = false; return@launch }

            owner.fragment.isCapture = false
            owner.fragment.requireView().findViewById<CalendarView>(R.id.calendarView)?.visibility = View.VISIBLE
            owner.fragment.requireView().findViewById<ImageView>(R.id.iv_calendarView)?.visibility = View.GONE

            // Rebinds the same month that the click listener set, redrawing its cells on the
            // restored calendar.
            owner.fragment.requireView().findViewById<CalendarView>(R.id.calendarView).notifyMonthChanged(currentMonth.element!!)
        }
    }

}

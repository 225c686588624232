/*
 * Checks TouchAreaHelper's tap handling on the plain JVM. tap builds a fresh helper for each call
 * with the chosen direction, sends one event on a 1000 by 2000 area, and returns the callbacks
 * that fired.
 */
package com.quavolio.ebook.fourth.ui

import org.junit.Assert.assertEquals
import org.junit.Test

class TouchAreaHelperTest {

    private fun tap(area: TouchAreaHelper.TOUCH_AREA, x: Int, y: Int): List<String> {
        val turns = mutableListOf<String>()
        TouchAreaHelper().apply {
            setTouchArea(area)
            setPageHandleListener(object : TouchAreaHelper.PageHandleListener {
                override fun onClickedPreviousPageArea() { turns += "previous" }
                override fun onClickedNextPageArea() { turns += "next" }
                override fun onClickedCenter() { turns += "center" }
            })
            // The last two arguments are the area's size. This is borne out by x 500 reading as
            // the centre and y 1900 as the bottom.
            processEvent(x, y, 1000, 2000)
        }
        return turns
    }

    @Test
    fun tapsTurnPagesByTheChosenDirection() {
        // A tap near the left edge means previous for LTOR but next for RTOL.
        assertEquals(listOf("previous"), tap(TouchAreaHelper.TOUCH_AREA.LTOR, 100, 1000))
        assertEquals(listOf("next"), tap(TouchAreaHelper.TOUCH_AREA.RTOL, 100, 1000))
        assertEquals(listOf("center"), tap(TouchAreaHelper.TOUCH_AREA.LTOR, 500, 1000))
        // For TTOB a tap near the bottom turns to the next page.
        assertEquals(listOf("next"), tap(TouchAreaHelper.TOUCH_AREA.TTOB, 500, 1900))
    }
}

/*
 * Checks that PageTouchActivity checks the radio button matching the stored KEY_TOUCH_AREA when it
 * starts. It also checks that clicking another button stores that button's value and emits it on
 * pageTouchSubject.
 */
package com.quavolio.ebook.fourth.ui

import android.widget.RadioButton

import com.quavolio.ebook.fourth.Const.KEY_TOUCH_AREA
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.TouchAreaHelper.TOUCH_AREA

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageTouchActivityTest {

    @Test
    fun theBoundScreenShowsTheStoredTouchAreaAndAClickStoresTheNewOne() {
        // Set before the activity is built, so its startup reads TTOB.
        PreferenceManager.setInt(KEY_TOUCH_AREA, TOUCH_AREA.TTOB.value)
        // Subscribes before the activity exists, so every emission is recorded. Only the last
        // value is checked.
        val chosen = PageTouchActivity.pageTouchSubject.test()

        val activity = Robolectric.buildActivity(PageTouchActivity::class.java).setup().get()

        assertTrue(activity.findViewById<RadioButton>(R.id.rb_ttob).isChecked)
        assertFalse(activity.findViewById<RadioButton>(R.id.rb_ltor).isChecked)

        activity.findViewById<RadioButton>(R.id.rb_rtol).performClick()

        // The buttons act as a single choice: checking RTOL unchecks TTOB.
        assertTrue(activity.findViewById<RadioButton>(R.id.rb_rtol).isChecked)
        assertFalse(activity.findViewById<RadioButton>(R.id.rb_ttob).isChecked)
        assertEquals(TOUCH_AREA.RTOL.value, PreferenceManager.getInt(KEY_TOUCH_AREA))
        assertEquals(TOUCH_AREA.RTOL, chosen.values().last())
    }
}

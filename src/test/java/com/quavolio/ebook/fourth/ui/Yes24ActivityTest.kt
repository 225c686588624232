/*
 * Uses SettingActivity as a concrete Yes24Activity. The first test checks that each bottom tab
 * starts its screen. The second checks that page keys reach the onKeyPressedListener only after
 * the first-time guide dialog is accepted.
 */
package com.quavolio.ebook.fourth.ui

import android.view.KeyEvent
import android.widget.Button

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.bookclub.BookclubActivity
import com.quavolio.ebook.fourth.ui.life.BDBReadLifeActivity
import com.quavolio.ebook.fourth.ui.market.MarketActivity
import com.quavolio.ebook.fourth.ui.purchase.PurchaseActivity
import com.quavolio.ebook.fourth.ui.setting.SettingActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class Yes24ActivityTest {

    @Test
    fun theBottomTabsOpenTheirScreens() {
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val tabs = mapOf(R.id.fl_bottom_library to PurchaseActivity::class.java, R.id.fl_bottom_book_club to BookclubActivity::class.java,
            R.id.fl_bottom_market to MarketActivity::class.java, R.id.fl_bottom_life to BDBReadLifeActivity::class.java)
        // Each click's started intent is consumed right after the click, so the map's order does
        // not matter.
        for ((tab, target) in tabs) {
            screen.findViewById<android.view.View>(tab).performClick()
            assertEquals(target.name, org.robolectric.Shadows.shadowOf(screen).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun volumeAndDirectionKeysTurnPagesOnceTheFirstTimeGuideIsClosed() {
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        var next = 0
        var previous = 0
        screen.setOnKeyPressedListener(object : Yes24Activity.onKeyPressedListener {
            override fun onMenu() = false
            override fun onNextPage(): Boolean { next++; return true }
            override fun onPreviousPage(): Boolean { previous++; return true }
            override fun onMedia(keyEvent: KeyEvent) = false
        })
        // Sends a key-down event for the code to the activity and returns whether the key was
        // consumed.
        fun press(code: Int) = screen.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))

        // The first press is consumed without reaching onNextPage, and it leaves the guide dialog
        // showing.
        assertTrue(press(KeyEvent.KEYCODE_VOLUME_DOWN))
        assertEquals(0, next)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_accept).performClick()

        press(KeyEvent.KEYCODE_VOLUME_DOWN)
        press(KeyEvent.KEYCODE_VOLUME_UP)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // Volume down and D-pad right each count as next, giving 2. Volume up counts as previous,
        // giving 1.
        assertEquals(2, next)
        assertEquals(1, previous)
    }
}

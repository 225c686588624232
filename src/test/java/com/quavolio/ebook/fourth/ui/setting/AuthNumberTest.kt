/*
 * Signs in against the local StoreServer, opens the one-time number screen from account settings,
 * and checks its countdown and how it closes. RxJava's computation scheduler is swapped for a
 * TestScheduler, so the three-minute limit can be advanced by hand. The After method puts the real
 * schedulers back and signs out, because both outlive a single test.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.login.LoginViewModel

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import storeserver.StoreServer

import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AuthNumberTest {

    /** The stores keep their data for the whole run: the next test starts signed out, on the real clock. */
    @After
    fun reset() {
        RxJavaPlugins.reset()
        Model.login.logout()
    }

    @Test
    fun aOneTimeNumberCountsDownItsThreeMinutesAndItsUseClosesTheScreen() {
        StoreServer.start()
        LoginViewModel().login("core-auth", "secret").blockingGet()
        val clock = TestScheduler()
        // Only timers created after this handler is installed run on the test clock, so it must be
        // set before the screen starts its countdown.
        RxJavaPlugins.setComputationSchedulerHandler { clock }

        val account = Robolectric.buildActivity(AccountSettingActivity::class.java).setup().get()
        account.findViewById<View>(R.id.ll_crema_login).performClick()
        val screen = Robolectric.buildActivity(AuthNumberActivity::class.java, shadowOf(account).nextStartedActivity).setup().get()
        screen.findViewById<View>(R.id.btn_create_auth_number).performClick()
        // Polls up to 200 times with 50 ms between tries, about 10 seconds, because the server
        // reply arrives on another thread. The loop stops as soon as a dialog is showing.
        for (i in 1..200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ShadowDialog.getLatestDialog()?.isShowing == true) break
            Thread.sleep(50)
        }
        // The number shown must be exactly six digits.
        assertTrue(screen.findViewById<TextView>(R.id.tv_auth_number).text.matches(Regex("\\d{6}")))

        // Advancing by zero fires the tick due at time 0, so the label already reads 179 of the
        // 180 seconds.
        clock.advanceTimeBy(0, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("유효시간 179초", screen.findViewById<TextView>(R.id.tv_limit_time).text.toString())
        // Another 179 seconds use up the limit, and the expired panel appears.
        clock.advanceTimeBy(179, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_auth_number_expire).visibility)

        // the stand-in answers the number as used by the other device
        val valid = ShadowDialog.getLatestDialog() as AlertDialog
        // Confirming the dialog closes the screen.
        valid.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }
}

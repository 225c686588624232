/*
 * Registers two coupons against the local StoreServer and checks the refusal text each dialog
 * shows. The default coupon type reports the server message after a fixed prefix, while the
 * e-reader type shows the result code in parentheses. The sign-out in After keeps the signed-in
 * user from leaking into later tests.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.login.LoginViewModel

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class CouponRegisterTest {

    /** The stores keep their data for the whole run: the next test starts signed out. */
    @After
    fun signOut() {
        Model.login.logout()
    }

    /** The message of the next dialog shown after `shown`: network answers arrive on other threads. */
    private fun nextMessage(shown: Dialog?): String {
        // 200 rounds of idling plus a 50 ms sleep allow about 10 seconds before the helper gives
        // up.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // A dialog counts only if it is visible and a different object from shown, so the
            // previous refusal is never read twice. Passing null for shown accepts any dialog.
            ShadowDialog.getLatestDialog()?.takeIf { it !== shown && it.isShowing }?.let {
                return it.findViewById<TextView>(android.R.id.message).text.toString()
            }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun theStoreRefusesBothKindsOfCouponAndTheScreenSaysWhy() {
        StoreServer.start()
        LoginViewModel().login("core-coupon", "secret").blockingGet()
        val account = Robolectric.buildActivity(AccountSettingActivity::class.java).setup().get()
        account.findViewById<View>(R.id.ll_coupon_registration).performClick()
        val coupon = Robolectric.buildActivity(CouponRegisterActivity::class.java, shadowOf(account).nextStartedActivity).setup().get()

        coupon.findViewById<EditText>(R.id.et_coupon_no).setText("CLUB-0001")
        coupon.findViewById<View>(R.id.btn_coupon_register).performClick()
        assertEquals("쿠폰 등록에 실패 했습니다. : This coupon cannot be registered.", nextMessage(null))

        // Kept so that the second wait looks for a new dialog rather than returning this one.
        val first = ShadowDialog.getLatestDialog()
        coupon.findViewById<View>(R.id.rb_coupon_ereader).performClick()
        coupon.findViewById<View>(R.id.btn_coupon_register).performClick()
        assertEquals("(-100) This coupon cannot be registered.", nextMessage(first))
        // A refused coupon leaves the screen open.
        assertFalse(coupon.isFinishing)
    }
}

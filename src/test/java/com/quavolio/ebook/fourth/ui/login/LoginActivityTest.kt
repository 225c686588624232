package com.quavolio.ebook.fourth.ui.login

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.setting.AccountSettingActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /** Network answers arrive on other threads: run the main looper until the condition holds. */
    private fun await(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun signingInStoresTheUserAndLoggingOutClearsIt() {
        StoreServer.start()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_login_id).setText("screen-reader")
        login.findViewById<EditText>(R.id.et_login_password).setText("secret")
        login.findViewById<Button>(R.id.btn_login).performClick()
        await { login.isFinishing }
        assertEquals("screen-reader", Model.login.loginedUser()?.userId)

        val account = Robolectric.buildActivity(AccountSettingActivity::class.java).setup().get()
        assertEquals("screen-reader", account.findViewById<TextView>(R.id.tv_login_id).text.toString())
        account.findViewById<TextView>(R.id.tv_logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { account.isFinishing }
        assertNull(Model.login.loginedUser())
    }

    @Test
    fun anEmptyPasswordIsNotSent() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_login_id).setText("screen-reader")
        login.findViewById<Button>(R.id.btn_login).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(Model.login.loginedUser())
    }
}

/*
 * Checks the app lock. With a password stored through PasswordViewModel and Const.KEY_APP_LOCK
 * set, building DefaultScreenActivity leads to PasswordActivity. That screen stays open on a wrong
 * entry, sends the user home on close and finishes with RESULT_OK on the right entry. The third
 * test turns the lock on from SettingActivity, where the password must be typed twice alike before
 * the result is fed back.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.content.Intent
import android.widget.TextView

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.PasswordType
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppLockTest {

    /**
     * Clicks one keypad view per character by resolving the id name tv_password_key_<char> at run
     * time. For example, "12" clicks tv_password_key_1 and then tv_password_key_2.
     */
    private fun PasswordActivity.type(digits: String) =
        digits.forEach { findViewById<TextView>(resources.getIdentifier("tv_password_key_$it", "id", packageName)).performClick() }

    @Test
    fun withTheAppLockOnAWrongPasswordIsRefusedAndTheRightOneOpens() {
        // Stores 1234 as the lock password and turns the lock on before any screen starts, so the
        // first screen built already sees both.
        PasswordViewModel().setPassword("1234", PasswordType.SET)
        PreferenceManager.setBoolean(Const.KEY_APP_LOCK, true)

        // coming to the foreground asks for the password
        Robolectric.buildActivity(DefaultScreenActivity::class.java).setup()
        val lock = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PasswordActivity::class.java.name, lock.component?.className)
        // The lock request carries KEY_BACKGROUND true, which is the case checked below where
        // closing leads to the home screen.
        assertTrue(lock.getBooleanExtra(Const.KEY_BACKGROUND, false))

        val password = Robolectric.buildActivity(PasswordActivity::class.java, lock).setup().get()
        password.type("1111")
        // A wrong four-digit entry leaves the screen open.
        assertFalse(password.isFinishing)
        // leaving without the password goes to the home screen, not into the app
        password.findViewById<android.view.View>(R.id.iv_toolbar_close).performClick()
        assertFalse(password.isFinishing)
        // An intent with CATEGORY_HOME goes to the launcher, so closing leaves the app instead of
        // revealing it.
        assertTrue(shadowOf(password).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))

        password.type("1234")
        assertTrue(password.isFinishing)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(password).resultCode)
    }

    @Test
    fun aConfigurationChangeWhileInTheBackgroundStillAsksForThePasswordOnReturn() {
        PasswordViewModel().setPassword("1234", PasswordType.SET)
        PreferenceManager.setBoolean(Const.KEY_APP_LOCK, true)
        val app = RuntimeEnvironment.getApplication()
        // A configuration change reported to the application before the screen starts must not
        // cancel the lock request made for the next screen.
        app.onConfigurationChanged(app.resources.configuration)

        Robolectric.buildActivity(DefaultScreenActivity::class.java).setup().get().finish()
        assertEquals(PasswordActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun settingALockFirstSetsAPasswordEnteredTwice() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<android.widget.CheckBox>(R.id.cb_app_lock).performClick()
        val request = shadowOf(settings).peekNextStartedActivityForResult()
        assertEquals(PasswordActivity::class.java.name, request.intent.component?.className)

        // Copies the recorded intent so the request object itself stays unchanged.
        val password = Robolectric.buildActivity(PasswordActivity::class.java, Intent(request.intent)).setup().get()
        password.type("4321")
        // A second entry that differs (4320 against 4321) leaves the screen open. Only a third
        // entry matching the first one completes the setting.
        password.type("4320")
        assertFalse(password.isFinishing)
        password.type("4321")
        assertTrue(password.isFinishing)

        // Delivers RESULT_OK for the recorded request code to the settings screen; that result is
        // what turns the lock preference on.
        shadowOf(settings).internalCallDispatchActivityResult(null, request.requestCode, android.app.Activity.RESULT_OK, null)
        assertTrue(PreferenceManager.getBoolean(Const.KEY_APP_LOCK))
        assertTrue(PasswordViewModel().checkPassword("4321"))
    }
}

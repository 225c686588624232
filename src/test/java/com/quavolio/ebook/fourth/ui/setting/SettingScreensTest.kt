/*
 * Drives the setting screens and checks what they store in PreferenceManager and Util.nightMode.
 * The tests cover the theme buttons and the mobile data prompt, the start tab and the save path,
 * the night-mode timer with its two alarms, and the hub's navigation. Preferences and Model keep
 * their data for the whole run, so each test sets what it depends on, for example signing out
 * before the hub test. The timer test rebuilds SettingActivity from saved state by hand, because
 * the theme change recreates that screen.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.content.Context
import android.os.Bundle
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.util.Util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {

    @Test
    fun theSettingsTabSetsTheThemeAndTheMobileDataQuestion() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Light is the checked theme on a fresh start.
        assertTrue(settings.findViewById<RadioButton>(R.id.rb_theme_light).isChecked)

        settings.findViewById<RadioButton>(R.id.rb_theme_dark).performClick()
        assertTrue(Util.nightMode)
        // Choosing the system theme both stores KEY_USE_SYSTEM_MODE and turns nightMode off here.
        settings.findViewById<RadioButton>(R.id.rb_theme_system).performClick()
        assertTrue(PreferenceManager.getBoolean(Const.KEY_USE_SYSTEM_MODE))
        assertFalse(Util.nightMode)

        settings.findViewById<CheckBox>(R.id.cb_data_popup).performClick()
        // The default of true makes this fail if the click stored nothing.
        assertFalse(PreferenceManager.getBoolean(Const.KEY_DATA_POPUP, true))
    }

    @Test
    fun theStartTabAndTheSavePathAreStored() {
        val start = Robolectric.buildActivity(DefaultScreenActivity::class.java).setup().get()
        (start.findViewById<RadioGroup>(R.id.rg_default_screen).getChildAt(2) as RadioButton).performClick()
        // The third radio button stores 2, its child position in the group.
        assertEquals(2, PreferenceManager.getInt(Const.KEY_DEFAULT_SCREEN))

        // with no SD card the books stay in internal storage
        PreferenceManager.setInt(Const.KEY_SAVE_PATH, Const.KEY_SECANDARY_STORAGE)
        val path = Robolectric.buildActivity(ChangeSavePathActivity::class.java).setup().get()
        // The stored secondary choice is shown selected before any click.
        assertTrue(path.findViewById<TextView>(R.id.tv_save_path_external).isSelected)
        path.findViewById<TextView>(R.id.tv_save_path_external).performClick()
        // Clicking external with no card stores internal storage instead and moves the selection
        // there.
        assertEquals(Const.KEY_INTERNAL_STORAGE, PreferenceManager.getInt(Const.KEY_SAVE_PATH))
        assertTrue(path.findViewById<TextView>(R.id.tv_save_path_internal).isSelected)
    }

    @Test
    fun theNightModeTimerSchedulesTheThemeChanges() {
        val app = RuntimeEnvironment.getApplication()
        // The shadow records alarms instead of scheduling them, so the test can count and fire
        // them.
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager)
        // reached from the settings screen, which stays behind
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val timer = Robolectric.buildActivity(NightModeTimerActivity::class.java).setup().get()
        timer.findViewById<CheckBox>(R.id.cb_use_night_mode_timer).performClick()
        assertTrue(PreferenceManager.getBoolean(Const.KEY_USE_NIGHT_MODE_TIMER))
        // Two alarms are expected, one for the start time and one for the end time.
        assertEquals(2, alarms.scheduledAlarms.size)

        // the receiver gets the intent its alarm was scheduled with
        fun fire(type: NightModeTimerFragment.TimeType) = NightModeReceiver().onReceive(app,
            alarms.scheduledAlarms.map { shadowOf(it.operation).savedIntent }.first { it.getIntExtra(Const.KEY_NIGHT_MODE_TIME_TYPE, -1) == type.ordinal })
        // fire picks the alarm whose saved intent carries the TimeType ordinal under
        // KEY_NIGHT_MODE_TIME_TYPE and hands that intent straight to a new receiver. An intent
        // without the extra reads -1 and matches no type.
        fire(NightModeTimerFragment.TimeType.START)
        // the theme change recreates the settings screen from its saved state
        val state = Bundle().also { settings.pause().saveInstanceState(it).stop().destroy() }
        Robolectric.buildActivity(SettingActivity::class.java).create(state).start().restoreInstanceState(state).postCreate(state).resume()
        assertTrue(Util.nightMode)
        fire(NightModeTimerFragment.TimeType.END)
        assertFalse(Util.nightMode)

        timer.findViewById<CheckBox>(R.id.cb_use_night_mode_timer).performClick()
        // Unticking the timer cancels both alarms.
        assertEquals(0, alarms.scheduledAlarms.size)
    }

    @Test
    fun theHubOpensTheSettingScreensAndTheAccountOnlyWhenSignedIn() {
        Model.login.logout()   // an earlier test may have signed in: the stores keep their data for the run
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val screens = mapOf(R.id.tv_setting_night_mode_timer to NightModeTimerActivity::class.java,
            R.id.tv_setting_default_screen to DefaultScreenActivity::class.java, R.id.tv_setting_save_path to ChangeSavePathActivity::class.java,
            R.id.tv_setting_font to FontManageActivity::class.java, R.id.tv_setting_app_info to ApplicationInfoActivity::class.java)
        // Each hub item must start exactly its own screen. nextStartedActivity also removes the
        // intent it returns, so each pass sees only its own.
        for ((item, screen) in screens) {
            settings.findViewById<android.view.View>(item).performClick()
            assertEquals(screen.name, shadowOf(settings).nextStartedActivity.component?.className)
        }
        settings.findViewById<android.view.View>(R.id.tv_setting_account).performClick()
        // While signed out, the account item starts nothing and shows a dialog instead.
        assertNull(shadowOf(settings).nextStartedActivity)
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)

        // the app information shows the open-source licences
        val info = Robolectric.buildActivity(ApplicationInfoActivity::class.java).setup().get()
        info.findViewById<android.view.View>(R.id.ll_open_source_license).performClick()
        val licences = Robolectric.buildActivity(OpenLicenseActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        assertTrue(licences.findViewById<TextView>(R.id.tv_open_source_license).text.isNotBlank())
    }
}

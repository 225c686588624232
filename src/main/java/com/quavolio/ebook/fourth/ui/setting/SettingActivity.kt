/*
 * Builds the settings tab by reading each stored preference into its control and writing it back
 * on every change. Lock switches and the password row both go through PasswordActivity, started
 * for a result. onActivityResult finishes those flows: a newly set password decides whether the
 * pending lock stays on, and a confirmed old password opens the modify screen. onResume shows the
 * password row only while a password is stored. The account and Q&A rows first require a logged-in
 * user.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.PasswordType
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.ui.setting.qa.QaListActivity
import com.quavolio.ebook.fourth.util.Util

/**
 * The settings tab: the app's own settings (theme, app lock, lock of all books, lock password,
 * the mobile-data question) and the way into each setting screen.
 */
class SettingActivity : Yes24Activity() {

    /**
     * The view model holds no state and reads the stored hash on each call, so this one instance
     * serves onResume and every lock callback.
     */
    private val passwordViewModel = PasswordViewModel()

    /** The lock switch waiting for a new password to be set. */
    private var lockToSet: CheckBox? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        findViewById<TextView>(R.id.tv_toolbar_title).text = "설정"
        // Marks this screen's item in the bottom bar as the selected one.
        findViewById<FrameLayout>(R.id.fl_bottom_set).isSelected = true

        findViewById<RadioGroup>(R.id.rg_app_theme).run {
            // Keeps the group out of saved-state restore, so on recreation the checked button
            // comes only from the preferences read below.
            isSaveFromParentEnabled = false
            // System mode takes priority: when KEY_USE_SYSTEM_MODE is true the system button is
            // checked whatever Util.nightMode says; otherwise dark or light follows
            // Util.nightMode.
            check(when {
                PreferenceManager.getBoolean(Const.KEY_USE_SYSTEM_MODE) -> R.id.rb_theme_system
                Util.nightMode -> R.id.rb_theme_dark
                else -> R.id.rb_theme_light
            })
            // The listener is attached after check(), so the initial selection writes nothing and
            // emits no theme change.
            setOnCheckedChangeListener { _, checkedId ->
                PreferenceManager.setBoolean(Const.KEY_USE_SYSTEM_MODE, checkedId == R.id.rb_theme_system)
                // Choosing system only sets the flag and leaves the stored light/dark value as it
                // was.
                if (checkedId != R.id.rb_theme_system) {
                    PreferenceManager.setEnum(Const.KEY_APP_THEME,
                        if (checkedId == R.id.rb_theme_dark) PreferenceManager.AppTheme.DARK else PreferenceManager.AppTheme.LIGHT)
                }
                // Emitted after both preferences are written, so a subscriber reading them sees
                // the new choice.
                themeChangeSubject.onNext(Unit)
            }
        }

        // Both locks share one flow, and each box's preference key becomes its tag.
        bindLock(R.id.cb_app_lock, Const.KEY_APP_LOCK)
        bindLock(R.id.cb_all_book_lock, Const.KEY_ALL_BOOK_LOCK)

        findViewById<CheckBox>(R.id.cb_data_popup).run {
            // Defaults to true, so the mobile-data question stays on until the user turns it off.
            isChecked = PreferenceManager.getBoolean(Const.KEY_DATA_POPUP, true)
            setOnCheckedChangeListener { _, checked -> PreferenceManager.setBoolean(Const.KEY_DATA_POPUP, checked) }
        }

        // Changing the password asks for the current one first.
        findViewById<View>(R.id.tv_setting_password).setOnClickListener {
            // Only a RESULT_OK from this CONFIRM screen leads, in onActivityResult, to the MODIFY
            // screen.
            startActivityForResult(Intent(this, PasswordActivity::class.java)
                .putExtra(Const.KEY_PASSWORD_TYPE, PasswordType.CONFIRM.ordinal), Const.REQUEST_CODE_PASSWORD_CONFIRM)
        }

        findViewById<View>(R.id.tv_setting_account).setOnClickListener {
            // Login is checked at click time, so a later login takes effect without recreating the
            // screen.
            if (LoginViewModel().loginedUser() == null) {
                AlertBuilder.showNotLoginedAlertDialog(this) {}
            } else {
                startActivity(Intent(this, AccountSettingActivity::class.java))
            }
        }
        findViewById<View>(R.id.tv_setting_qa).setOnClickListener {
            if (LoginViewModel().loginedUser() == null) {
                AlertBuilder.showNotLoginedAlertDialog(this) {}
            } else {
                checkNetworkDialog { startActivity(Intent(this, QaListActivity::class.java)) }
            }
        }
        // These rows have no precondition, so each id maps straight to the activity it opens.
        mapOf(
            R.id.tv_setting_night_mode_timer to NightModeTimerActivity::class.java,
            R.id.tv_setting_default_screen to DefaultScreenActivity::class.java,
            R.id.tv_setting_save_path to ChangeSavePathActivity::class.java,
            R.id.tv_setting_font to FontManageActivity::class.java,
            R.id.tv_setting_app_info to ApplicationInfoActivity::class.java
        ).forEach { (id, screen) ->
            findViewById<View>(id).setOnClickListener { startActivity(Intent(this, screen)) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the row appears once a password has been set from a lock
        // switch.
        findViewById<View>(R.id.tv_setting_password).visibility =
            if (passwordViewModel.isLockPasswordExist()) View.VISIBLE else View.GONE
    }

    /** A lock switch: turning it on without a password first sets one. */
    private fun bindLock(id: Int, key: String) {
        findViewById<CheckBox>(id).run {
            // The listener is attached below, so restoring the stored state does not trigger it.
            isChecked = PreferenceManager.getBoolean(key)
            setOnCheckedChangeListener { box, checked ->
                if (checked && !passwordViewModel.isLockPasswordExist()) {
                    // The box stays checked while PasswordActivity runs, but its preference is not
                    // written yet; lockToSet remembers which box waits, and only one can wait at a
                    // time.
                    lockToSet = box as CheckBox
                    startActivityForResult(Intent(this@SettingActivity, PasswordActivity::class.java)
                        .putExtra(Const.KEY_PASSWORD_TYPE, PasswordType.SET.ordinal), Const.REQUEST_CODE_PASSWORD_NEW)
                } else {
                    // Turning a lock off, or on when a password exists, writes at once; turning
                    // off never asks for the password.
                    PreferenceManager.setBoolean(key, checked)
                }
            }
            // Read back in onActivityResult to find the preference of the waiting box.
            tag = key
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The result is ignored when no box is waiting.
            Const.REQUEST_CODE_PASSWORD_NEW -> lockToSet?.let { box ->
                val isSet = resultCode == RESULT_OK && passwordViewModel.isLockPasswordExist()
                PreferenceManager.setBoolean(box.tag as String, isSet)
                // Unchecking fires the listener with checked false, which writes false through its
                // else branch, matching the value just stored.
                if (!isSet) box.isChecked = false
                lockToSet = null
            }
            // A cancelled or failed confirmation ends the flow here.
            Const.REQUEST_CODE_PASSWORD_CONFIRM -> if (resultCode == RESULT_OK) {
                startActivityForResult(Intent(this, PasswordActivity::class.java)
                    .putExtra(Const.KEY_PASSWORD_TYPE, PasswordType.MODIFY.ordinal), Const.REQUEST_CODE_PASSWORD_MODIFY)
            }
        }
    }
}

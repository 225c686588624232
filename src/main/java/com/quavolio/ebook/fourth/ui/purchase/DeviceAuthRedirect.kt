/*
 * Receives the confirm dialog's answer and opens the login screen only when the user confirmed; a
 * refusal leaves the current screen as it is.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.content.Intent

import com.quavolio.ebook.fourth.ui.login.LoginActivity

internal class DeviceAuthRedirect(private val observer: DeviceAuthObserver): (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            observer.activity.startActivity(Intent(observer.activity, LoginActivity::class.java))
        }
    }
}

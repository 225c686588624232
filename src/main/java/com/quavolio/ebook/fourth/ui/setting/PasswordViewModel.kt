package com.quavolio.ebook.fourth.ui.setting

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.PasswordType
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.util.Util

/**
 * The 4-digit lock password of the app and of locked books and shelves, kept as its MD5 under
 * Const.KEY_PASSWORD (the key the library checks for a set password).
 */
class PasswordViewModel {

    fun isLockPasswordExist() = !PreferenceManager.getString(Const.KEY_PASSWORD).isNullOrEmpty()

    /** Stores the password entered; a confirmation stores the same value again. */
    fun setPassword(password: String, type: PasswordType) = PreferenceManager.setString(Const.KEY_PASSWORD, Util.getMD5String(password))

    fun checkPassword(password: String) = isLockPasswordExist() && Util.getMD5String(password) == PreferenceManager.getString(Const.KEY_PASSWORD)
}

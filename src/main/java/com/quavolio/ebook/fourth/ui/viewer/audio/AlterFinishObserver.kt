/*
 * Observer that saves each Boolean it receives under KEY_ALTER_FINISH_BOOK; a null value throws at
 * the !! assertion.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import androidx.lifecycle.Observer
import com.quavolio.ebook.fourth.persistence.PreferenceManager

object AlterFinishObserver : Observer<Boolean> {
    override fun onChanged(value: Boolean?) {
        PreferenceManager.setBoolean("KEY_ALTER_FINISH_BOOK", value!!)
    }
}

/*
 * Observer that saves each Boolean it receives under KEY_USE_GESTURE_BRIGHTNESS; a null value
 * throws at the !! assertion.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import androidx.lifecycle.Observer
import com.quavolio.ebook.fourth.persistence.PreferenceManager

object GestureBrightnessObserver : Observer<Boolean> {
    override fun onChanged(value: Boolean?) {
        PreferenceManager.setBoolean("KEY_USE_GESTURE_BRIGHTNESS", value!!)
    }
}

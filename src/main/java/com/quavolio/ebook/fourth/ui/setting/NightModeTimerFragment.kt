/*
 * newInstance stores a TimeType ordinal in the arguments; onCreateDialog turns it back into a
 * TimeType, whose keys give the picker's starting time and receive the chosen one. The ordinal is
 * then pushed to the activity's subject.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.persistence.PreferenceManager

/**
 * Picks the start or the end time of the night-mode timer, stores it, and tells
 * NightModeTimerActivity, which shows it and sets the alarm again.
 */
class NightModeTimerFragment : DialogFragment() {

    enum class TimeType(val hourKey: String, val minuteKey: String) {
        START(Const.KEY_NIGHT_MODE_START_HOUR, Const.KEY_NIGHT_MODE_START_MINUTE),
        END(Const.KEY_NIGHT_MODE_END_HOUR, Const.KEY_NIGHT_MODE_END_MINUTE)
    }

    companion object {
        fun newInstance(timeType: Int) = NightModeTimerFragment().apply {
            arguments = Bundle().apply { putInt(Const.KEY_NIGHT_MODE_TIME_TYPE, timeType) }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An ordinal outside the enum throws here; 1 means END.
        val type = TimeType.values()[requireArguments().getInt(Const.KEY_NIGHT_MODE_TIME_TYPE)]
        // A 24-hour picker; a time never stored opens at 00:00.
        return TimePickerDialog(requireContext(), { _, hour, minute ->
            PreferenceManager.setInt(type.hourKey, hour)
            // Both values are stored before the activity is told, so it reads the new time.
            PreferenceManager.setInt(type.minuteKey, minute)
            (activity as? NightModeTimerActivity)?.subject?.onNext(type.ordinal)
        }, PreferenceManager.getInt(type.hourKey, 0), PreferenceManager.getInt(type.minuteKey, 0), true)
    }
}

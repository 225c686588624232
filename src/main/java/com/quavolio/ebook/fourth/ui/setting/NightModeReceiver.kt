/*
 * Handles night mode timer broadcasts: after boot it re-registers the alarm for every TimeType,
 * and otherwise sets the saved app theme from the time type carried in the intent, then emits on
 * Yes24Activity.themeChangeSubject.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.Yes24Activity

class NightModeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "android.intent.action.BOOT_COMPLETED") {
            Log.i("yes24ebook", "boot complete");

            // 부팅 후 모든 시간 유형의 알람을 다시 등록한다
            NightModeTimerFragment.TimeType.values().forEach{NightModeTimerViewModel().setAlarm(it.ordinal)}
        } else {
            // 스케쥴
            Log.i("yes24ebook", "other ${intent.getIntExtra("KEY_NIGHT_MODE_TIME_TYPE", -1)}")
            // A missing extra reads as -1, which matches no enum ordinal, so such a broadcast
            // changes nothing. START saves the DARK theme and END the LIGHT theme.
            intent.getIntExtra("KEY_NIGHT_MODE_TIME_TYPE", -1).let {
                when (it) {
                    NightModeTimerFragment.TimeType.START.ordinal -> {
                        PreferenceManager.setEnum("KEY_APP_THEME", PreferenceManager.AppTheme.DARK)
                        Yes24Activity.themeChangeSubject.onNext(Unit)
                    }
                    NightModeTimerFragment.TimeType.END.ordinal -> {
                        PreferenceManager.setEnum("KEY_APP_THEME", PreferenceManager.AppTheme.LIGHT)
                        Yes24Activity.themeChangeSubject.onNext(Unit)
                    }
                }
            }
        }
    }
}

package com.quavolio.ebook.fourth.ui.setting

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.persistence.PreferenceManager

import java.util.Calendar

/**
 * The night-mode timer's daily alarms: at the start time NightModeReceiver switches the app to the
 * dark theme, at the end time back to the light one. They are set while the timer is on.
 */
class NightModeTimerViewModel {

    private val context: Context get() = BravoApp.instance

    /** Sets (or, with the timer off, cancels) the alarm of one TimeType ordinal; -1 does both. */
    fun setAlarm(timeType: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        NightModeTimerFragment.TimeType.values().filter { timeType < 0 || it.ordinal == timeType }.forEach { type ->
            val intent = Intent(context, NightModeReceiver::class.java).putExtra(Const.KEY_NIGHT_MODE_TIME_TYPE, type.ordinal)
            val pendingIntent = PendingIntent.getBroadcast(context, type.ordinal, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            if (PreferenceManager.getBoolean(Const.KEY_USE_NIGHT_MODE_TIMER)) {
                val time = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, PreferenceManager.getInt(type.hourKey, 0))
                    set(Calendar.MINUTE, PreferenceManager.getInt(type.minuteKey, 0))
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                    if (timeInMillis <= System.currentTimeMillis()) add(Calendar.DAY_OF_MONTH, 1)
                }
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
            } else {
                alarmManager.cancel(pendingIntent)
            }
        }
    }

    /** Turns the receiver (alarms and the re-arming after a reboot) on or off with the timer. */
    fun setReciever(enable: Boolean) {
        context.packageManager.setComponentEnabledSetting(ComponentName(context, NightModeReceiver::class.java),
            if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP)
        setAlarm(-1)
    }
}

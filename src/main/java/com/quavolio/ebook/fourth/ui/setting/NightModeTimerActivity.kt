/*
 * Screen for switching the night mode timer on and picking its start and end times. The checkbox
 * flag lives in preferences and decides whether the two time rows are shown; toggling it saves the
 * flag and passes it to setReciever. Values pushed into subject name which time changed: the
 * matching label is redrawn from preferences and setAlarm gets that value. Tapping a time row
 * opens NightModeTimerFragment for START or END.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.Yes24Activity
import io.reactivex.subjects.PublishSubject

class NightModeTimerActivity : Yes24Activity() {
    /**
     * Public so other code can report a changed time type; it is subscribed in onCreate, and a
     * PublishSubject keeps no history, so emissions before that are lost.
     */
    val subject = PublishSubject.create<Int>()
    private val nightModeTimerViewModel = NightModeTimerViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_night_mode_timer)

        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener{finish()}
        findViewById<TextView>(R.id.tv_toolbar_title).also { it.text = "야간 모드 시간 설정"}

        // Bound before the listener is attached, so restoring the saved state neither writes
        // preferences nor calls setReciever.
        bindUI(PreferenceManager.getBoolean("KEY_USE_NIGHT_MODE_TIMER", false))
        findViewById<CheckBox>(R.id.cb_use_night_mode_timer).setOnCheckedChangeListener { button, b ->
            PreferenceManager.setBoolean("KEY_USE_NIGHT_MODE_TIMER", b)
            // Setting the checkbox to the value it already holds fires no new check event, so this
            // does not loop.
            bindUI(b)
            nightModeTimerViewModel.setReciever(b)
        }

        // Any value other than the START or END ordinal refreshes both labels; times missing from
        // preferences show as 00:00, and hour 7 minute 5 shows 07:05.
        subject.subscribe {
            if (it == NightModeTimerFragment.TimeType.START.ordinal) {
                val hour = PreferenceManager.getInt("KEY_NIGHT_MODE_START_HOUR", 0)
                val minute = PreferenceManager.getInt("KEY_NIGHT_MODE_START_MINUTE", 0)

                // 시작시간
                findViewById<TextView>(R.id.tv_night_mode_start_time).text = String.format("%02d:%02d", hour, minute)
            } else if(it == NightModeTimerFragment.TimeType.END.ordinal) {
                // 종료 시간
                findViewById<TextView>(R.id.tv_night_mode_end_time).text = String.format("%02d:%02d", PreferenceManager.getInt("KEY_NIGHT_MODE_END_HOUR", 0), PreferenceManager.getInt("KEY_NIGHT_MODE_END_MINUTE", 0))
            } else {
                // 시작시간
                findViewById<TextView>(R.id.tv_night_mode_start_time).text = String.format("%02d:%02d", PreferenceManager.getInt("KEY_NIGHT_MODE_START_HOUR", 0), PreferenceManager.getInt("KEY_NIGHT_MODE_START_MINUTE", 0))
                // 종료 시간
                findViewById<TextView>(R.id.tv_night_mode_end_time).text = String.format("%02d:%02d", PreferenceManager.getInt("KEY_NIGHT_MODE_END_HOUR", 0), PreferenceManager.getInt("KEY_NIGHT_MODE_END_MINUTE", 0))
            }
            nightModeTimerViewModel.setAlarm(it)
        }
        // -1 matches neither ordinal, so this fills both labels at startup; it is also passed on
        // to setAlarm.
        subject.onNext(-1)

        findViewById<LinearLayout>(R.id.ll_night_mode_start_time).setOnClickListener {
            supportFragmentManager?.also{
                NightModeTimerFragment.newInstance(NightModeTimerFragment.TimeType.START.ordinal).let { fragment -> fragment.show(it, fragment.tag) }
            }
        }

        findViewById<LinearLayout>(R.id.ll_night_mode_end_time).setOnClickListener {
            supportFragmentManager?.also{
                NightModeTimerFragment.newInstance(NightModeTimerFragment.TimeType.END.ordinal).let { fragment -> fragment.show(it, fragment.tag) }
            }
        }
    }

    fun bindUI(isChecked:Boolean) {
        findViewById<CheckBox>(R.id.cb_use_night_mode_timer).also{it.isChecked = isChecked}
        findViewById<LinearLayout>(R.id.ll_night_mode_start_time).also{it.visibility = if (isChecked) View.VISIBLE else View.GONE }
        findViewById<LinearLayout>(R.id.ll_night_mode_end_time).also{it.visibility = if (isChecked) View.VISIBLE else View.GONE}
    }
}

/*
 * Shows an audio playback timer screen in one of two modes, chosen by the isTimerReady extra:
 * setup, with hour and minute pickers, or a view that shows the time left from the TimerSec extra.
 * onCreate applies the theme and window preferences, configures the pickers, then calls viewChange
 * to pick the mode. The pickers feed mHour and mMin, which onClick turns into milliseconds. The
 * single stop/go button ends the activity with a RESULT_OK intent carrying TimerSec and
 * isTimerReady, so the caller starts or cancels the timer itself.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.Util

import java.lang.reflect.Field

class BDBAudioTimerActivity : Yes24Activity(), View.OnClickListener {

    /**
     * Created only in the timer-showing mode when the caller reports that audio is playing;
     * cancelled before being replaced and in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Picked hours and minutes. Only the picker listeners write them, so they stay 0 until the
     * user moves a picker.
     */
    private var mHour: Int = 0
    private var mMin: Int = 0
    /**
     * Window attributes captured in onCreate and written back in onResume.
     */
    private lateinit var paramsBright: WindowManager.LayoutParams

    /**
     * True while a timer is set and its time left is shown, so the button cancels it; false in
     * setup, where the button starts one. Defaults to true when the extra is absent.
     */
    private var isTimerReady = true
    /**
     * Timer length in milliseconds; -1 marks no timer.
     */
    private var period: Long = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is set before setContentView so the inflated layout uses it.
        if (Util.nightMode) setTheme(R.style.Theme_Yes24_Dark) else setTheme(R.style.Theme_Yes24_Light)
        Extension.setFullScreen(this, PreferenceManager.getBoolean("KEY_FULL_SCREEN", true))
        Extension.setRotateLock(this, PreferenceManager.getBoolean("KEY_USE_LOCK_ROATE", false), true)
        Extension.setKeepScreenOn(this, PreferenceManager.getBoolean("KEY_KEEP_SCREEN_ON", false))

        setContentView(R.layout.activity_bdb_audio_timer)

        paramsBright = window.attributes
        isTimerReady = intent.getBooleanExtra("isTimerReady", true)
        // The pickers get their ranges and formatter before viewChange sets their values to 0.
        timerSetting()
        viewChange()

        findViewById<ImageView>(R.id.btn_TimerClose).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_TimerInfo).setOnClickListener(this)
        findViewById<Button>(R.id.btn_TimerStopGo).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_timerInfoClose).setOnClickListener(this)


        // Makes the selection lines of both pickers transparent.
        setDividerColor(findViewById(R.id.picker_min), ContextCompat.getColor(this, R.color.transparent))
        setDividerColor(findViewById(R.id.picker_hour), ContextCompat.getColor(this, R.color.transparent))

    }

    fun timerSetting() {
        findViewById<NumberPicker>(R.id.picker_min).apply {
            minValue = 0
            maxValue = 59
        }

        findViewById<NumberPicker>(R.id.picker_hour).apply {
            minValue = 0
            maxValue = 23
        }

        // Both pickers show two-digit labels, e.g. 7 shows as 07.
        findViewById<NumberPicker>(R.id.picker_min).apply { setFormatter(mTimematter) }
        findViewById<NumberPicker>(R.id.picker_hour).apply { setFormatter(mTimematter) }

        findViewById<NumberPicker>(R.id.picker_min).setOnValueChangedListener(object :
            NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                findViewById<NumberPicker>(R.id.picker_min).apply { value = newVal }
                mMin = newVal
            }
        })

        findViewById<NumberPicker>(R.id.picker_hour).setOnValueChangedListener(object :
            NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                findViewById<NumberPicker>(R.id.picker_hour).apply { value = newVal }
                mHour = newVal
            }
        })
    }

    private fun viewChange() {
        // Setup mode shows the pickers and header, hides the time-left frame and resets both
        // pickers to 0.
        if (!isTimerReady) {
            findViewById<ConstraintLayout>(R.id.timePickerContainer).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.AudioTimerHeader).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.TimerFinishFrame).visibility = View.GONE
            findViewById<Button>(R.id.btn_TimerStopGo).apply { text = "시작하기" }
            findViewById<NumberPicker>(R.id.picker_min).value = 0
            findViewById<NumberPicker>(R.id.picker_hour).value = 0
        } else {
            // TimerSec is treated as milliseconds here, the same unit that CountDownTimer and
            // onClick use.
            period = intent.getLongExtra("TimerSec", -1)
            findViewById<ConstraintLayout>(R.id.timePickerContainer).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.TimerFinishFrame).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.AudioTimerHeader).visibility = View.GONE
            findViewById<Button>(R.id.btn_TimerStopGo).apply { text = "종료하기" }

            findViewById<TextView>(R.id.tv_EndTimerTime).text = BDBAudioUtils.calculateTime(period)

            // Without isPlaying, the time left is shown but stays fixed, because no countdown
            // runs.
            if (intent.getBooleanExtra("isPlaying", false)) {
                countDownTimer?.cancel()
                // Ticks once per second. For example, a period of 90000 updates the text about 90
                // times on its way down to 0.
                countDownTimer = object : CountDownTimer(period, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        findViewById<TextView>(R.id.tv_EndTimerTime).text =
                            BDBAudioUtils.calculateTime(millisUntilFinished)
                    }

                    // On finish the text shows 0, the state is reset and viewChange redraws the
                    // screen in setup mode, so the screen stays open.
                    override fun onFinish() {
                        findViewById<TextView>(R.id.tv_EndTimerTime).text = BDBAudioUtils.calculateTime(0)
                        isTimerReady = false
                        period = -1
                        viewChange()
                    }
                }.start()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_TimerInfo -> {
                findViewById<ImageView>(R.id.img_TimerInfo).apply { isSelected = true }
                val tooltip = getString(R.string.audio_timer_tooltip)
                Extension.setTooltip(v, tooltip, Gravity.BOTTOM)
            }
            R.id.btn_timerInfoClose -> findViewById<ImageView>(R.id.img_TimerInfo).apply { isSelected = false }
            R.id.btn_TimerClose -> finish()
            R.id.btn_TimerStopGo -> {
                // Milliseconds from the pickers: 1 h 30 min gives (3600 + 1800) × 1000 =
                // 5,400,000. The largest value, 23:59, gives 86,340,000, which fits in Int before
                // toLong.
                period = (((mHour * 60 * 60) + (mMin * 60)) * 1000).toLong()
                // Goes on when cancelling a shown timer or when setup has a nonzero length; setup
                // at 0:00 falls through to the toast.
                if (isTimerReady || period > 0L) {
                    val intent = Intent().apply {
                        // The button toggles. With a timer showing it cancels (isTimerReady false,
                        // TimerSec -1). In setup it starts a timer of the picked length; 0:00 is
                        // refused with a toast.
                        if (isTimerReady) {
                            this@BDBAudioTimerActivity.isTimerReady = false
                            period = -1
                        } else
                            isTimerReady = true
                    }

                    // The caller reads both extras. For 1 h 30 min it gets TimerSec 5400000 and
                    // isTimerReady true; after a cancel it gets -1 and false.
                    intent.putExtra("TimerSec", period)
                    intent.putExtra("isTimerReady", isTimerReady)
                    setResult(RESULT_OK, intent)
                    finish()
                } else
                    Toast.makeText(this, "타이머 설정을 하지 않았습니다. ", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the window attributes saved in onCreate each time the screen comes back.
        window.attributes = paramsBright
    }

    override fun onDestroy() {
        // Stops pending ticks so that onTick and onFinish do not run after the activity is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    /**
     * Zero-pads single digits: 5 becomes 05, and 12 stays 12.
     */
    private val mTimematter = NumberPicker.Formatter { value -> (if (value < 10) "0" else "") + value.toString() }
    /**
     * Uses reflection to replace NumberPicker's private mSelectionDivider drawable with a plain
     * color. If the field is absent nothing changes, and caught errors are only printed.
     */
    private fun setDividerColor(numberPicker: NumberPicker, color: Int) {
        val pickerFields: Array<Field> = NumberPicker::class.java.declaredFields
        for (pf: Field in pickerFields) {
            if (pf.name == "mSelectionDivider") {
                pf.isAccessible = true

                try {
                    val colorDrawable: Drawable = ColorDrawable(color)
                    pf[numberPicker] = colorDrawable
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }

                // Only one field can match, so the search stops there.
                break
            }
        }
    }
}

package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.IntentFilter
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.gun0912.tedpermission.PermissionListener
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.RangeSeekBar
import com.quavolio.ebook.fourth.ui.RangeSeekBarMode
import com.quavolio.ebook.fourth.ui.viewer.Yes24ViewerActivity
import com.quavolio.ebook.fourth.util.Extension

class AudioActivity : Yes24ViewerActivity(), View.OnClickListener, PermissionListener {
    private lateinit var vm: AudioViewModel

    private val bdbAudioReceiver: BdbAudioReceiver = BdbAudioReceiver(this)
    /**
     * This is read when the activity is constructed and read again in bindUI.
     */
    private var isServiceStart: Boolean = BDBAudioService.isServiceStarted()

    private var paramsBright: WindowManager.LayoutParams? = null

    enum class AudioSetting {
        SPEED, SKIP_PREV, SKIP_NEXT
    }

    // Sets the initial state of the views, attaches the click and seek bar
    // listeners, and registers the audio data receiver.
    private fun bindUI() {
        isServiceStart = BDBAudioService.isServiceStarted()

        // The !! throws if isKeepScreenOn has no value yet, so the view model must be filled
        // before bindUI runs.
        Extension.setKeepScreenOn(this, vm.isKeepScreenOn.value!!)

        paramsBright = window.attributes

        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_BookMark).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_Driving).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_AudioPlayer_Close).setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_playnstop).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_prev_file).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_next_file).setOnClickListener(this)
        findViewById<Button>(R.id.btn_prev_sec).setOnClickListener(this)
        findViewById<Button>(R.id.btn_next_sec).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.btn_range_repeat).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.btn_file_list).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.btn_readingNoteList).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.btn_timerSet).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.btn_readingSet).setOnClickListener(this)

        findViewById<ImageView>(R.id.btnAudioSetClose).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_SpeedMinus).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_SpeedPlus).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_SkipPrevMinus).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_SkipPrevPlus).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_SkipNextMinus).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_SkipNextPlus).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_AutoFinish).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_UpnDownLight).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_RotateLock).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_ScreenOn).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_FullScreen).setOnClickListener(this)

        findViewById<ImageView>(R.id.img_AutoFinshReadingInfo).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_FinishInfoClose).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_Audio_close_Driving).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_PlaynStop_Driving).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_PrevSec_Driving).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_NextSec_Driving).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_oneline_evaluation).setOnClickListener(this)

        findViewById<Button>(R.id.btn_prev_sec).text = changeValue(vm.prevSkipTime).toString()
        findViewById<Button>(R.id.btn_next_sec).text = changeValue(vm.nextSkipTime).toString()
        findViewById<TextView>(R.id.tv_PrevSec_Driving).text =
            changeValue(vm.prevSkipTime).toString()
        findViewById<TextView>(R.id.tv_NextSec_Driving).text =
            changeValue(vm.nextSkipTime).toString()

        // The times show zero until the service reports a position.
        findViewById<TextView>(R.id.tv_pass).text = "00:00:00"
        findViewById<TextView>(R.id.tv_due).text = "00:00:00"

        findViewById<TextView>(R.id.tv_CurTime_Driving).text = "00:00:00"
        findViewById<TextView>(R.id.tv_Duration_Driving).text = "00:00:00"

        findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setMode(RangeSeekBarMode.NORMAL)
        findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setListenerPost(object :
            RangeSeekBar.OnRangeSeekBarPostListener {
            override fun onValuesChanged(
                minValue: Float,
                maxValue: Float,
                direction: RangeSeekBar.Thumb
            ) {

            }

            override fun onValuesChanged(minValue: Int, maxValue: Int, direction: RangeSeekBar.Thumb) {
                Log.e(
                    "RangeSeek",
                    String.format(
                        "direction : %s, %d, min %d, max : %d",
                        direction.toString(),
                        findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).getCurrValue().toInt(),
                        minValue,
                        maxValue
                    )
                )
                // The range bar reports seconds, but the repeat bounds in vm are kept in
                // milliseconds, hence the factors of 1000 below. For example, a thumb at 90 s
                // gives 90000 ms.
                val tempTime = if (direction == RangeSeekBar.Thumb.MIN) minValue else maxValue
                // The repeat bounds act as a three-step state machine, where a negative value
                // means unset. The first touch fixes the start, the second fixes the end, and
                // later touches are held inside the start-to-end span.
                if (vm.useRepeatPlay) {
                    if (vm.repeatStartTime < 0) {
                        vm.repeatStartTime = tempTime * 1000
                        sendMessageToService("RepeatStartPos", null)

                        // The half icon marks that the start is set but the end is not yet. Both
                        // selected values sit on the start until the end is chosen.
                        findViewById<ImageView>(R.id.iv_repeat_audioMain).setImageResource(R.drawable.tbicon_repeat_half)
                        findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentSelectedValues(
                            vm.repeatStartTime / 1000,
                            vm.repeatStartTime / 1000
                        )
                        // SELECT_AREA is only entered once a start point exists, so the next touch
                        // picks the end of the span.
                        findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setMode(RangeSeekBarMode.SELECT_AREA)
                    } else if (vm.repeatStartTime >= 0 && vm.repeatEndTime < 0) {
                        vm.repeatEndTime = tempTime * 1000
                        sendMessageToService("RepeatEndPos", null)

                        findViewById<ImageView>(R.id.iv_repeat_audioMain).setImageResource(R.drawable.tbicon_repeat_on)
                        findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentSelectedValues(
                            vm.repeatStartTime / 1000,
                            vm.repeatEndTime / 1000
                        )
                    } else {
                        // A value of -1 means the touch landed inside the span, so no clamped seek
                        // is sent.
                        var returnTime = -1

                        // A touch before the start or past the end snaps the thumb back to that
                        // bound. The service is then told to seek there.
                        if (tempTime * 1000 < vm.repeatStartTime) {
                            findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentValue(
                                vm.repeatStartTime / 1000
                            )
                            findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentSelectedValues(
                                vm.repeatStartTime / 1000,
                                vm.repeatEndTime / 1000
                            )
                            returnTime = vm.repeatStartTime
                        } else if (tempTime * 1000 > vm.repeatEndTime) {
                            findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentValue(
                                vm.repeatEndTime / 1000
                            )
                            findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentSelectedValues(
                                vm.repeatStartTime / 1000,
                                vm.repeatEndTime / 1000
                            )
                            returnTime = vm.repeatEndTime
                        }

                        if (returnTime >= 0) {
                            findViewById<TextView>(R.id.tv_pass).text =
                                BDBAudioUtils.calculateTime(returnTime)
                            sendMessageToService("SEEKBARCHANGE", returnTime)
                        } else {
                            // Inside the span the thumb just follows the touched value.
                            findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentValue(tempTime)
                        }
                    }
                } else {
                    // Without repeat, the range bar, the driving bar and currPlayTime all hold
                    // seconds. Only the message to the service carries milliseconds.
                    findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentValue(tempTime)
                    findViewById<SeekBar>(R.id.sb_Play_Driving).progress = tempTime
                    vm.currPlayTime = tempTime
                    findViewById<TextView>(R.id.tv_pass).text =
                        BDBAudioUtils.calculateTime(tempTime * 1000)
                    sendMessageToService("SEEKBARCHANGE", tempTime * 1000)
                }
            }
        })

        findViewById<SeekBar>(R.id.sb_Speed).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Each progress step is 0.2x, starting from 0.6x
                vm.audioSpeed = seekBar.progress.toFloat() / 5 + 0.6f
                audioSettingChange(AudioSetting.SPEED)
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // This keeps progress from resting at 0.
                if (progress < 1) seekBar.progress = 1
            }

        })

        findViewById<SeekBar>(R.id.sb_SkipPrev).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Rounds up to the next multiple of 5 and keeps the value at 5 or more. For
                // example, 7 becomes 10, 10 stays 10, and 3 becomes 5.
                if (seekBar.progress % 5 > 0)
                    seekBar.progress = seekBar.progress - seekBar.progress % 5 + 5

                if (seekBar.progress < 5)
                    seekBar.progress = 5

                vm.prevSkipTime = seekBar.progress
                audioSettingChange(AudioSetting.SKIP_PREV)
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (progress < 1) seekBar.progress = 1
            }

        })

        findViewById<SeekBar>(R.id.sb_SkipNext).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Same rounding as the previous-skip bar: up to a multiple of 5, with 5 as the
                // floor.
                if (seekBar.progress % 5 > 0)
                    seekBar.progress = seekBar.progress - seekBar.progress % 5 + 5

                if (seekBar.progress < 5)
                    seekBar.progress = 5

                vm.nextSkipTime = seekBar.progress
                audioSettingChange(AudioSetting.SKIP_NEXT)
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (progress < 1) seekBar.progress = 1
            }

        })

        findViewById<SeekBar>(R.id.sb_Play_Driving).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val rangeSeek = findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio)
                // On release, the position is read from the range bar's left value, capped at its
                // max, rather than from this bar. Both bars count in seconds.
                val progress: Int =
                    if (rangeSeek.getCurrentValues().leftValue >= rangeSeek.maxValue) {
                        rangeSeek.maxValue.toInt()
                    } else {
                        rangeSeek.getCurrentValues().leftValue.toInt()
                    }

                findViewById<SeekBar>(R.id.sb_Play_Driving).progress = progress
                vm.currPlayTime = progress
                findViewById<TextView>(R.id.tv_CurTime_Driving).text =
                    BDBAudioUtils.calculateTime(progress * 1000)
                sendMessageToService("SEEKBARCHANGE", progress * 1000)
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek, which prevents a feedback loop when progress is set in
                // code. Each change sends a seek capped at the range bar's max.
                if (fromUser) {
                    val rangeSeek = findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio)
                    val progress =
                        if (progress >= rangeSeek.maxValue) rangeSeek.maxValue.toInt() else progress
                    sendMessageToService("SEEKBARCHANGE", progress * 1000)
                }
            }

        })

        // This turns the stored speed back into a progress value with the same 0.2x steps and 0.6x
        // offset used when the bar is released.
        findViewById<SeekBar>(R.id.sb_Speed).progress = ((vm.audioSpeed - 0.6f) * 5).toInt()
        findViewById<SeekBar>(R.id.sb_Speed).max = 17
        findViewById<SeekBar>(R.id.sb_SkipPrev).progress = vm.prevSkipTime
        findViewById<SeekBar>(R.id.sb_SkipNext).progress = vm.nextSkipTime

        // Broadcasts with the action "BDB_AUDIO_DATA" reach bdbAudioReceiver, which is bound to
        // this activity. Each call to bindUI registers it again.
        this.registerReceiver(bdbAudioReceiver, IntentFilter("BDB_AUDIO_DATA"))

        if (vm.useTimer) {
            // remainTime may be null here; setTimerProgress receives it as is.
            setTimerProgress(vm.playTimer?.remainTime)
        }
    }
}

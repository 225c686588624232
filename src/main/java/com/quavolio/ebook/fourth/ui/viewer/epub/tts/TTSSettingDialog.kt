/*
 * Shows a bottom panel for text-to-speech options and writes the chosen values back into a
 * TTSSetting. The options are speed, pitch, speaker, auto conversion and two flags for content to
 * skip. newInstance packs the setting into the fragment arguments, and onCreate unpacks it.
 * onViewCreated wires the buttons and seek bars, then initView pushes the stored values into the
 * widgets, which fires the listeners that update the labels and the setting. Seek bar steps map to
 * float values through getConvertedValue and back through getProgressFromValue. When the view is
 * destroyed, the widget state is read back, saved and published on the shared ttsSettingSubject,
 * which this dialog also watches to refresh its speaker label.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.tts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.viewer.ViewerHalfBottomFragment
import com.quavolio.ebook.fourth.util.addFragment
import com.quavolio.ebook.fourth.util.finish
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import kotlin.math.roundToInt

class TTSSettingDialog : ViewerHalfBottomFragment() {

    companion object {
        private const val KEY_TTS_SETTING = "KEY_TTS_SETTING"
        /**
         * Lives in the companion, so every instance and any other caller share one stream. A
         * PublishSubject only delivers items emitted after a subscriber joins.
         */
        val ttsSettingSubject = PublishSubject.create<TTSSetting>()

        fun newInstance(ttsSetting: TTSSetting): TTSSettingDialog {
            val fragment = TTSSettingDialog()
            val arg = Bundle()
            // The setting travels as a Parcelable in the arguments bundle, so onCreate reads it
            // back from the bundle rather than holding the caller's reference.
            arg.putParcelable(KEY_TTS_SETTING, ttsSetting.copy())
            fragment.arguments = arg
            return fragment
        }
    }

    lateinit var ttsSetting: TTSSetting
    lateinit var disposeBag: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposeBag = CompositeDisposable()

        // If arguments exist but lack the key, the !! throws instead of reaching finish().
        arguments?.let { pref ->
            ttsSetting = pref.getParcelable(
                KEY_TTS_SETTING
            )!!
        } ?: run {
            finish()
        }

        // Each published setting only re-reads the speaker name from this dialog's own ttsSetting,
        // not from the emitted value.
        ttsSettingSubject.observeOn(AndroidSchedulers.mainThread()).subscribe {
            initSpeakerText()
        }.disposeBy(disposeBag)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tts_setting_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title: TextView = requireView().findViewById<TextView>(R.id.tv_toolbar_title).apply {
            text = getString(R.string.tts_setting)
        }

        requireView().findViewById<ImageView>(R.id.iv_toolbar_back).apply {
            this.setOnClickListener {
                finish()
            }
        }

        val toolbarLine: View = requireView().findViewById<View>(R.id.v_toolbar_line).apply {
            this.visibility = View.GONE
        }


        val lineSpaceUpButton = requireView().findViewById<ImageButton>(R.id.ib_line_space_plus).apply {
            this.setOnClickListener {
                // The speed bar uses the sb_line_space id. The buttons cap it at step 20, which
                // converts to 4.0.
                if (requireView().findViewById<SeekBar>(R.id.sb_line_space).progress < 20) {
                    requireView().findViewById<SeekBar>(R.id.sb_line_space).progress += 1
                }
            }
        }

        val lineSpaceDownButton = requireView().findViewById<ImageButton>(R.id.ib_speed_minus).apply {
            this.setOnClickListener {
                // The minus button stops at step 2, so step 1 (0.5) is reachable only by dragging.
                if (requireView().findViewById<SeekBar>(R.id.sb_line_space).progress > 2) {
                    requireView().findViewById<SeekBar>(R.id.sb_line_space).progress -= 1
                }
            }
        }

        val pitchUpButton = requireView().findViewById<ImageButton>(R.id.ib_pitch_plus).apply {
            this.setOnClickListener {
                // Pitch buttons keep progress between 2 and 10, which is 0.4 to 2.0 after
                // conversion.
                if (requireView().findViewById<SeekBar>(R.id.sb_pitch).progress < 10) {
                    requireView().findViewById<SeekBar>(R.id.sb_pitch).progress += 1
                }
            }
        }

        val pitchDownButton = requireView().findViewById<ImageButton>(R.id.ib_pitch_minus).apply {
            this.setOnClickListener {
                if (requireView().findViewById<SeekBar>(R.id.sb_pitch).progress > 2) {
                    requireView().findViewById<SeekBar>(R.id.sb_pitch).progress -= 1
                }
            }
        }

        val lineSpaceSeekBar: SeekBar = requireView().findViewById<SeekBar>(R.id.sb_line_space).apply {
            this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Writing progress here re-enters this listener with 1, so step 0 is never
                    // stored, and the speed update runs again for step 1.
                    if (progress < 1) {
                        seekBar.progress = 1
                    }
                    // Every change, including the ones made by initView and the plus/minus
                    // buttons, writes the converted speed straight into ttsSetting and refreshes
                    // the label.
                    setCurrentSpeedVal(seekBar.progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        }

        //pitch
        val pitchSeekBar = requireView().findViewById<SeekBar>(R.id.sb_pitch).apply {
            this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (progress < 1) {
                        seekBar.progress = 1
                    }
                    setCurrentPitchVal(seekBar.progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        }


        val speakerButton = requireView().findViewById<Button>(R.id.btn_speaker_setting).apply {
            this.setOnClickListener {
                // newInstance may return null, in which case nothing opens. Otherwise the speaker
                // panel is added into fl_container.
                TTSSpeakerDialog.newInstance(ttsSetting)?.let { dialogFragment ->
                    addFragment(R.id.fl_container, dialogFragment)
                }
            }
        }

        // The parentheses and Chinese-character boxes get no listener. Their state reaches
        // ttsSetting only in onDestroyView.
        val autoConvertCheckBox: CheckBox = requireView().findViewById<CheckBox>(R.id.cb_auto_convert).apply {
            this.setOnCheckedChangeListener { _, b -> ttsSetting.isAutoChange = b
                initSpeakerText()
            }
        }

        // Runs after all listeners are attached, so setting progress and checked state here also
        // fills the labels through those listeners.
        initView()
    }

    private fun initView(){
        // For example, a stored speed of 1.0 gives step 5, and the listener then writes 5 × 0.2 =
        // 1.0 back.
        val speedSeekBar: SeekBar = requireView().findViewById<SeekBar>(R.id.sb_line_space).apply {
            this.progress = getProgressFromValue(ttsSetting.speed)
        }
        val convertCheckBox: CheckBox = requireView().findViewById<CheckBox>(R.id.cb_auto_convert).apply {
            isChecked = ttsSetting.isAutoChange
        }

        //톤 설정
        val pitchSeekBar: SeekBar = requireView().findViewById<SeekBar>(R.id.sb_pitch).apply {
            this.progress = getProgressFromValue(ttsSetting.pitch)
        }

        //읽지 않는 내용 설정
        val parenthesesCheckBox: CheckBox = requireView().findViewById<CheckBox>(R.id.cb_parentheses).apply {
            isChecked = ttsSetting.isBracket
        }

        val exceptionalWordCheckBox: CheckBox = requireView().findViewById<CheckBox>(R.id.cb_chinese_character_exclude).apply {
            isChecked = ttsSetting.isChineseCharacterExclude
        }

        initSpeakerText()
    }

    private fun initSpeakerText() {
        val speakerButton = requireView().findViewById<Button>(R.id.btn_speaker_setting).apply {
            // Leaves the button text null when the fragment has no context.
            this.text = context?.let { ttsSetting.getSpeakerName(it) }
        }
    }

    fun setCurrentSpeedVal(progress: Int) {
        ttsSetting.speed = getConvertedValue( progress)
        requireView().findViewById<TextView>(R.id.tv_tts_current_speed).text = getString(R.string.tts_current_speed, ttsSetting.speed)
    }

    private fun getConvertedValue(progress: Int): Float {
        // Step 1 is special-cased to 0.5. Other steps are multiples of 0.2, for example 2 → 0.4
        // and 10 → 2.0.
        return if (progress == 1){
            0.5f
        }else{
            progress * 0.2f
        }
    }

    private fun getProgressFromValue(value: Float): Int {
        // Inverse of getConvertedValue. 0.5 maps to step 1, and other values are divided by 0.2
        // and rounded, for example 1.4 / 0.2 ≈ 7.
        return if (value == 0.5f) 1 else (value / 0.2).roundToInt()
    }

    fun setCurrentPitchVal(progress: Int) {
        ttsSetting.pitch = getConvertedValue(progress)
        // Pitch is shown with one decimal, for example step 6 → "1.2".
        requireView().findViewById<TextView>(R.id.tv_tts_current_pitch).text = "%.1f".format(ttsSetting.pitch)
    }

    /**
     * Reads each widget back, so the saved values are whatever the controls show at teardown,
     * including the boxes that have no listener.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        requireView().findViewById<SeekBar>(R.id.sb_line_space).apply {
            this.let {
                ttsSetting.speed = getConvertedValue(it.progress)
            }
        }

        requireView().findViewById<CheckBox>(R.id.cb_auto_convert).apply {
            this.let {
                ttsSetting.isAutoChange = it.isChecked
            }
        }

        requireView().findViewById<SeekBar>(R.id.sb_pitch).apply {
            this.let {
                ttsSetting.pitch = getConvertedValue(it.progress)
            }
        }

        requireView().findViewById<CheckBox>(R.id.cb_parentheses).apply {
            this.let {
                ttsSetting.isBracket = it.isChecked
            }
        }

        requireView().findViewById<CheckBox>(R.id.cb_chinese_character_exclude).apply {
            this.let {
                ttsSetting.isChineseCharacterExclude = it.isChecked
            }
        }

        // Saving happens before publishing, so subscribers that reload persisted values see the
        // new ones.
        ttsSetting.saveSetting()

        // Subscribers receive this dialog's own TTSSetting instance.
        ttsSettingSubject.onNext(ttsSetting)
        // Clears this dialog's subscription to the shared subject, so later emissions no longer
        // call into a fragment without a view.
        disposeBag.dispose()
    }

}

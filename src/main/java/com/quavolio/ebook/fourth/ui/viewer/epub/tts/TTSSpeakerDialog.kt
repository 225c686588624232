/*
 * Lets the reader pick one Korean and one English text-to-speech voice inside a half-height viewer
 * panel. The setting arrives as a parcelable argument built by newInstance and is read in
 * onCreate. initView shows it as checked radio buttons, and the two radio group listeners change
 * it in place. When the view is destroyed, the edited setting is pushed to
 * TTSSettingDialog.ttsSettingSubject, so other screens see the choice only after this panel
 * closes.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.tts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.viewer.ViewerHalfBottomFragment
import com.quavolio.ebook.fourth.util.finish

class TTSSpeakerDialog : ViewerHalfBottomFragment() {

    /**
     * Assigned in onCreate only when arguments exist, mutated by the radio listeners, and emitted
     * when the view is torn down.
     */
    lateinit var ttsSetting: TTSSetting

    companion object {
        /**
         * The setting travels in the arguments bundle rather than a field, so it comes back with
         * the fragment's arguments after recreation.
         */
        fun newInstance(ttsSetting: TTSSetting): TTSSpeakerDialog {
            return TTSSpeakerDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("KEY_TTS_SETTING", ttsSetting)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(arguments != null) {
            ttsSetting = arguments!!.getParcelable("KEY_TTS_SETTING")!!
        } else {
            finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tts_speaker_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getText(R.string.tts_speaker_setting)

        requireView().findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
            finish()
        }

        requireView().findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE

        // The saved voices are checked before the listeners are attached, so restoring the UI
        // never goes through the change handlers.
        initView()

        requireView().findViewById<RadioGroup>(R.id.rg_korean_speaker).setOnCheckedChangeListener {
            radioGroup, checkedId ->
            when(checkedId) {
                // Only the listed button ids map to a voice; any other checked id leaves
                // speakerTypeKor unchanged.
                R.id.rb_sujoon -> ttsSetting.speakerTypeKor = TTSSetting.VOICE_SUJOON
                R.id.rb_jian -> ttsSetting.speakerTypeKor = TTSSetting.VOICE_JIAN
            }
        }

        requireView().findViewById<RadioGroup>(R.id.rg_eng_speaker).setOnCheckedChangeListener {
            radioGroup, checkedId ->
            when(checkedId) {
                R.id.rb_tom -> ttsSetting.speakerTypeEn = TTSSetting.VOICE_TOM
                R.id.rb_ann -> ttsSetting.speakerTypeEn = TTSSetting.VOICE_ANN
            }
        }
    }

    private fun initView() {
        // A stored value outside the listed constants leaves every button in that group unchecked.
        when(ttsSetting.speakerTypeKor) {
            TTSSetting.VOICE_SUJOON -> requireView().findViewById<RadioButton>(R.id.rb_sujoon).isChecked = true
            TTSSetting.VOICE_JIAN -> requireView().findViewById<RadioButton>(R.id.rb_jian).isChecked = true
        }

        when(ttsSetting.speakerTypeEn) {
            TTSSetting.VOICE_TOM -> requireView().findViewById<RadioButton>(R.id.rb_tom).isChecked = true
            TTSSetting.VOICE_ANN -> requireView().findViewById<RadioButton>(R.id.rb_ann).isChecked = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The object the listeners mutated is emitted each time the view is torn down, however the
        // panel was closed.
        TTSSettingDialog.ttsSettingSubject.onNext(ttsSetting)
    }
}

/*
 * Holds the settings for PDF audio: a continuous-play toggle and two second counts, called prev
 * and next, each set by a seek bar with minus and plus buttons. The toggle is applied to the
 * shared viewer at once and saved through PreferenceManager. The seek bar values are read from
 * preferences in onViewCreated and written back only in onDestroyView. The fragment itself listens
 * to both seek bars, which keeps each value at 1 or more and mirrors it in a label.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.viewer.ViewerHalfBottomFragment
import com.quavolio.ebook.fourth.util.finish

/**
 * 연속 듣기 설정 플래그먼트
 */
class PDFAudioSettingFragment : ViewerHalfBottomFragment(), SeekBar.OnSeekBarChangeListener {
    /**
     * Activity-scoped view model shared with the viewer; assigned in onCreate.
     */
    private lateinit var pdfViewModel: PDFViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pdfViewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pdfaudio_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
            finish()
        }

        requireView().findViewById<TextView>(R.id.tv_toolbar_title)
                     .text = getString(R.string.tts_setting)

        // When pdfViewer is null, the box starts unchecked.
        requireView().findViewById<CheckBox>(R.id.cb_continuous_play)
                     .isChecked = pdfViewModel.pdfViewer?.isContinuousAudioPlayMode ?: false

        // The change listener is attached after the initial isChecked, so setting the initial
        // state neither writes a preference nor changes the viewer.
        requireView().findViewById<CheckBox>(R.id.cb_continuous_play)
                     .setOnCheckedChangeListener { _, isChecked ->
                         pdfViewModel.pdfViewer?.isContinuousAudioPlayMode = isChecked
                         PreferenceManager.setBoolean("KEY_PDF_IS_CONTINOUOUS_AUDIO_PLAY_MODE", isChecked)
                     }

        // Each button steps its bar by one. SeekBar clamps the value to its range, and a step down
        // to 0 is raised back to 1 by onProgressChanged.
        requireView().findViewById<ImageButton>(R.id.ib_prev_minus).setOnClickListener {
            requireView().findViewById<SeekBar>(R.id.sb_prev).progress = requireView().findViewById<SeekBar>(R.id.sb_prev).progress - 1
        }

        requireView().findViewById<ImageButton>(R.id.ib_prev_plus).setOnClickListener {
            requireView().findViewById<SeekBar>(R.id.sb_prev).progress = requireView().findViewById<SeekBar>(R.id.sb_prev).progress + 1
        }

        requireView().findViewById<ImageButton>(R.id.ib_next_minus).setOnClickListener {
            requireView().findViewById<SeekBar>(R.id.sb_next).progress = requireView().findViewById<SeekBar>(R.id.sb_next).progress - 1
        }

        requireView().findViewById<ImageButton>(R.id.ib_next_plus).setOnClickListener {
            requireView().findViewById<SeekBar>(R.id.sb_next).progress = requireView().findViewById<SeekBar>(R.id.sb_next).progress + 1
        }

        // The listeners are attached before the saved values are restored, so the restore goes
        // through onProgressChanged and fills in the labels.
        requireView().findViewById<SeekBar>(R.id.sb_prev).setOnSeekBarChangeListener(this)
        requireView().findViewById<SeekBar>(R.id.sb_next).setOnSeekBarChangeListener(this)

        // Both values fall back to 1 when nothing has been saved.
        requireView().findViewById<SeekBar>(R.id.sb_prev).progress = PreferenceManager.getInt("KEY_PDF_AUDIO_PREV_TIME", 1)
        requireView().findViewById<SeekBar>(R.id.sb_next).progress = PreferenceManager.getInt("KEY_PDF_AUDIO_NEXT_TIME", 1)
    }


    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Values below 1 are reset to 1, and the method returns without touching a label. For
        // example, 0 becomes 1, and that assignment fires this callback again with 1, which then
        // updates the label.
        if (progress < 1) {
            seekBar?.progress = 1
            return
        }

        // The bar is found by comparing it against the views looked up by id. Its label gets the
        // "초" suffix; for example, 5 shows as "5초".
        when (seekBar) {
            requireView().findViewById<SeekBar>(R.id.sb_prev) ->
                requireView().findViewById<TextView>(R.id.tv_audio_prev_second).text = "${progress}초"
            requireView().findViewById<SeekBar>(R.id.sb_next) ->
                requireView().findViewById<TextView>(R.id.tv_audio_next_second).text = "${progress}초"
        }
    }

    /**
     * Required by the listener interface; all handling happens in onProgressChanged.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Both seek bar values are saved only here, when the view is torn down, and not on each
     * change.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        PreferenceManager.setInt("KEY_PDF_AUDIO_PREV_TIME", requireView().findViewById<SeekBar>(R.id.sb_prev).progress)
        PreferenceManager.setInt("KEY_PDF_AUDIO_NEXT_TIME", requireView().findViewById<SeekBar>(R.id.sb_next).progress)
    }
}

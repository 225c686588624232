/*
 * Shows the PDF viewer's half-bottom settings panel, which offers screen brightness and a
 * background theme. The font rows of the shared layout are hidden. The brightness SeekBar runs on
 * a 0–100 scale and writes the window's own brightness override. The theme swatches go through
 * ThemeSelector, which posts tint and background colours to the activity-scoped PDFViewModel and
 * stores the theme name under KEY_PDF_THEME. onCreate must fetch the view model before
 * onViewCreated builds the selector. The window's secure flag is cleared in onCreate and added
 * back in onDestroyView.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProviders
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.RectSelector
import com.quavolio.ebook.fourth.ui.viewer.ViewerHalfBottomFragment
import com.quavolio.ebook.fourth.ui.viewer.ViewerTheme
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.util.finish
import com.quavolio.ebook.fourth.util.setTooltip

// PDF 보기 설정 관련 정의
class PDFStyleSettingFragment : ViewerHalfBottomFragment(){
    /**
     * This is assigned in onCreate, before any view callback runs, because ThemeSelector reads it
     * as soon as setSelector is called.
     */
    private lateinit var viewModel: PDFViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pdfstyle_setting, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is scoped to the activity, so the colours posted here reach every other
        // fragment of that activity that uses PDFViewModel.
        viewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)

        // The secure flag is removed for as long as this fragment exists; onDestroyView adds it
        // back, so the two calls must stay paired.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = "보기설정"
        requireView().findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE
        requireView().findViewById<Group>(R.id.group_font_size).visibility = View.GONE
        requireView().findViewById<Group>(R.id.group_font).visibility = View.GONE
        // A maximum of 100 makes progress equal to brightness in hundredths, for example progress
        // 40 gives 0.40.
        requireView().findViewById<SeekBar>(R.id.sb_brightness).max = 100

        requireView().findViewById<ImageButton>(R.id.ib_brightness_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val msg = getString(R.string.brightness_tooltip)
                v.setTooltip(msg)
            }
        })

        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@PDFStyleSettingFragment.finish()
            }
        })

        initBrightnessSetting()
        val themeSelector = ThemeSelector(view)
        // The ten swatch views are handed to RectSelector in this order.
        themeSelector.InitButton(
            intArrayOf(
                R.id.iv_tbg_01, R.id.iv_tbg_02, R.id.iv_tbg_03, R.id.iv_tbg_04, R.id.iv_tbg_05,
                R.id.iv_tbg_06, R.id.iv_tbg_07, R.id.iv_tbg_08, R.id.iv_tbg_09, R.id.iv_tbg_10
            )
        )
        // The saved theme name, or "noTheme" if none is stored, goes through setSelector. That
        // call also re-posts the colours and writes the preference again.
        themeSelector.setSelector(PreferenceManager.getString("KEY_PDF_THEME", "noTheme"))
    }

    /**
     * Shows the current brightness on the SeekBar. A negative window value means there is no
     * override, so it falls back to the system setting. For example, a system value of 128 gives
     * 128/255 ≈ 0.50, which shows as progress 50.
     */
    private fun setCurrentBriness() {
        var brightness = activity?.window?.attributes?.screenBrightness ?: -1f
        if (brightness < 0) {
            try {
                // If the setting is missing, the exception is swallowed and brightness keeps its
                // negative value.
                val lastBrightness = Settings.System.getInt(activity?.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
                brightness = lastBrightness.toFloat() / 255f // 0~255 값을 0~1 범위로 변환
            } catch (e: Settings.SettingNotFoundException) {
            }
        }

        //SeekBar 현재 밝기값을 설정
        val bsSb = requireView().findViewById<SeekBar>(R.id.sb_brightness)
        bsSb.progress = (brightness * 100).toInt()
    }

    private fun initBrightnessSetting() {
        setCurrentBriness()

        //SeekBar 값이 변경될 때 이벤트 리스너를 달아준다.
        val bsSb = requireView().findViewById<SeekBar>(R.id.sb_brightness)
        bsSb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, b: Boolean) {
                // Progress below 1 is raised to 1, so the window brightness never reaches 0.
                // Setting progress here calls this listener again with the clamped value.
                if (progress < 1) seekBar.progress = 1

                //현재 화면의 밝기를 지정값으로 변화 시킴
                val layout = activity?.window?.attributes
                // This reads seekBar.progress rather than the progress parameter so that the clamp
                // above takes effect; dragging to 0 gives 0.01.
                layout?.screenBrightness = seekBar.progress / 100f
                // The attributes object has to be assigned back for the window to apply the
                // change.
                activity?.window?.attributes = layout

                // Reads back the override just applied and shows it on the SeekBar again.
                setCurrentBriness()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Puts back the secure flag that onCreate cleared.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }


    /**
     * It is an inner class so it can reach the fragment's viewModel.
     */
    inner class ThemeSelector(rootView: View) : RectSelector(rootView) {
        override fun getSelectorIndextoValue(index: Int): String {
            // For a chosen swatch index, it records the index, posts that theme's tint and
            // background colours, persists the theme name and returns that name.
            selectIndex = index
            val theme = ViewerTheme.theme.getThemeItem(index)
            // postValue hands the colours to observers on the main thread at a later point, not
            // immediately.
            viewModel.tintColor.postValue(Util.getThemeTintColor(index))
            viewModel.bgTheme.postValue(Util.getThemeBackColor(index))
            PreferenceManager.setString("KEY_PDF_THEME", theme.theme)
            return theme.theme
        }

        override fun setSelector(index: Any?) {
            // The argument must be a theme-name String; a null or any other type makes this cast
            // throw.
            val themeIndex = Util.getThemeIndex(index as String)
            getSelectorIndextoValue(themeIndex)
            updateUI()
        }

        override fun updateView() {

        }
    }
}

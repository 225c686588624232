/*
 * Lets the reader adjust screen brightness and choose a background theme for the comic viewer. The
 * brightness seek bar writes straight into the hosting activity's window attributes. The theme
 * buttons are handled by an inner selector, which posts tint and background colors to the
 * activity-scoped view model and saves the chosen theme. The secure-window flag is cleared in
 * onCreate and added back in onDestroyView. ThemeSelector reads rootView when it is built, so
 * initView must run after onCreateView.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic.setting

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

import androidx.lifecycle.ViewModelProviders

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.RectSelector
import com.quavolio.ebook.fourth.ui.viewer.ViewerHalfBottomFragment
import com.quavolio.ebook.fourth.ui.viewer.ViewerTheme
import com.quavolio.ebook.fourth.ui.viewer.comic.ComicViewModel
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.util.finish
import com.quavolio.ebook.fourth.util.setTooltip

import io.reactivex.disposables.CompositeDisposable

class ComicStyleSettingDialogFragment : ViewerHalfBottomFragment() {
    lateinit var viewModel: ComicViewModel
    private lateinit var rootView: View
    lateinit var disposeBag: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposeBag=CompositeDisposable()
        // The view model is scoped to the activity, so the theme colors posted here reach the
        // viewer that shares it.
        viewModel = ViewModelProviders.of(requireActivity()).get(ComicViewModel::class.java)
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.comic_style_layout, null)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val textTitle = requireView().findViewById<TextView>(R.id.tv_toolbar_title)
        textTitle.text = getString(R.string.style_setting)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun initView(){
        requireView().findViewById<ImageButton>(R.id.ib_brightness_info).setOnClickListener {
            val text=getString(R.string.brightness_tooltip)
            it.setTooltip(text)
        }

        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            finish()
        }

        // 밝기 설정
        initBrightnessSetting()

        // 테마 설정
        val themeSelector = ThemeSelector()
        themeSelector.InitButton(intArrayOf(
            R.id.iv_tbg_01,
            R.id.iv_tbg_02,
            R.id.iv_tbg_03,
            R.id.iv_tbg_04,
            R.id.iv_tbg_05,
            R.id.iv_tbg_06,
            R.id.iv_tbg_07,
            R.id.iv_tbg_08,
            R.id.iv_tbg_09,
            R.id.iv_tbg_10
        ))
        // Restores the saved theme, using "noTheme" when nothing is stored, and converts it to a
        // button index through Util.getThemeIndex.
        themeSelector.setSelector(PreferenceManager.getString("KEY_COMIC_THEME", "noTheme"))

    }

    private fun initBrightnessSetting() {
        setCurrentBriness()
        requireView().findViewById<SeekBar>(R.id.sb_brightness).setOnSeekBarChangeListener(object:SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Keeps progress at 1 or above, so the brightness can go as low as 0.01f but never
                // 0. Setting progress here calls this listener again with 1.
                if (progress < 1)
                    seekBar.progress=1

                val layoutParamas=activity?.window?.attributes
                // Maps progress 0–100 to the window's 0.0–1.0 range; for example, 50 becomes 0.5f.
                layoutParamas?.screenBrightness=seekBar.progress/100.0f

                // The attributes object has to be assigned back to the window before the new
                // brightness takes effect.
                activity?.window?.attributes=layoutParamas

                // Re-reads the window's brightness so the seek bar shows the value that was
                // actually applied.
                setCurrentBriness()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })
    }

    private fun setCurrentBriness(){
        // A negative value means the window does not override brightness, so the system setting
        // (0–255) is used instead; for example, 128 becomes about 0.50 and progress 50. If that
        // setting is missing, the value stays -1 and the seek bar clamps it to its minimum.
        var currentBrightness=activity?.window?.attributes?.screenBrightness ?:-1f
        if(currentBrightness<0){
            try {
                currentBrightness = Settings.System.getInt(
                    activity?.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS) / 255.0f
            } catch (e: Settings.SettingNotFoundException) { }
        }

        val sbBrightness=requireView().findViewById<SeekBar>(R.id.sb_brightness)
        sbBrightness.progress=(currentBrightness*100).toInt()
    }


    /**
     * This is an inner class so it can reach viewModel, and rootView must already be inflated when
     * it is constructed.
     */
    inner class ThemeSelector : RectSelector(rootView) {
        override fun setSelector(index: Any?) {
            val theme=index as String
            val themeIndex= Util.getThemeIndex(theme)
            // The returned theme name is ignored; the call is made for its side effects, which are
            // the index, colors and saved preference.
            getSelectorIndextoValue(themeIndex)
            updateUI()
        }

        override fun getSelectorIndextoValue(index: Int): String {
            selectIndex=index
            val item=ViewerTheme.theme.getThemeItem(index)

            // postValue delivers the colors to observers on the main thread.
            viewModel.tintColor.postValue(Util.getThemeTintColor(index))
            viewModel.bgTheme.postValue(Util.getThemeBackColor(index))

            // 저장
            PreferenceManager.setString("KEY_COMIC_THEME", item.theme)
            return item.theme
        }

        /**
         * Left empty; the selection is shown through updateUI, which setSelector calls.
         */
        override fun updateView() {
        }
    }
}

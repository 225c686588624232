/*
 * Shows a bottom panel where the reader changes EPUB brightness, font, size, spacing, margins,
 * indent, alignment and theme, and each change shows at once through the shared EpubViewModel's
 * epubView. onCreate copies viewModel.mConfig into config. Every slider, "original" toggle,
 * selector and the font subject writes into that copy, then calls the matching change method on
 * the view. Each numeric setting has a setCurrentX method that maps a slider step to a config
 * value, and a get...SeekValue method that maps a stored value back to a step for the starting
 * position. When the view is destroyed, the whole copy goes to ReConfig together with the
 * global-style checkbox. Brightness is the exception: it is written straight to the activity
 * window instead.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.style

import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.lanbevia.runaengine.epubviewer.BDBePubViewConfig
import com.lanbevia.runaengine.epubviewer.PARAGRAPH_ALIGN_MODE
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Font
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.RectSelector
import com.quavolio.ebook.fourth.ui.viewer.ViewerHalfBottomFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.Util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class EpubStyleSettingDialogFragment : ViewerHalfBottomFragment() {

    /**
     * Inflated root, kept so that the RectSelector subclasses can be built over it. It is assigned
     * in onCreateView, so the selectors can only be created after that, which initView does.
     */
    private var rootView: View? = null
    /**
     * Filled with the default display's metrics in onCreate.
     */
    lateinit var mDisplayMetrics: DisplayMetrics

    lateinit var viewModel: EpubViewModel
    lateinit var disposeBag: CompositeDisposable
    /**
     * Working copy of the view model's config. Edits here show at once through epubView, but the
     * engine gets them as a whole only in the ReConfig call in onDestroyView.
     */
    lateinit var config: BDBePubViewConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposeBag = CompositeDisposable()
        viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)
        // Working on a copy keeps viewModel.mConfig unchanged by this panel's edits.
        config = viewModel.mConfig.copy()

        // fontSubject belongs to EpubFontDialogFragment, so both the font picker and resetConfig
        // reach this panel through it. Each emitted Font relabels the button, stores its path and
        // family in config, then shows the font. The subscription is held in disposeBag, which
        // onDestroyView disposes.
        EpubFontDialogFragment.fontSubject.observeOn(AndroidSchedulers.mainThread()).subscribe {
            requireView().findViewById<Button>(R.id.btn_font_family).text = it.fontName

            config.fontPath = it.path
            config.font = it.fontFamily
            viewModel.epubView?.changeFont(config.font, config.fontPath)
        }.disposeBy(disposeBag)

        mDisplayMetrics = DisplayMetrics()
        // If the fragment has no activity, the chain stops at null and the metrics keep their
        // defaults.
        val windowManager = activity?.getWindowManager()
        windowManager?.getDefaultDisplay()?.getMetrics(this.mDisplayMetrics)

        // The secure window flag is lifted while this panel exists and is added back in
        // onDestroyView.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Stored in rootView before returning, so the selectors built in initView can search it.
        rootView = inflater.inflate(R.layout.epub_style_setting, null)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun showFontSettingDialog() {
        // Opens the font picker in other_container, seeded with the current font family. If
        // newInstance returns null, nothing is added.
        val fontDialog = EpubFontDialogFragment.newInstance(config.font)
        fontDialog?.let {
            Extension.addFragment(this, R.id.other_container, it)
        }
    }

    /**
     * Wires every control. The tabs, font button, global checkbox and reset button come first.
     * Then each init...Setting places its slider from config before attaching its listener, so
     * this first placement goes straight through the setCurrentX methods and not through a
     * listener.
     */
    private fun initView() {

        requireView().findViewById<ImageButton>(R.id.ib_close).setOnClickListener { Extension.finish(
            this
        ) }

        requireView().findViewById<ImageButton>(R.id.ib_brightness_info).setOnClickListener {
            // The tooltip is anchored to the tapped info button.
            Extension.setTooltip(it, getString(R.string.brightness_tooltip))
        }

        // The two labels act as tabs: tapping one marks it selected and shows its layout while
        // hiding the other one's layout.
        requireView().findViewById<TextView>(R.id.tv_style_setting_label).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_style_setting_label).isSelected = true
            requireView().findViewById<TextView>(R.id.tv_text_setting_label).isSelected = false
            requireView().findViewById<View>(R.id.epub_style_layout).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.epub_text_layout).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tv_text_setting_label).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_style_setting_label).isSelected = false
            requireView().findViewById<TextView>(R.id.tv_text_setting_label).isSelected = true
            requireView().findViewById<View>(R.id.epub_style_layout).visibility = View.GONE
            requireView().findViewById<View>(R.id.epub_text_layout).visibility = View.VISIBLE
        }

        // The panel opens on the style tab.
        requireView().findViewById<TextView>(R.id.tv_style_setting_label).performClick()


        // Looks up the stored family in Model.font to get its display name. If no font matches, it
        // falls back to the same label that resetConfig sends.
        requireView().findViewById<Button>(R.id.btn_font_family).text =  Model.font.getFont(config.font)?.fontName ?: "원본글꼴"
        requireView().findViewById<Button>(R.id.btn_font_family).setOnClickListener { showFontSettingDialog() }

        // The checkbox reads and writes the KEY_EPUB_COMMON_STYLE preference directly, and its
        // state is also passed to ReConfig in onDestroyView.
        requireView().findViewById<CheckBox>(R.id.cb_apply_global_setting).isChecked = PreferenceManager.getBoolean("KEY_EPUB_COMMON_STYLE", false)
        requireView().findViewById<CheckBox>(R.id.cb_apply_global_setting).setOnCheckedChangeListener { _, isChecked ->
            PreferenceManager.setBoolean("KEY_EPUB_COMMON_STYLE", isChecked)
        }

        requireView().findViewById<Button>(R.id.btn_reset_style_setting).setOnClickListener {
            resetConfig()
        }

        // Brightness is set up first. The numeric settings after it do not depend on one another.
        initBrightnessSetting()
        initFontSizeSetting()
        initLineSpaceSetting()
        initLeftRightSetting()
        initTopBottomSetting()
        initParagraphSpaceSetting()
        initIndentSetting()

        // The id order is the index order used by getSelectorIndextoValue: 0 left, 1 center, 2
        // right, 3 justify, 4 (iv_paragraph_ori) none.
        ParagraphAlignSelector().apply {
            InitButton(intArrayOf(
                    R.id.iv_paragraph_01,
                    R.id.iv_paragraph_02,
                    R.id.iv_paragraph_03,
                    R.id.iv_paragraph_04,
                    R.id.iv_paragraph_ori))
            setSelector(config.alignMode)
        }

        // The button order gives the theme index used by viewerTheme.getThemeItem and by Util's
        // tint and background lookups.
        ThemeSelector().apply {
            InitButton(intArrayOf(
                    R.id.iv_tbg_01,
                    R.id.iv_tbg_02,
                    R.id.iv_tbg_03,
                    R.id.iv_tbg_04,
                    R.id.iv_tbg_05,
                    R.id.iv_tbg_06,
                    R.id.iv_tbg_07,
                    R.id.iv_tbg_08,
                    R.id.iv_tbg_09,
                    R.id.iv_tbg_10))
            // config.theme is a string, and setSelector turns it into an index through
            // Util.getThemeIndex.
            setSelector(config.theme)
        }
    }

    /**
     * Returns every control to a fixed default by driving the widgets, so the usual listeners
     * update config and show each change. Setting a slider's progress fires its listener only when
     * the value changes, and that already clears the original toggle. The extra click covers a
     * slider that was already at that step: for font size at 6 with original selected, the click
     * calls setCurrentFontSize(6), which stores 120.
     */
    private fun resetConfig() {
        // Picks the tenth theme button.
        requireView().findViewById<ImageView>(R.id.iv_tbg_10).performClick()
        // Step 6 gives a font size of 70 + 5 * 10 = 120.
        requireView().findViewById<SeekBar>(R.id.sb_font_size).progress   = 6
        requireView().findViewById<ImageView>(R.id.iv_font_size_original).let { if(it.isSelected) { it.performClick() } }

        // Step 5 gives a line height of 1.0 + 4 * 0.2 = 1.8.
        requireView().findViewById<SeekBar>(R.id.sb_line_space).progress      = 5
        requireView().findViewById<ImageView>(R.id.iv_line_space_original).let { if(it.isSelected) { it.performClick() } }

        // Step 2 gives a left and right margin of 1.0.
        requireView().findViewById<SeekBar>(R.id.sb_left_right).progress      = 2
        requireView().findViewById<ImageView>(R.id.iv_left_right_original).let { if(it.isSelected) { it.performClick() } }

        // Step 1 gives a top and bottom margin of 0.1. The paragraph space below uses the same
        // step and value.
        requireView().findViewById<SeekBar>(R.id.sb_top_bottom).progress      = 1
        requireView().findViewById<ImageView>(R.id.iv_top_bottom_original).let { if(it.isSelected) { it.performClick() } }

        requireView().findViewById<SeekBar>(R.id.sb_paragraph_space).progress = 1
        requireView().findViewById<ImageView>(R.id.iv_paragraph_space_original).let { if(it.isSelected) { it.performClick() } }

        // Step 3 gives an indent of 1.0.
        requireView().findViewById<SeekBar>(R.id.sb_indent).progress          = 3
        requireView().findViewById<ImageView>(R.id.iv_indent_original).let { if(it.isSelected) { it.performClick() } }

        // Selects NONE_ALIGN, the fifth alignment button.
        requireView().findViewById<ImageView>(R.id.iv_paragraph_ori).performClick()
        // Sends a Font with only its name set through fontSubject. The subscription in onCreate
        // then relabels the button and copies this Font's path and family into config.
        EpubFontDialogFragment.fontSubject.onNext(Font().apply { fontName = "원본글꼴" })
    }

    /**
     * A font size of 0 means the original size. In that case only the original toggle is marked,
     * and the slider stays where the layout put it. Otherwise the stored size is turned into a
     * step and applied.
     */
    private fun initFontSizeSetting() {
        if (config.fontsize != 0) {
            val seekbarIndex = getCurrentFontSizeSeekValue(config.fontsize)
            setCurrentFontSize(seekbarIndex)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_font_size_original).isSelected = true
        }

        // The minus and plus buttons move the slider by one step. The SeekBar keeps the value
        // within its range, and the change listener does the rest, including lifting 0 to 1.
        requireView().findViewById<ImageButton>(R.id.ib_font_size_minus).setOnClickListener {
            val progress = requireView().findViewById<SeekBar>(R.id.sb_font_size).progress
            requireView().findViewById<SeekBar>(R.id.sb_font_size).progress = progress - 1
        }

        requireView().findViewById<ImageButton>(R.id.ib_font_size_plus).setOnClickListener {
            val progress = requireView().findViewById<SeekBar>(R.id.sb_font_size).progress
            requireView().findViewById<SeekBar>(R.id.sb_font_size).progress = progress + 1
        }

        // The original toggle switches state. When unselected, a tap stores 0, clears the number
        // and shows the original size. When selected, a tap reapplies the slider's current step,
        // which deselects it.
        requireView().findViewById<ImageView>(R.id.iv_font_size_original).setOnClickListener {
            if (!requireView().findViewById<ImageView>(R.id.iv_font_size_original).isSelected) {
                config.fontsize = 0
                requireView().findViewById<TextView>(R.id.tv_current_font_size).text = ""
                requireView().findViewById<ImageView>(R.id.iv_font_size_original).isSelected = true
                viewModel.epubView?.changeFontSize(config.fontsize)
            } else {
                setCurrentFontSize(requireView().findViewById<SeekBar>(R.id.sb_font_size).progress)
            }
        }
        requireView().findViewById<SeekBar>(R.id.sb_font_size).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Step 0 is not allowed. The clamp sets progress to 1, which fires this listener again
            // with 1, so setCurrentFontSize can run twice with the same step.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (progress < 1) {
                    seekBar.progress = 1
                }

                setCurrentFontSize(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    /**
     * Follows the font size pattern, with 0f marking the original line height.
     */
    private fun initLineSpaceSetting() {
        if (config.lineHeight != 0f) {
            setCurrentLineSpace(getLineSapceSeekValue(config.lineHeight))
        } else {
            requireView().findViewById<ImageView>(R.id.iv_line_space_original).isSelected = true
        }

        requireView().findViewById<ImageButton>(R.id.ib_line_space_minus).setOnClickListener {
            val progress = requireView().findViewById<SeekBar>(R.id.sb_line_space).progress
            requireView().findViewById<SeekBar>(R.id.sb_line_space).progress = progress - 1
        }
        requireView().findViewById<ImageButton>(R.id.ib_line_space_plus).setOnClickListener {
            val progress = requireView().findViewById<SeekBar>(R.id.sb_line_space).progress
            requireView().findViewById<SeekBar>(R.id.sb_line_space).progress = progress + 1
        }

        // Unselected, the toggle stores 0f and clears the label. Selected, it hands back to the
        // slider's step.
        requireView().findViewById<ImageView>(R.id.iv_line_space_original).setOnClickListener {
            if (!requireView().findViewById<ImageView>(R.id.iv_line_space_original).isSelected) {
                config.lineHeight = 0f
                requireView().findViewById<TextView>(R.id.tv_line_space_size).text = ""
                requireView().findViewById<ImageView>(R.id.iv_line_space_original).isSelected = true
                viewModel.epubView?.changeLineSpace(config.lineHeight)
            } else {
                setCurrentLineSpace(requireView().findViewById<SeekBar>(R.id.sb_line_space).progress)
            }
        }
        requireView().findViewById<SeekBar>(R.id.sb_line_space).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Clamps to step 1 the same way as the font size slider.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (progress < 1) {
                    seekBar.progress = 1
                }

                setCurrentLineSpace(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })
    }

    /**
     * Follows the same pattern. Only steps 1 to 6 have margin values in setCurrentLeftRight.
     */
    private fun initLeftRightSetting() {
        if (config.leftRightMargin != 0f) {
            setCurrentLeftRight(getCurrentLeftRightSeekValue(config.leftRightMargin))
        } else {
            requireView().findViewById<ImageView>(R.id.iv_left_right_original).isSelected = true
        }

        requireView().findViewById<ImageButton>(R.id.ib_left_right_minus).setOnClickListener {
            val progress = requireView().findViewById<SeekBar>(R.id.sb_left_right).progress
            requireView().findViewById<SeekBar>(R.id.sb_left_right).progress = progress - 1
        }
        requireView().findViewById<ImageButton>(R.id.ib_left_right_plus).setOnClickListener {
            val progress = requireView().findViewById<SeekBar>(R.id.sb_left_right).progress
            requireView().findViewById<SeekBar>(R.id.sb_left_right).progress = progress + 1
        }

        // Selecting original stores 0f and shows it. Tapping again reapplies the slider's step.
        requireView().findViewById<ImageView>(R.id.iv_left_right_original).setOnClickListener {
            if (!requireView().findViewById<ImageView>(R.id.iv_left_right_original).isSelected) {
                config.leftRightMargin = 0f
                requireView().findViewById<TextView>(R.id.tv_left_right_space_size).text = ""
                requireView().findViewById<ImageView>(R.id.iv_left_right_original).isSelected = true
                viewModel.epubView?.changeLeftRightSpace(config.leftRightMargin)
            } else {
                setCurrentLeftRight(requireView().findViewById<SeekBar>(R.id.sb_left_right).progress)
            }
        }
        requireView().findViewById<SeekBar>(R.id.sb_left_right).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Step 0 is raised to 1 before the margin is applied.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (progress < 1) {
                    seekBar.progress = 1
                }
                setCurrentLeftRight(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    /**
     * Follows the same pattern for the top and bottom margin, with 0f meaning original.
     */
    private fun initTopBottomSetting() {
        if (config.topBottomMargin != 0f) {
            setCurrentTopBottom(getCurrentTopBottomSeekValue(config.topBottomMargin))
        } else {
            requireView().findViewById<ImageView>(R.id.iv_top_bottom_original).isSelected = true
        }

        requireView().findViewById<ImageButton>(R.id.ib_top_bottom_minus).setOnClickListener {
            val progress = requireView().findViewById<SeekBar>(R.id.sb_top_bottom).progress
            requireView().findViewById<SeekBar>(R.id.sb_top_bottom).progress = progress - 1
        }

        requireView().findViewById<ImageButton>(R.id.ib_top_bottom_plus).setOnClickListener {
            val progress = requireView().findViewById<SeekBar>(R.id.sb_top_bottom).progress
            requireView().findViewById<SeekBar>(R.id.sb_top_bottom).progress = progress + 1
        }

        // Toggles between 0f (original) and the slider's current step.
        requireView().findViewById<ImageView>(R.id.iv_top_bottom_original).setOnClickListener {
            if (!requireView().findViewById<ImageView>(R.id.iv_top_bottom_original).isSelected) {
                config.topBottomMargin = 0f
                requireView().findViewById<TextView>(R.id.tv_top_bottom_space_size).text = ""
                requireView().findViewById<ImageView>(R.id.iv_top_bottom_original).isSelected = true
                viewModel.epubView?.changeTopBottomSpace(config.topBottomMargin)
            } else {
                setCurrentTopBottom(requireView().findViewById<SeekBar>(R.id.sb_top_bottom).progress)
            }
        }
        requireView().findViewById<SeekBar>(R.id.sb_top_bottom).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Step 0 is raised to 1 before the margin is applied.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (progress < 1) {
                    seekBar.progress = 1
                }
                setCurrentTopBottom(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })
    }

    /**
     * Follows the same pattern for the space between paragraphs, with 0f meaning original.
     */
    private fun initParagraphSpaceSetting() {
        if (config.paragraphMargin != 0f) {
            setCurrentParagraphSpace(getCurrentParagraphSeekValue(config.paragraphMargin))
        } else {
            requireView().findViewById<ImageView>(R.id.iv_paragraph_space_original).isSelected = true
        }

        requireView().findViewById<ImageButton>(R.id.ib_paragraph_space_minus).setOnClickListener {
            val progress = requireView().findViewById<SeekBar>(R.id.sb_paragraph_space).progress
            requireView().findViewById<SeekBar>(R.id.sb_paragraph_space).progress = progress - 1
        }
        requireView().findViewById<ImageButton>(R.id.ib_paragraph_space_plus).setOnClickListener {
            val progress = requireView().findViewById<SeekBar>(R.id.sb_paragraph_space).progress
            requireView().findViewById<SeekBar>(R.id.sb_paragraph_space).progress = progress + 1
        }
        // Toggles between 0f (original) and the slider's current step.
        requireView().findViewById<ImageView>(R.id.iv_paragraph_space_original).setOnClickListener {
            if (!requireView().findViewById<ImageView>(R.id.iv_paragraph_space_original).isSelected) {
                config.paragraphMargin = 0f
                requireView().findViewById<TextView>(R.id.tv_paragraph_space_space_size).text = ""
                requireView().findViewById<ImageView>(R.id.iv_paragraph_space_original).isSelected = true
                viewModel.epubView?.changeParagraphSpace(config.paragraphMargin)
            } else {
                setCurrentParagraphSpace(requireView().findViewById<SeekBar>(R.id.sb_paragraph_space).progress)
            }
        }
        requireView().findViewById<SeekBar>(R.id.sb_paragraph_space).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Step 0 is raised to 1 before the space is applied.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (progress < 1) {
                    seekBar.progress = 1
                }
                setCurrentParagraphSpace(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })
    }

    /**
     * Follows the same pattern for the first-line indent, with 0f meaning original.
     */
    private fun initIndentSetting() {
        if (config.indent != 0f) {
            setCurrentIndent(getCurrentIndentSeekValue(config.indent))
        } else {
            requireView().findViewById<ImageView>(R.id.iv_indent_original).isSelected = true
        }

        requireView().findViewById<ImageButton>(R.id.ib_indent_minus).setOnClickListener {
            val progress = requireView().findViewById<SeekBar>(R.id.sb_indent).progress
            requireView().findViewById<SeekBar>(R.id.sb_indent).progress = progress - 1
        }
        requireView().findViewById<ImageButton>(R.id.ib_indent_plus).setOnClickListener {
            val progress = requireView().findViewById<SeekBar>(R.id.sb_indent).progress
            requireView().findViewById<SeekBar>(R.id.sb_indent).progress = progress + 1
        }
        // Toggles between 0f (original) and the slider's current step.
        requireView().findViewById<ImageView>(R.id.iv_indent_original).setOnClickListener {
            if (!requireView().findViewById<ImageView>(R.id.iv_indent_original).isSelected) {
                config.indent = 0f
                requireView().findViewById<TextView>(R.id.tv_indent_space_size).text = ""
                requireView().findViewById<ImageView>(R.id.iv_indent_original).isSelected = true
                viewModel.epubView?.changeIndentSpace(config.indent)
            } else {
                setCurrentIndent(requireView().findViewById<SeekBar>(R.id.sb_indent).progress)
            }
        }
        requireView().findViewById<SeekBar>(R.id.sb_indent).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Step 0 is raised to 1 before the indent is applied.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (progress < 1) {
                    seekBar.progress = 1
                }
                setCurrentIndent(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })
    }

    /**
     * The slider is placed from the current brightness before its listener is attached, so opening
     * the panel writes no brightness.
     */
    private fun initBrightnessSetting() {
        setCurrentBriness()
        requireView().findViewById<SeekBar>(R.id.sb_brightness)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        if (progress < 1) {
                            seekBar.progress = 1
                        }

                        // Stores progress / 100 as the window's own brightness, so step 40 gives
                        // 0.4f. The attributes must be assigned back before the window applies
                        // them. setCurrentBriness then reads the value back into the slider.
                        val layout = activity?.window?.attributes
                        layout?.screenBrightness = (seekBar.progress / 100f)
                        activity?.window?.attributes = layout
                        setCurrentBriness()

                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {}
                })
    }

    /**
     * Moves the brightness slider to the window's brightness as a percentage. If the window has no
     * brightness of its own, it falls back to the system setting.
     */
    private fun setCurrentBriness() {
        // A negative window brightness means "use the system setting"
        var currentBright = activity?.window?.attributes?.screenBrightness ?: -1f
        if (currentBright < 0) {
            try {
                // The system setting runs from 0 to 255, so 128 becomes about 0.502 and progress
                // 50. If the setting is missing, the value stays negative.
                currentBright = Settings.System.getInt(activity?.contentResolver, Settings.System.SCREEN_BRIGHTNESS) / 255f
            } catch (e: Settings.SettingNotFoundException) {
            }

        }

        requireView().findViewById<SeekBar>(R.id.sb_brightness).progress = (currentBright * 100).toInt()
    }

    /**
     * Turns a slider step into a font size. It clears the original toggle, syncs the slider and
     * label, stores the size and shows it. Steps 1 to 24 rise by 10 (step 6 gives 120, step 24
     * gives 300), and steps 25 to 30 rise by 20 (step 30 gives 420).
     */
    private fun setCurrentFontSize(value: Int) {


        requireView().findViewById<ImageView>(R.id.iv_font_size_original).isSelected = false
        requireView().findViewById<SeekBar>(R.id.sb_font_size).progress = value
        requireView().findViewById<TextView>(R.id.tv_current_font_size).text = value.toString()

        // Steps 1..24 map to 70..300 in steps of 10, steps 25..30 to 320..420 in steps of 20
        if (value <= 24) {
            config.fontsize = 70 + (value - 1) * 10
        } else if (value in 25..30) {
            config.fontsize = 300 + (value - 24) * 20
        } else {
            // Steps above 30 fall back to 120, the size of step 6.
            config.fontsize = 120
        }

        viewModel.epubView?.changeFontSize(config.fontsize)
    }

    /**
     * Reverses setCurrentFontSize. 120 gives (120 - 70) / 10 + 1 = 6, and 360 gives (360 - 300) /
     * 20 + 24 = 27. Sizes above 300 but outside 320 to 420 give step 6.
     */
    private fun getCurrentFontSizeSeekValue(value: Int): Int {
        return when {
            (value <= 300) -> (value - 70) / 10 + 1
            (value in 320..420) -> (value - 300) / 20 + 24
            else -> 6
        }
    }

    /**
     * Step n gives a line height of 1.0 + (n - 1) * 0.2, so step 3 gives 1.4. No upper limit is
     * applied here.
     */
    private fun setCurrentLineSpace(value: Int) {


        requireView().findViewById<ImageView>(R.id.iv_line_space_original).isSelected = false
        requireView().findViewById<SeekBar>(R.id.sb_line_space).progress = value
        requireView().findViewById<TextView>(R.id.tv_line_space_size).text = value.toString()

        config.lineHeight = 1.0f + (value - 1) * 0.2f

        viewModel.epubView?.changeLineSpace(config.lineHeight)
    }

    /**
     * Reverses that formula and truncates with toInt, so a stored 1.0 gives step 1.
     */
    private fun getLineSapceSeekValue(value: Float): Int {
        return ((value - 1.0f) / 0.2f + 1).toInt()
    }

    /**
     * Steps 1 to 6 map to margins from 0.5 to 3.0 in steps of 0.5. Any other step leaves
     * config.leftRightMargin as it was but still shows it.
     */
    private fun setCurrentLeftRight(value: Int) {


        requireView().findViewById<ImageView>(R.id.iv_left_right_original).isSelected = false
        requireView().findViewById<SeekBar>(R.id.sb_left_right).progress = value
        requireView().findViewById<TextView>(R.id.tv_left_right_space_size).text = value.toString()

        when (value) {
            1 -> config.leftRightMargin = 0.5f
            2 -> config.leftRightMargin = 1.0f
            3 -> config.leftRightMargin = 1.5f
            4 -> config.leftRightMargin = 2.0f
            5 -> config.leftRightMargin = 2.5f
            6 -> config.leftRightMargin = 3f
        }

        viewModel.epubView?.changeLeftRightSpace(config.leftRightMargin)
    }

    /**
     * Matches the float exactly against the six margins. Any other value starts the slider on step
     * 2 (1.0).
     */
    private fun getCurrentLeftRightSeekValue(value: Float): Int {
        return when (value) {
            0.5f -> 1
            1f -> 2
            1.5f -> 3
            2f -> 4
            2.5f -> 5
            3f -> 6
            else -> 2
        }
    }

    /**
     * Step 1 gives 0.1, and steps 2 to 6 give 0.5 to 2.5 in steps of 0.5. Any other step keeps the
     * old margin.
     */
    private fun setCurrentTopBottom(value: Int) {


        requireView().findViewById<ImageView>(R.id.iv_top_bottom_original).isSelected = false
        requireView().findViewById<SeekBar>(R.id.sb_top_bottom).progress = value
        requireView().findViewById<TextView>(R.id.tv_top_bottom_space_size).text = value.toString()

        when (value) {
            1 -> config.topBottomMargin = 0.1f
            2 -> config.topBottomMargin = 0.5f
            3 -> config.topBottomMargin = 1.0f
            4 -> config.topBottomMargin = 1.5f
            5 -> config.topBottomMargin = 2.0f
            6 -> config.topBottomMargin = 2.5f
        }
        viewModel.epubView?.changeTopBottomSpace(config.topBottomMargin)
    }

    /**
     * Values above 2.5 still land on step 6. Unmatched values at or below 2.5 start on step 1.
     */
    private fun getCurrentTopBottomSeekValue(value: Float): Int {
        return when {
            (value == 0.1f) -> 1
            (value == 0.5f) -> 2
            (value == 1.0f) -> 3
            (value == 1.5f) -> 4
            (value == 2.0f) -> 5
            (value == 2.5f || value > 2.5f) -> 6
            else -> 1
        }
    }

    /**
     * Uses the same step table as the top and bottom margin: 0.1, then 0.5 to 2.5 in steps of 0.5.
     */
    private fun setCurrentParagraphSpace(value: Int) {


        requireView().findViewById<ImageView>(R.id.iv_paragraph_space_original).isSelected = false
        requireView().findViewById<SeekBar>(R.id.sb_paragraph_space).progress = value
        requireView().findViewById<TextView>(R.id.tv_paragraph_space_space_size).text = value.toString()

        when (value) {
            1 -> config.paragraphMargin = 0.1f
            2 -> config.paragraphMargin = 0.5f
            3 -> config.paragraphMargin = 1.0f
            4 -> config.paragraphMargin = 1.5f
            5 -> config.paragraphMargin = 2.0f
            6 -> config.paragraphMargin = 2.5f
        }

        viewModel.epubView?.changeParagraphSpace(config.paragraphMargin)
    }

    /**
     * Unmatched paragraph spaces start the slider on step 1.
     */
    private fun getCurrentParagraphSeekValue(value: Float): Int {
        return when (value) {
            0.1f -> 1
            0.5f -> 2
            1.0f -> 3
            1.5f -> 4
            2.0f -> 5
            2.5f -> 6
            else -> 1
        }
    }

    /**
     * Uses the same step table again, for the indent.
     */
    private fun setCurrentIndent(value: Int) {


        requireView().findViewById<ImageView>(R.id.iv_indent_original).isSelected = false
        requireView().findViewById<SeekBar>(R.id.sb_indent).progress = value
        requireView().findViewById<TextView>(R.id.tv_indent_space_size).text = value.toString()

        when (value) {
            1 -> config.indent = 0.1f
            2 -> config.indent = 0.5f
            3 -> config.indent = 1.0f
            4 -> config.indent = 1.5f
            5 -> config.indent = 2.0f
            6 -> config.indent = 2.5f
        }

        viewModel.epubView?.changeIndentSpace(config.indent)
    }

    /**
     * Unmatched indents start the slider on step 3 (1.0).
     */
    private fun getCurrentIndentSeekValue(value: Float): Int {
        return when (value) {
            0.1f -> 1
            0.5f -> 2
            1.0f -> 3
            1.5f -> 4
            2.0f -> 5
            2.5f -> 6
            else -> 3
        }
    }

    /**
     * Puts the secure flag back and commits the whole working config to the engine in one ReConfig
     * call. The global-style checkbox state is the last argument. The subscription bag is disposed
     * last.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        viewModel.epubView?.apply {
            ReConfig(false,
                    config.font,
                    config.fontPath,
                    config.fontsize,
                    config.fontWeight,
                    config.lineHeight,
                    config.leftRightMargin,
                    config.topBottomMargin,
                    config.paragraphMargin,
                    config.alignMode,
                    config.indent,
                    config.pageEffect,
                    config.theme,
                    requireView().findViewById<CheckBox>(R.id.cb_apply_global_setting).isChecked)
        }

        disposeBag.dispose()
    }

    /**
     * Maps theme buttons to theme strings from viewModel.viewerTheme. Choosing an index stores the
     * theme in config and posts the matching tint and background colors to the view model's
     * LiveData. postValue delivers them on the main thread.
     */
    inner class ThemeSelector : RectSelector(rootView) {
        override fun getSelectorIndextoValue(index: Int): String {
            selectIndex = index

            val theme = viewModel.viewerTheme.getThemeItem(index).theme

            config.apply {
                this.theme = theme
            }

            viewModel.tintColor.postValue(Util.getThemeTintColor(index))
            viewModel.bgTheme.postValue(Util.getThemeBackColor(index))

            return theme
        }

        /**
         * Takes a theme string, not an index. A non-String argument fails the cast.
         */
        override fun setSelector(index: Any?) {
            val theme = index as String
            getSelectorIndextoValue(Util.getThemeIndex(theme))
            updateUI()
        }


        /**
         * Shows the change with the font and back colors held in config.
         */
        override fun updateView() {
            viewModel.epubView?.changeTheme(config.fontColor, config.backColor)
        }
    }


    /**
     * Converts between button positions and PARAGRAPH_ALIGN_MODE in both directions. Out-of-range
     * positions select NONE_ALIGN, and unlisted modes select position 0.
     */
    inner class ParagraphAlignSelector : RectSelector(rootView) {

        override fun getSelectorIndextoValue(index: Int): PARAGRAPH_ALIGN_MODE {
            selectIndex = index

            val align =
                    when (index) {
                        0 -> PARAGRAPH_ALIGN_MODE.LEFT_ALIGN
                        1 -> PARAGRAPH_ALIGN_MODE.CENTER_ALIGN
                        2 -> PARAGRAPH_ALIGN_MODE.RIGHT_ALIGN
                        3 -> PARAGRAPH_ALIGN_MODE.JUSTIFY_ALIGN
                        4 -> PARAGRAPH_ALIGN_MODE.NONE_ALIGN
                        else -> PARAGRAPH_ALIGN_MODE.NONE_ALIGN
                    }
            config.alignMode = align
            return align

        }

        /**
         * Takes the mode itself: JUSTIFY_ALIGN becomes index 3, is stored through
         * getSelectorIndextoValue, and then updateUI redraws.
         */
        override fun setSelector(index: Any?) {
            val alignmode = index as PARAGRAPH_ALIGN_MODE
            val selectIndex =
                    when (alignmode) {
                        PARAGRAPH_ALIGN_MODE.LEFT_ALIGN -> 0
                        PARAGRAPH_ALIGN_MODE.CENTER_ALIGN -> 1
                        PARAGRAPH_ALIGN_MODE.RIGHT_ALIGN -> 2
                        PARAGRAPH_ALIGN_MODE.JUSTIFY_ALIGN -> 3
                        PARAGRAPH_ALIGN_MODE.NONE_ALIGN -> 4
                        else -> 0
                    }
            this.selectIndex = selectIndex
            getSelectorIndextoValue(this.selectIndex)
            updateUI()
        }

        /**
         * Shows the alignment stored in config.
         */
        override fun updateView() {
            viewModel.epubView?.changeTextAlign(config.alignMode)
        }
    }
}

/*
 * Shows the PDF viewer's settings screen and keeps it in step with the activity-scoped
 * PDFViewModel it shares with the other PDF screens. onCreate clears the context menu and
 * subscribes to page-touch choices made in PageTouchActivity. onViewCreated re-posts the theme
 * values, colours the status bar and fills every checkbox from PreferenceManager or the view
 * model. Toggling a box saves nothing by itself: onDestroyView writes each checkbox back to
 * preferences and pushes the new values into the view model, which then applies them to the
 * viewer.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.PageTouchActivity
import com.quavolio.ebook.fourth.ui.TouchAreaHelper
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.util.getResourceId
import com.quavolio.ebook.fourth.util.setFullScreen
import com.quavolio.ebook.fourth.util.setStatusColor
import com.quavolio.ebook.fourth.util.setStatusIconColor
import com.quavolio.ebook.fourth.util.setTooltip

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class PDFSettingFragment : Fragment() {
    /**
     * Created in onCreate and cleared in onDestroyView; it holds the pageTouchSubject
     * subscription.
     */
    private lateinit var disposeBag: CompositeDisposable
    /**
     * Taken from the activity rather than the fragment, so the values posted here reach the viewer
     * screens that share it.
     */
    private lateinit var viewModel: PDFViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposeBag = CompositeDisposable()
        viewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)
        // Posts DEACTIVE with an empty rectangle, so contextMenu observers see the menu as
        // inactive while settings are open.
        viewModel.contextMenu.postValue(
            Pair<PDFActivity.ContextMenuType, RectF>(
                PDFActivity.ContextMenuType.DEACTIVE,
                RectF()
            )
        )

        // pageTouchSubject emits after a touch area is picked in PageTouchActivity, which
        // btn_page_touch starts. It is observed on the main thread because the handler updates a
        // view, and the label is re-read from Util.getTouchAreaString rather than built from the
        // emitted value.
        PageTouchActivity.pageTouchSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<TouchAreaHelper.TOUCH_AREA> {
                requireView().findViewById<Button>(R.id.btn_page_touch).text =
                    Util.getTouchAreaString()
                viewModel.touchArea.postValue(it)
            })
            .disposeBy(disposeBag)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pdfsetting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting the current bgTheme and tintColor values again makes their observers re-apply
        // them once this screen is shown; postValue delivers them later, on the main thread.
        viewModel.bgTheme.postValue(viewModel.bgTheme.value)
        viewModel.tintColor.postValue(viewModel.tintColor.value)
        activity?.run {
            // The status bar and icon colours come from theme attributes: getResourceId resolves
            // each attribute, and that resource is then read as a string.
            setStatusColor(
                resources.getString(
                    getResourceId(
                        this,
                        R.attr.attr_background_color
                    )
                )
            )
            setStatusIconColor(
                resources.getString(
                    getResourceId(
                        this,
                        R.attr.attr_key02_subt04
                    )
                )
            )
        }
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text =
            getString(R.string.screen_setting)
        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            findNavController().navigateUp()
        }
        // The label is set here and again each time pageTouchSubject emits, so it reflects a
        // choice made in PageTouchActivity.
        requireView().findViewById<Button>(R.id.btn_page_touch).text = Util.getTouchAreaString()
        initCheckButton()
        requireView().findViewById<Button>(R.id.btn_page_touch).setOnClickListener {
            startActivity(Intent(context, PageTouchActivity::class.java))
        }

        requireView().findViewById<ImageButton>(R.id.ib_scroll_mode_tooltip).setOnClickListener {
            it.setTooltip(getString(R.string.scroll_mode_tooltip))
        }
        requireView().findViewById<ImageButton>(R.id.ib_auto_scroll_tooltip).setOnClickListener {
            it.setTooltip(getString(R.string.auto_scroll_tooltip))
        }
        requireView().findViewById<ImageButton>(R.id.ib_auto_read_finish_tooltip).setOnClickListener {
            it.setTooltip(getString(R.string.auto_finish_read_tooltip))
        }

        // 완독 설정 항목 노출 여부
        requireView().findViewById<Group>(R.id.group_read_finish).apply {
            // A boolean resource decides whether the read-finish row is shown. cb_auto_read_finish
            // is still filled and saved either way.
            visibility = if (resources.getBoolean(
                    R.bool.show_read_finish_setting
                )
            ) View.VISIBLE else View.GONE
        }
    }

    /**
     * Auto scroll can be edited only while scroll mode is checked. The listener is attached before
     * the stored scroll mode is applied. If the preference is true, setting isChecked fires the
     * listener and enables cb_auto_scroll. If it is false, the box stays unchecked, no change
     * event fires, and auto scroll stays disabled from the first line.
     */
    private fun initCheckButton() {
        requireView().findViewById<CheckBox>(R.id.cb_auto_scroll).isEnabled = false
        requireView().findViewById<CheckBox>(R.id.cb_scroll_mode).setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<CheckBox>(R.id.cb_auto_scroll).isEnabled = isChecked
        }
        requireView().findViewById<CheckBox>(R.id.cb_scroll_mode).isChecked =
            PreferenceManager.getBoolean(
                "KEY_PDF_SCROLL_MODE",
                false
            )
        // Auto scroll comes from the view model rather than from preferences, and double-page
        // correction comes from the current purchase, so both reflect the open book.
        requireView().findViewById<CheckBox>(R.id.cb_auto_scroll).isChecked =
            viewModel.isAutoScroll.value ?: false
        requireView().findViewById<CheckBox>(R.id.cb_double_page).isChecked =
            PreferenceManager.getBoolean(
                "KEY_PDF_HORIZONTAL_2PAGE",
                false
            )
        requireView().findViewById<CheckBox>(R.id.cb_double_page_correction).isChecked =
            viewModel.purchase?.isDoublePage ?: false
        requireView().findViewById<CheckBox>(R.id.cb_fix_zoom_position).isChecked =
            PreferenceManager.getBoolean(
                "KEY_PDF_FIX_ZOOM_POSITION",
                false
            )
        // Gesture brightness and full screen default to true when no value is stored; every other
        // preference here defaults to false.
        requireView().findViewById<CheckBox>(R.id.cb_gesture_brightness).isChecked =
            PreferenceManager.getBoolean(
                "KEY_USE_GESTURE_BRIGHTNESS", true
            )
        requireView().findViewById<CheckBox>(R.id.cb_rotate_lock).isChecked =
            PreferenceManager.getBoolean(
                "KEY_USE_LOCK_ROATE",
                false
            )
        requireView().findViewById<CheckBox>(R.id.cb_keep_screen_on).isChecked =
            PreferenceManager.getBoolean(
                "KEY_KEEP_SCREEN_ON",
                false
            )
        requireView().findViewById<CheckBox>(R.id.cb_full_screen).isChecked =
            PreferenceManager.getBoolean(
                "KEY_FULL_SCREEN",
                true
            )
        // 완독 설정
        requireView().findViewById<CheckBox>(R.id.cb_auto_read_finish).isChecked =
            PreferenceManager.getBoolean(
                "KEY_ALTER_FINISH_BOOK",
                false
            )
    }

    /**
     * The checkbox views are still in place during onDestroyView, so every setting is read from
     * them here and committed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposeBag.clear()
        // The stored scroll mode is compared before it is overwritten below; after the write, both
        // sides would always match. As a result, scrollModeSubject emits only when the user
        // changed scroll mode.
        if (PreferenceManager.getBoolean("KEY_PDF_SCROLL_MODE") != requireView().findViewById<CheckBox>(
                R.id.cb_scroll_mode
            ).isChecked
        ) viewModel.scrollModeSubject.onNext(Unit)
        PreferenceManager.setBoolean(
            "KEY_PDF_SCROLL_MODE",
            requireView().findViewById<CheckBox>(R.id.cb_scroll_mode).isChecked
        )
        PreferenceManager.setBoolean(
            "KEY_PDF_HORIZONTAL_2PAGE",
            requireView().findViewById<CheckBox>(R.id.cb_double_page).isChecked
        )
        // The double-page correction state is passed to updateDoublePage here and to
        // setDoublePageCoverExists further down.
        viewModel.updateDoublePage(
            requireView().findViewById<CheckBox>(R.id.cb_double_page_correction).isChecked
        )
        PreferenceManager.setBoolean(
            "KEY_PDF_FIX_ZOOM_POSITION",
            requireView().findViewById<CheckBox>(R.id.cb_fix_zoom_position).isChecked
        )
        PreferenceManager.setBoolean(
            "KEY_USE_GESTURE_BRIGHTNESS",
            requireView().findViewById<CheckBox>(R.id.cb_gesture_brightness).isChecked
        )
        PreferenceManager.setBoolean(
            "KEY_USE_LOCK_ROATE",
            requireView().findViewById<CheckBox>(R.id.cb_rotate_lock).isChecked
        )
        // With rotation lock on, the current configuration orientation is stored as the last
        // orientation.
        if (requireView().findViewById<CheckBox>(R.id.cb_rotate_lock).isChecked) PreferenceManager.setInt(
            "KEY_LAST_ORIENTATION",
            resources.configuration.orientation
        )
        PreferenceManager.setBoolean(
            "KEY_KEEP_SCREEN_ON",
            requireView().findViewById<CheckBox>(R.id.cb_keep_screen_on).isChecked
        )
        PreferenceManager.setBoolean(
            "KEY_FULL_SCREEN",
            requireView().findViewById<CheckBox>(R.id.cb_full_screen).isChecked
        )
        PreferenceManager.setBoolean(
            "KEY_ALTER_FINISH_BOOK",
            requireView().findViewById<CheckBox>(R.id.cb_auto_read_finish).isChecked
        )
        // Called only after every preference above has been written.
        viewModel.setScrollMode()
        viewModel.isAutoScroll.postValue(requireView().findViewById<CheckBox>(R.id.cb_auto_scroll).isChecked)
        viewModel.useDualPage.postValue(requireView().findViewById<CheckBox>(R.id.cb_double_page).isChecked)
        viewModel.setDoublePageCoverExists(requireView().findViewById<CheckBox>(R.id.cb_double_page_correction).isChecked)
        // The first element of the pair is the rotation-lock state.
        viewModel.isRotateLock.postValue(
            Pair(
                requireView().findViewById<CheckBox>(R.id.cb_rotate_lock).isChecked,
                true
            )
        )
        viewModel.isKeepScreenOn.postValue(requireView().findViewById<CheckBox>(R.id.cb_keep_screen_on).isChecked)
        // Full screen is applied directly to the activity rather than through the view model.
        requireActivity().setFullScreen(requireView().findViewById<CheckBox>(R.id.cb_full_screen).isChecked)
        // A plain property assignment, so it takes effect at once, unlike the postValue calls
        // above, which are delivered later.
        viewModel.isAutoReadFinish = requireView().findViewById<CheckBox>(R.id.cb_auto_read_finish).isChecked
    }
}

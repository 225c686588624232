/*
 * Shows the comic viewer's settings screen: it fills checkboxes from the shared ComicViewModel and
 * PreferenceManager, and writes every choice back only when the view is torn down. onCreate gets
 * the activity-scoped view model and subscribes to PageTouchActivity's touch-area subject.
 * onViewCreated re-posts the theme values, colors the status bar and wires the toolbar, tooltips
 * and page-touch button, then initCheckButton restores the checkbox states. onDestroyView clears
 * that subscription, then compares, persists and posts each setting, so nothing changes while the
 * screen is open.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic.setting

import android.content.Intent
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
import com.quavolio.ebook.fourth.ui.viewer.comic.ComicViewModel
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.util.getResourceId
import com.quavolio.ebook.fourth.util.setFullScreen
import com.quavolio.ebook.fourth.util.setStatusColor
import com.quavolio.ebook.fourth.util.setStatusIconColor
import com.quavolio.ebook.fourth.util.setTooltip

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class ComicSettingFragment : Fragment() {
    /**
     * Holds the touch-area subscription; it is created in onCreate and cleared at the start of
     * onDestroyView.
     */
    private lateinit var disposeBag: CompositeDisposable

    /**
     * Obtained from the activity's ViewModelProviders scope, so values posted here reach every
     * observer of that same instance.
     */
    private lateinit var viewModel: ComicViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposeBag = CompositeDisposable()
        viewModel = ViewModelProviders.of(requireActivity()).get(ComicViewModel::class.java)

        // 터치 영역 설정으서 변경될 경우 설정값 변경
        PageTouchActivity.pageTouchSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The label is rebuilt from Util rather than from the event, and the event value
                // itself is forwarded to touchArea.
                requireView().findViewById<Button>(R.id.btn_page_touch).text =
                    Util.getTouchAreaString()
                viewModel.touchArea.postValue(it)
            }.disposeBy(disposeBag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.comic_setting_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Posting the current values back makes active observers of bgTheme and tintColor receive
        // them again.
        viewModel.bgTheme.postValue(viewModel.bgTheme.value)
        viewModel.tintColor.postValue(viewModel.tintColor.value)

        // 상태바 색상 설정
        activity?.let {
            // Both colors are theme attributes resolved to resource IDs and read as strings, so
            // the status bar follows the current theme.
            val bg_color = it.resources.getString(it.getResourceId(R.attr.attr_background_color))
            it.setStatusColor(bg_color)

            val iconColor = it.resources.getString(it.getResourceId(R.attr.attr_key02_subt04))
            it.setStatusIconColor(iconColor)
        }

        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.screen_setting) // 제목 설정
        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener { findNavController().navigateUp() }

        // 페이지 넘김 탭 설정
        requireView().findViewById<Button>(R.id.btn_page_touch).text = Util.getTouchAreaString()

        // 설정 값 초기화
        initCheckButton()

        // 페이지 넘김 탭 설정 페이지 이동
        requireView().findViewById<Button>(R.id.btn_page_touch).setOnClickListener { startActivity(Intent(context, PageTouchActivity::class.java)) }

        // Each tooltip button shows its own string anchored to the tapped view.
        requireView().findViewById<ImageButton>(R.id.ib_scroll_mode_tooltip).setOnClickListener {
            val text = getString(R.string.scroll_mode_tooltip)
            it.setTooltip(text)
        }
        requireView().findViewById<ImageButton>(R.id.ib_auto_scroll_tooltip).setOnClickListener {
            val text = getString(R.string.auto_scroll_tooltip)
            it.setTooltip(text)
        }
        requireView().findViewById<ImageButton>(R.id.ib_auto_read_finish_tooltip).setOnClickListener {
            val text = getString(R.string.auto_finish_read_tooltip)
            it.setTooltip(text)
        }

        // Visibility comes from a bool resource, not a user setting; the hidden checkbox is still
        // saved in onDestroyView.
        requireView().findViewById<Group>(R.id.group_read_finish).visibility = if (resources.getBoolean(R.bool.show_read_finish_setting)) View.VISIBLE else View.GONE
    }

    private fun initCheckButton() {
        // Uses the purchase's readDirection; onDestroyView checks the view model's readDirection
        // against 2 when deciding whether to save scroll mode.
        if (viewModel.purchase.readDirection == 2) {
            requireView().findViewById<Group>(R.id.gp_scroll_mode).visibility = View.GONE
        } else {
            requireView().findViewById<Group>(R.id.gp_scroll_mode).visibility = View.VISIBLE
        }

        // The listener is attached before isChecked is assigned, so a stored true (default
        // unchecked) fires it and enables auto scroll.
        requireView().findViewById<CheckBox>(R.id.cb_scroll_mode).setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<CheckBox>(R.id.cb_auto_scroll).isEnabled = isChecked
        }
        // Throws if useScrollMode has no value yet.
        requireView().findViewById<CheckBox>(R.id.cb_scroll_mode).isChecked = viewModel.useScrollMode.value!!

        // Needed for the false case: assigning false to an unchecked box fires no change callback,
        // so enablement is set explicitly.
        requireView().findViewById<CheckBox>(R.id.cb_auto_scroll).isEnabled = requireView().findViewById<CheckBox>(R.id.cb_scroll_mode).isChecked

        // Comparing with true treats a null value as unchecked.
        requireView().findViewById<CheckBox>(R.id.cb_auto_scroll).isChecked = viewModel.isAutoScroll.value == true

        requireView().findViewById<CheckBox>(R.id.cb_double_page).isChecked = PreferenceManager.getBoolean("KEY_CPUB_HORIZONTAL_2PAGE", false)

        // Defaults to checked when isDoublePage is null.
        requireView().findViewById<CheckBox>(R.id.cb_double_page_correction).isChecked = viewModel?.purchase?.isDoublePage ?: true

        requireView().findViewById<CheckBox>(R.id.cb_fix_zoom_position).isChecked = PreferenceManager.getBoolean("KEY_COMIC_FIX_ZOOM_POSITION", false)

        requireView().findViewById<CheckBox>(R.id.cb_rotate_lock).isChecked = PreferenceManager.getBoolean("KEY_USE_LOCK_ROATE", false)

        requireView().findViewById<CheckBox>(R.id.cb_keep_screen_on).isChecked = PreferenceManager.getBoolean("KEY_KEEP_SCREEN_ON", false)

        // Full screen is the only preference here that defaults to true.
        requireView().findViewById<CheckBox>(R.id.cb_full_screen).isChecked = PreferenceManager.getBoolean("KEY_FULL_SCREEN", true)

        requireView().findViewById<CheckBox>(R.id.cb_auto_read_finish).isChecked = PreferenceManager.getBoolean("KEY_ALTER_FINISH_BOOK", false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Disposed first, so touch-area events stop reaching this fragment before the settings are
        // saved.
        disposeBag.clear()

        // 스크롤 모드 변경 적용
        // 기존 설정값 or 현재의 선택값이 다를 경우 변경 이벤트 전달
        PreferenceManager.getBoolean("KEY_CPUB_SCROLL_MODE").run { if (this != requireView().findViewById<CheckBox>(R.id.cb_scroll_mode).isChecked) viewModel?.scrollModeSubject?.onNext(Unit) }

        // For readDirection 2 the stored scroll mode is left alone, but useScrollMode is still
        // posted further down.
        if (viewModel?.readDirection != 2) {
            PreferenceManager.setBoolean("KEY_CPUB_SCROLL_MODE", requireView().findViewById<CheckBox>(R.id.cb_scroll_mode).isChecked)
        }
        PreferenceManager.setBoolean("KEY_CPUB_HORIZONTAL_2PAGE", requireView().findViewById<CheckBox>(R.id.cb_double_page).isChecked)
        // Double-page correction goes through the view model rather than PreferenceManager.
        viewModel.updateDoublePage(requireView().findViewById<CheckBox>(R.id.cb_double_page_correction).isChecked)

        PreferenceManager.setBoolean("KEY_COMIC_FIX_ZOOM_POSITION", requireView().findViewById<CheckBox>(R.id.cb_fix_zoom_position).isChecked)

        PreferenceManager.setBoolean("KEY_ALTER_FINISH_BOOK", requireView().findViewById<CheckBox>(R.id.cb_auto_read_finish).isChecked)

        PreferenceManager.setBoolean("KEY_USE_LOCK_ROATE", requireView().findViewById<CheckBox>(R.id.cb_rotate_lock).isChecked)
        // The current orientation is remembered only when rotate lock is on.
        if (requireView().findViewById<CheckBox>(R.id.cb_rotate_lock).isChecked) {
            PreferenceManager.setInt("KEY_LAST_ORIENTATION", resources.configuration.orientation)
        }

        PreferenceManager.setBoolean("KEY_KEEP_SCREEN_ON", requireView().findViewById<CheckBox>(R.id.cb_keep_screen_on).isChecked)
        PreferenceManager.setBoolean("KEY_FULL_SCREEN", requireView().findViewById<CheckBox>(R.id.cb_full_screen).isChecked)

        // postValue dispatches later on the main thread, so observers receive these values after
        // this fragment has left.
        viewModel?.useScrollMode?.postValue(requireView().findViewById<CheckBox>(R.id.cb_scroll_mode).isChecked)
        viewModel?.useDualPage?.postValue(requireView().findViewById<CheckBox>(R.id.cb_double_page).isChecked)
        viewModel?.useDualPageCorrection?.postValue(requireView().findViewById<CheckBox>(R.id.cb_double_page_correction).isChecked)

        viewModel?.useFixZoomPosition?.postValue(requireView().findViewById<CheckBox>(R.id.cb_fix_zoom_position).isChecked)

        viewModel?.isAutoScroll?.postValue(requireView().findViewById<CheckBox>(R.id.cb_auto_scroll).isChecked)
        // Posted as a Pair whose second element is always true here.
        viewModel?.isRotateLock?.postValue(Pair(requireView().findViewById<CheckBox>(R.id.cb_rotate_lock).isChecked, true))
        viewModel?.isKeepScreenOn?.postValue(requireView().findViewById<CheckBox>(R.id.cb_keep_screen_on).isChecked)

        // Full screen is applied to the activity immediately rather than through the view model.
        requireActivity().setFullScreen(requireView().findViewById<CheckBox>(R.id.cb_full_screen).isChecked)

        // A plain property, assigned directly, so no observer is notified of this change.
        viewModel.isAutoReadFinish = requireView().findViewById<CheckBox>(R.id.cb_auto_read_finish).isChecked
    }
}

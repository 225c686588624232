/*
 * Settings screen for the EPUB viewer: it fills its checkboxes and buttons from PreferenceManager
 * and the activity-shared EpubViewModel when the view is created, and writes the user's choices
 * back when the view is destroyed. onCreate subscribes to two subjects, for the bottom-info dialog
 * choice and the page-touch activity choice; each one relabels a button and forwards its value to
 * view-model LiveData. Those subscriptions are held in disposeBag, which onDestroyView clears.
 * onDestroyView must check the stored scroll mode against the checkbox before it overwrites that
 * preference, and only then apply the settings to epubView and the LiveData.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.setting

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
import com.quavolio.ebook.fourth.ui.TouchAreaHelper
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class EpubSettingFragment : Fragment() {

    private lateinit var viewModel : EpubViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //disposeBag 설정
        disposeBag = CompositeDisposable()

        // The model is scoped to the host activity, so values posted here reach the viewer that
        // shares the same activity.
        viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)

        val bottomPageInfoDisposable = BottomPageInfoDialog.bottomInfoSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The button label is rebuilt from the stored KEY_EPUB_BOTTOM_STYLE preference,
                // not from the emitted value. Only after that is the emitted value forwarded to
                // the view model. Both steps use requireView, so they need an attached view.
                initBottomPageInfo()
                viewModel.bottomPageInfo.postValue(it)
            }
        bottomPageInfoDisposable.disposeBy(disposeBag)

        val pageTouchDisposable = PageTouchActivity.pageTouchSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val btnTouch = requireView().findViewById<Button>(R.id.btn_page_touch)
                btnTouch.text = Util.getTouchAreaString()

                // TTOB and BTOT switch the epub view's portrait touch handling off, and every
                // other area switches it on. The safe call skips this step while epubView is null.
                viewModel.touchArea.postValue(it)

                //터치 포지션 변경
                if( it == TouchAreaHelper.TOUCH_AREA.TTOB || it == TouchAreaHelper.TOUCH_AREA.BTOT ){
                    viewModel.epubView?.setTouchPortrait(false)
                }
                else{
                    viewModel.epubView?.setTouchPortrait(true)
                }
            }
        pageTouchDisposable.disposeBy(disposeBag)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with a null parent, so the root's layout params are not resolved
        // against the container.
        return inflater.inflate(R.layout.epub_setting_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        //배경색, 글자색 Data Binding
        viewModel.bgTheme.postValue(viewModel.bgTheme.value)
        // Posting the current values again notifies the observers, so the freshly inflated views
        // pick up the background and tint colors.
        viewModel.tintColor.postValue(viewModel.tintColor.value)

        //status bar color 설정
        activity?.let {
            // Both status-bar settings come from theme attributes that are resolved to resource
            // ids and read as strings.
            Extension.setStatusColor(it, it.resources.getString(Extension.getResourceId(it, R.attr.attr_background_color)))
            Extension.setStatusIconColor(it, it.resources.getString(Extension.getResourceId(it, R.attr.attr_key02_subt04)))
        }

        //공통 타이틀바
        val tvTitle = requireView().findViewById<TextView>(R.id.tv_toolbar_title)
        tvTitle.text = getString(R.string.screen_setting)

        val btnClose = requireView().findViewById<ImageView>(R.id.iv_toolbar_close)
        btnClose.setOnClickListener {
            // Navigating up destroys this view, and onDestroyView is where the settings are saved.
            findNavController().navigateUp()
        }

        //하단 페이지 정보
        initBottomPageInfo()
        //페이지 터치
        val btnTouch = requireView().findViewById<Button>(R.id.btn_page_touch)
        btnTouch.text = Util.getTouchAreaString()

        //checkbutton init
        initCheckButton()

        //bottom page info dialog
        requireView().findViewById<Button>(R.id.btn_page_info).setOnClickListener {
            showBottomPageInfoDialog()
        }

        //page touch setting activity
        requireView().findViewById<Button>(R.id.btn_page_touch).setOnClickListener {
            startActivity(Intent(context, PageTouchActivity::class.java))
        }

        requireView().findViewById<ImageButton>(R.id.ib_scroll_mode_tooltip).setOnClickListener {iv ->
            var text = getString(R.string.scroll_mode_tooltip)
            Extension.setTooltip(iv, text)
        }

        requireView().findViewById<ImageButton>(R.id.ib_auto_scroll_tooltip).setOnClickListener {iv ->
            var text = getString(R.string.auto_scroll_tooltip)
            Extension.setTooltip(iv, text)
        }

        requireView().findViewById<ImageButton>(R.id.ib_auto_read_finish_tooltip).setOnClickListener {iv ->
            var text = getString(R.string.auto_finish_read_tooltip)
            Extension.setTooltip(iv, text)
        }

        //localization
        val groupFinishRead = requireView().findViewById<Group>(R.id.group_read_finish)
        // The read-finish group appears only when the boolean resource is true, so
        // per-configuration resources can hide it.
        groupFinishRead.visibility = if(resources.getBoolean(R.bool.show_read_finish_setting)) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()

        //disposeBag clear
        disposeBag.clear()

        //스크롤 모드 변경
        val beforeScrollMode = PreferenceManager.getBoolean("KEY_EPUB_SCROLL_MODE")
        // This comparison has to run before KEY_EPUB_SCROLL_MODE is rewritten below, or the two
        // values would always match. For example, if false is stored and the box is checked, Unit
        // is emitted once.
        if(beforeScrollMode != requireView().findViewById<CheckBox>(R.id.cb_scroll_mode).isChecked)
            viewModel.scrollModeSubject.onNext(Unit)

        //shared preference
        PreferenceManager.setBoolean("KEY_EPUB_SCROLL_MODE", requireView().findViewById<CheckBox>(R.id.cb_scroll_mode).isChecked)
        PreferenceManager.setBoolean("KEY_EPUB_HORIZONTAL_2PAGE", requireView().findViewById<CheckBox>(R.id.cb_double_page).isChecked)
        PreferenceManager.setBoolean("KEY_USE_GESTURE_BRIGHTNESS", requireView().findViewById<CheckBox>(R.id.cb_gesture_brightness).isChecked)

        PreferenceManager.setBoolean("KEY_USE_LOCK_ROATE", requireView().findViewById<CheckBox>(R.id.cb_rotate_lock).isChecked)

        // 화면 고정 시 현재 방향 저장
        if( requireView().findViewById<CheckBox>(R.id.cb_rotate_lock).isChecked) {
            // The orientation is saved only while the lock is checked. Otherwise the previous
            // KEY_LAST_ORIENTATION value is left unchanged.
            PreferenceManager.setInt("KEY_LAST_ORIENTATION", resources.configuration.orientation)
        }

        PreferenceManager.setBoolean("KEY_KEEP_SCREEN_ON", requireView().findViewById<CheckBox>(R.id.cb_keep_screen_on).isChecked)
        PreferenceManager.setBoolean("KEY_FULL_SCREEN", requireView().findViewById<CheckBox>(R.id.cb_full_screen).isChecked)
        PreferenceManager.setBoolean("KEY_ALTER_FINISH_BOOK", requireView().findViewById<CheckBox>(R.id.cb_auto_read_finish).isChecked)

        // If epubView is null, these three calls are skipped and only the preferences reflect the
        // change.
        viewModel.epubView?.setUseScrollMode(requireView().findViewById<CheckBox>(R.id.cb_scroll_mode).isChecked)
        viewModel.epubView?.setUseDoublePage(requireView().findViewById<CheckBox>(R.id.cb_double_page).isChecked)
        viewModel.epubView?.setUseGestureBrightness(requireView().findViewById<CheckBox>(R.id.cb_gesture_brightness).isChecked)

        //LiveData
        viewModel.isAutoScroll.postValue(requireView().findViewById<CheckBox>(R.id.cb_auto_scroll).isChecked)
        // The rotate-lock state is posted as the first element of the pair, with true as the
        // second.
        viewModel.isRotateLock.postValue(Pair(requireView().findViewById<CheckBox>(R.id.cb_rotate_lock).isChecked, true))
        viewModel.isKeepScreenOn.postValue(requireView().findViewById<CheckBox>(R.id.cb_keep_screen_on).isChecked)
        // Full screen is applied straight to the activity, not through view-model LiveData.
        Extension.setFullScreen(requireActivity(), requireView().findViewById<CheckBox>(R.id.cb_full_screen).isChecked)
        // This is a plain property, not LiveData, so no observer is notified of the change.
        viewModel.isAutoReadFinish = requireView().findViewById<CheckBox>(R.id.cb_auto_read_finish).isChecked
    }

    /**
     * Created in onCreate and cleared in onDestroyView. Clearing disposes both subject
     * subscriptions, and nothing here subscribes again.
     */
    private lateinit var disposeBag : CompositeDisposable

    private fun showBottomPageInfoDialog(){
        val dialog = BottomPageInfoDialog()

        activity?.let {
            dialog.show(it.supportFragmentManager, dialog.tag)
        }
    }

    private fun initBottomPageInfo() {
        // NONE is the default when nothing is stored. A stored value that matches none of the
        // three cases leaves the button text unchanged.
        val bottomPageInfo = PreferenceManager.getInt("KEY_EPUB_BOTTOM_STYLE", BottomPageInfo.NONE.value)

        if (bottomPageInfo == BottomPageInfo.NONE.value)
            requireView().findViewById<Button>(R.id.btn_page_info).text = getString(R.string.bottom_info_none)
        else if (bottomPageInfo == BottomPageInfo.PAGE.value)
            requireView().findViewById<Button>(R.id.btn_page_info).text = getString(R.string.bottom_info_page)
        else if (bottomPageInfo == BottomPageInfo.ALL.value)
            requireView().findViewById<Button>(R.id.btn_page_info).text = getString(R.string.bottom_info_all)
    }

    /**
     * The scroll-mode listener is attached before the saved state is restored, so restoring may
     * already toggle auto scroll. The explicit enable below covers the case where the state
     * doesn't change. Most boxes read PreferenceManager; gesture brightness and full screen
     * default to true and the rest to false.
     */
    private fun initCheckButton() {
        //scroll 모드 하위 설정인 auto scroll 에 대한 enable 설정
        requireView().findViewById<CheckBox>(R.id.cb_scroll_mode).setOnCheckedChangeListener { _, isCheck ->
            requireView().findViewById<CheckBox>(R.id.cb_auto_scroll).isEnabled = isCheck
        }

        //scroll mode
        requireView().findViewById<CheckBox>(R.id.cb_scroll_mode).isChecked = PreferenceManager.getBoolean("KEY_EPUB_SCROLL_MODE", false)

        //auto scroll
        requireView().findViewById<CheckBox>(R.id.cb_auto_scroll).isEnabled = requireView().findViewById<CheckBox>(R.id.cb_scroll_mode).isChecked
        // Auto scroll is read from the view model, not from preferences, and falls back to false
        // when it has no value. onDestroyView posts it back to the view model without saving it.
        requireView().findViewById<CheckBox>(R.id.cb_auto_scroll).isChecked = viewModel.isAutoScroll.value ?: false

        //double page
        requireView().findViewById<CheckBox>(R.id.cb_double_page).isChecked = PreferenceManager.getBoolean("KEY_EPUB_HORIZONTAL_2PAGE", false)

        //gesture brightness
        requireView().findViewById<CheckBox>(R.id.cb_gesture_brightness).isChecked = PreferenceManager.getBoolean("KEY_USE_GESTURE_BRIGHTNESS", true)

        //rotate lock
        requireView().findViewById<CheckBox>(R.id.cb_rotate_lock).isChecked = PreferenceManager.getBoolean("KEY_USE_LOCK_ROATE", false)

        //keep screen on
        requireView().findViewById<CheckBox>(R.id.cb_keep_screen_on).isChecked = PreferenceManager.getBoolean("KEY_KEEP_SCREEN_ON", false)

        //full screen
        requireView().findViewById<CheckBox>(R.id.cb_full_screen).isChecked = PreferenceManager.getBoolean("KEY_FULL_SCREEN", true)

        //auto read finish
        requireView().findViewById<CheckBox>(R.id.cb_auto_read_finish).isChecked = PreferenceManager.getBoolean("KEY_ALTER_FINISH_BOOK", false)
    }

}

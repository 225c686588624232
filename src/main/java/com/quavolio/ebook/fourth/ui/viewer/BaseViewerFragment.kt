/*
 * Base fragment for an ebook viewer: it shares a ViewerViewModel subtype with its host activity
 * and ties window state, reading time and exit handling to the fragment lifecycle. onCreate gets
 * the activity-scoped view model, then observes its menu, page, theme and tint LiveData to toggle
 * the secure and fullscreen flags, drive the auto-scroll progress indicator and colour the status
 * bar. Back presses and a finished evaluation both go through syncAnnotation(false, …). That calls
 * finish(Pair) to choose a ReadStatus, then finish(status, force) to record it, optionally push
 * annotations, and close the activity. onResume and onPause bracket a reading session whose
 * elapsed milliseconds are reported.
 */
package com.quavolio.ebook.fourth.ui.viewer

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.AlertDialogManager
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel
import com.quavolio.ebook.fourth.ui.viewer.evaluate.EvaluateDialogFragment
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.viewModel.EbookPackageViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import androidx.lifecycle.ViewModelProviders
import kotlin.reflect.KClass

/**
 * clazz picks the concrete view model class; because the lookup is scoped to the activity,
 * fragments of the same activity asking for the same class get one shared instance.
 */
open class BaseViewerFragment<T: ViewerViewModel> (private val clazz: KClass<T>) : Fragment() {

    lateinit var viewModel: T

    val handler = Handler()
    /**
     * Runs 300 ms after each resume. It reapplies the fullscreen preference (default true), and if
     * the menu is open it re-posts true so the isShowMenu observer runs again and lifts fullscreen
     * for the visible menu.
     */
    private val fullScreenRunnable =  Runnable {
        activity?.let {
            Extension.setFullScreen(it, PreferenceManager.getBoolean("KEY_FULL_SCREEN", true))
        }
        /**
         * 팝업메뉴를 보여줌
         */
        if(viewModel.isShowMenu.value == true)
            viewModel.isShowMenu.postValue(true)
    }

    var autoScrollFragment: AutoScrollFragment? = null

    /**
     * Set in onResume only when a reading-time interface exists; onPause subtracts it from the
     * current time, so a resume at 1,000 ms and a pause at 61,000 ms reports 60,000 ms.
     */
    var readStartTime : Long = 0

    /**
     * Held so onDestroy can dispose the subscription to the evaluation dialog's shared subject.
     */
    private var finishViewerDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run first, because every observer and callback below reads viewModel, and reading a
        // lateinit property before it is set throws.
        viewModel = ViewModelProviders.of(requireActivity()).get(clazz.java)

        Extension.setFullScreen(requireActivity(), PreferenceManager.getBoolean("KEY_FULL_SCREEN", true))
        // Registered with this fragment as lifecycle owner, so it intercepts back only while the
        // fragment is started and replaces default back handling with the finish flow.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            syncAnnotation(false, (Pair(false, false)))
        }

        viewModel.isShowMenu.observe(this, Observer {
            // While the menu shows, FLAG_SECURE is cleared and, in portrait with fullscreen
            // enabled, the fullscreen UI bit is removed; the else branch restores both.
            if(it) {
                /**
                 * 팝업메뉴 보여질때 풀스크린 해제
                 */
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

                if(PreferenceManager.getBoolean("KEY_FULL_SCREEN")) {
                    if(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                        activity?.window?.decorView?.let {
                            // Masking with the inverse clears only SYSTEM_UI_FLAG_FULLSCREEN and
                            // keeps the other visibility bits.
                            activity?.window?.decorView?.systemUiVisibility = it.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN.inv()
                        }
                }
            }
            else {
                /**
                 * 팝업메뉴 사라질때 풀스크린 적용
                 */

                // FLAG_SECURE is not applied on these fold models
                if(!(Build.MODEL.run { contains("SM-F700F") || contains("SM-F707N") || contains("SM-F900F") || contains("SM-F916") || contains("SM-F926") })) {
                    activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
                if(PreferenceManager.getBoolean("KEY_FULL_SCREEN")) {
                    if(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                        activity?.window?.decorView?.let {
                            // OR sets only the fullscreen bit and leaves the other visibility bits
                            // as they are.
                            activity?.window?.decorView?.systemUiVisibility = it.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN
                        }
                }
            }
            // Epub views receive the same menu-visible boolean to prevent resizing while the menu
            // is up.
            if(viewModel is EpubViewModel) {
                val model = viewModel as EpubViewModel
                model.epubView?.setPreventResize(it)
            }
        })

        // The first value of the emitted Pair means the evaluation ended and the viewer should
        // close; the whole Pair is passed on so finish can use its second value.
        val disposable = EvaluateDialogFragment.finishViewerSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if(it.first) {
                    syncAnnotation(false, it)
                }
            }
        finishViewerDisposable = disposable

        // The progress indicator mirrors currentPage as progress and totalPage as its maximum; the
        // safe call skips layouts without cp_auto_scroll.
        viewModel.currentPage.observe(this, Observer {
            requireView().findViewById<CircularProgressIndicator>(R.id.cp_auto_scroll)?.setCurrentProgress(it)
        })
        viewModel.totalPage.observe(this, Observer {
            requireView().findViewById<CircularProgressIndicator>(R.id.cp_auto_scroll)?.setMaxProgress(it)
        })

        // The status bar colour follows the background theme and the icon colour follows the tint.
        viewModel.bgTheme.observe(this, Observer {
            activity?.run { Extension.setStatusColor(this, it) }
        })

        viewModel.tintColor.observe(this, Observer {
            activity?.run { Extension.setStatusIconColor(this, it) }
        })
    }

    override fun onPause() {
        super.onPause()

        ViewerReadingTimeManager.viewerReadingTimeInterface?.run {
            val readEndTime = System.currentTimeMillis()
            setReadingTime(viewModel.purchase.sellerOrderCd.toString(), readEndTime - readStartTime)
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as Yes24Activity).setOnKeyPressedListener(viewModel as Yes24Activity.onKeyPressedListener)
        // Removing the callback first means repeated resumes leave only one pending fullscreen
        // run.
        handler.removeCallbacks(fullScreenRunnable)
        handler.postDelayed(fullScreenRunnable, 300)

        ViewerReadingTimeManager.viewerReadingTimeInterface?.run {
            readStartTime = System.currentTimeMillis()
        }
    }

    override fun onDestroy() {
        // Disposed before super so the subject can no longer call syncAnnotation after
        // destruction.
        finishViewerDisposable?.dispose()
        finishViewerDisposable = null
        super.onDestroy()
    }

    /**
     * With isOpen false, finish runs and closes the activity, and the open branch is skipped. With
     * isOpen true and auto-sync on (default true), a sync runs once per view model, but never for
     * user books or free books. On success annotations are recalculated and, if the result's first
     * value is true, the menu shows and a yes/no dialog uses the second value as its message, with
     * yes invoking the third.
     */
    fun syncAnnotation(isOpen: Boolean, evaluateResult : Pair<Boolean, Boolean> = Pair(false, false)) {
        if(!isOpen) {
            finish(evaluateResult)    //완독여부 메세지 출력
        }

        if(isOpen && PreferenceManager.getBoolean("KEY_SYNC_AUTO", true)) {  //sync auto & viewer open
            if (viewModel.isAlreadySync) {
                return
            }

            if(Extension.isUserBook(viewModel.purchase)) {
                return
            }
            else {
                if(Extension.isFree(viewModel.purchase)) {         //free -> return
                    return
                }

                EbookPackageViewModel.ebookPackageInterface?.syncAnnotation(requireContext(), viewModel, true)
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        viewModel.recalAnnotation()

                        // Set only on success, so a failed sync is tried again on the next open
                        // call.
                        viewModel.isAlreadySync = true

                        if(it.first) {
                            viewModel.isShowMenu.postValue(true)
                            AlertDialogManager.alertDialogInterface?.run {
                                showAlertDialog(requireContext(), it.second) { confirmed -> //네,아니오 결과를 콜백으로 받음
                                    if(confirmed) {  //yes
                                        it.third.invoke()
                                    }
                                }
                            }
                        }
                    }, { //error
                        // On error annotations are still recalculated, but isAlreadySync stays
                        // false.
                        viewModel.recalAnnotation()
                    })
                    ?.disposeBy(viewModel.disposeBag)
            }

        }
    }

    /**
     * A finished evaluation force-writes READ_ALL if its second value is true and READING
     * otherwise. Without one, if the finish status should be checked, auto-finish or
     * already-read-all gives READ_ALL, else the user is asked. Otherwise READING is written. A
     * back press passes (false, false), so with checking on and neither flag set, the dialog shows
     * and the activity stays open until it is answered.
     */
    fun finish(evaluateResult : Pair<Boolean, Boolean>) {

        //평가 결과에 따라 처리
        if(evaluateResult.first) {
            if(evaluateResult.second) {
                finish(ReadStatus.READ_ALL, true)
            } else {
                finish(ReadStatus.READING, true)
            }
        } else {
            if(viewModel.isCheckFinishStatus()) {
                if (viewModel.isAutoReadFinish) {
                    finish(ReadStatus.READ_ALL, false)
                } else {
                    if (viewModel.isReadAll) {
                        finish(ReadStatus.READ_ALL, false)
                    } else {
                        showFinishReadDailog()
                    }
                }
            } else {
                finish(ReadStatus.READING, false)
            }
        }
    }

    fun finish(status: ReadStatus, forceUpdate : Boolean) {
        if(forceUpdate) {
            viewModel.updateFinishRead(status)
        } else {
            // Without force, a status is written only if the book is not read-all yet, so READING
            // never overwrites a finished book.
            if(!viewModel.isReadAll) {
                viewModel.updateFinishRead(status)
            }
        }

        if(PreferenceManager.getBoolean("KEY_SYNC_AUTO", true)) {  //sync auto
            if(!Extension.isUserBook(viewModel.purchase)) {
                if(!Extension.isFree(viewModel.purchase)) {         //free -> return
                    // This one-way sync is tied to the application-wide dispose bag, so it can
                    // outlive the activity that finishes just below; purchase must be non-null
                    // here.
                    EbookPackageViewModel.ebookPackageInterface?.syncAnnotation(viewModel.purchase!!.pk, false)
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe({
                        }, {
                            Log.i(it.message.toString())
                        })
                        ?.disposeBy(BravoApp.disposeBag)
                }
            }
        }
        // Runs right away, without waiting for the sync to complete.
        activity?.finish()
    }

    /**
     * Yes maps to READ_ALL and No to READING, both unforced; cancelling the dialog any other way
     * leaves the viewer open.
     */
    private fun showFinishReadDailog() {
        context?.let { AlertDialog.Builder(it).run {
            setMessage(getString(R.string.do_finish_read))
            setPositiveButton(R.string.yes) {dialog, _ ->
                dialog.dismiss()
                finish(ReadStatus.READ_ALL, false)
            }
            setNegativeButton(R.string.no) {dialog, _ ->
                dialog.dismiss()
                finish(ReadStatus.READING, false)
            }
            create().apply {
                // The dialog window gets the same fullscreen preference before it is shown.
                Extension.setFullScreen(this, PreferenceManager.getBoolean("KEY_FULL_SCREEN", true))
                show()
            }
        }}
    }

}

/*
 * Shows a screen for reporting a typing error found in an EPUB book. It reads the selected text,
 * paragraph and file name from navigation arguments, shows the text, and lets the user add a
 * comment before sending. Sending combines these values with purchase details from the
 * activity-scoped EpubViewModel into a report and posts it through API.request using RxJava. The
 * window's soft input mode is saved in onCreate, set to adjust-resize in onCreateView, and
 * restored in onDestroy. A coroutine started in onResume opens the keyboard on the comment field
 * after a delay, and onPause cancels it.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqTypingErrorReport
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.KeyboardUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EpubErrorReportFragment : Fragment() {
    /**
     * Soft input mode captured before this screen changes it, so onDestroy can put it back; it
     * stays null when there is no activity window.
     */
    private var originalMode: Int? = null
    /**
     * Holds the report subscription so onDestroyView can drop it together with the view.
     */
    private val disposables = CompositeDisposable()
    private var keyboardJob: Job? = null
    private lateinit var viewModel: EpubViewModel
    lateinit var errorText: String
    lateinit var fileName: String
    lateinit var paragraph: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this is the same instance the reader uses, with its purchase
        // and theme values.
        viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)

        // Without arguments the whole activity is finished instead, and the three lateinit fields
        // are left unset.
        arguments?.let {
            errorText = EpubErrorReportFragmentArgs.fromBundle(it).text
            paragraph = EpubErrorReportFragmentArgs.fromBundle(it).paragraph
            fileName = EpubErrorReportFragmentArgs.fromBundle(it).fileName
        } ?: activity?.finish()

        // Read here, before onCreateView switches the mode to adjust-resize, so the saved value is
        // the one that was in effect before.
        originalMode = activity?.window?.let { Extension.getSoftInputMode(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Adjust-resize makes the window shrink its content to the space above the on-screen
        // keyboard.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        return inflater.inflate(R.layout.epub_error_report_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting the current values again makes observers of these fields run once more with the
        // same theme and tint.
        viewModel.bgTheme.postValue(viewModel.bgTheme.value)
        viewModel.tintColor.postValue(viewModel.tintColor.value)

        // Status Bar setting
        activity?.let {
            Extension.setStatusColor(it, it.resources.getString(Extension.getResourceId(it, R.attr.attr_background_color)))
            Extension.setStatusIconColor(it, it.resources.getString(Extension.getResourceId(it, R.attr.attr_key02_subt04)))
        }

        view.findViewById<TextView>(R.id.tv_toolbar_title).apply {
            this.text = getString(R.string.epub_error_report)
        }

        view.findViewById<TextView>(R.id.tv_error_text).apply {
            this.text = errorText
        }

        view.findViewById<Button>(R.id.btn_send).setOnClickListener {
            // Nothing is sent while the view model has no purchase.
            viewModel.purchase?.let { purchase ->
                var content = getText(R.string.typing_error_desc).toString()
                // Nine values are passed in this order. The read percent is turned into text with
                // a trailing percent sign, so 42 becomes "42%". When syncInfo is null, the chapter
                // number is null and the percent becomes "null%".
                content = String.format(
                    content,
                    purchase.title,
                    purchase.publishingName,
                    purchase.ebookCode,
                    purchase.syncInfo?.syncLastPage_chapterNo,
                    fileName,
                    "${purchase.syncInfo?.syncEbookList_lastReadPercent}%",
                    errorText,
                    paragraph,
                    view.findViewById<EditText>(R.id.et_epub_error_comment).text
                )

                val request = ReqTypingErrorReport()
                // The subject is built from the same purchase title and publisher name as the
                // body.
                val reportTitle = getString(R.string.typing_error_subject, purchase.title, purchase.publishingName)
                request.setData(reportTitle, content)
                // The request runs on the IO scheduler. The toast and finish() run only on
                // success, back on the main thread; a failed report leaves the screen open.
                Observable.just(request)
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        API.request(
                            it
                        )
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Toast.makeText(activity, getText(R.string.typing_error_report_success), Toast.LENGTH_LONG).show()
                        // finish hides the keyboard through requireView, so it relies on the view
                        // still existing, which the disposal in onDestroyView keeps true.
                        finish()
                    }, {}).let { disposables.add(it) }
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            // Closing leaves without sending; the saved soft input mode is only restored later, in
            // onDestroy.
            findNavController().navigateUp()
        }
    }

    override fun onResume() {
        super.onResume()
        // The delay lets the screen settle before the keyboard is requested, and the job is kept
        // so onPause can cancel it if the screen leaves first.
        keyboardJob = CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            KeyboardUtil.showKeyboard(activity, requireView().findViewById<EditText>(R.id.et_epub_error_comment))
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling stops a pending keyboard request from reaching requireView after the screen
        // has left the foreground.
        keyboardJob?.cancel()
        keyboardJob = null
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Hides the keyboard on the comment field first, then pops this destination off the navigation
     * back stack.
     */
    fun finish() {
        KeyboardUtil.hideKeyboard(activity, requireView().findViewById<EditText>(R.id.et_epub_error_comment))
        findNavController().navigateUp()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Restores the mode saved in onCreate, so the screens that follow get their earlier
        // keyboard behaviour back.
        originalMode?.let {
            activity?.window?.setSoftInputMode(it)
        }
    }
}

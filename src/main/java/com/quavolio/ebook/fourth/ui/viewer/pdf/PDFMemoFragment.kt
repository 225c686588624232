/*
 * Edits the note text of a PDF annotation through the viewer held by the activity-scoped
 * PDFViewModel, then navigates back up. When the viewer has an annotation selected, its contents
 * are loaded and saving overwrites them. Otherwise any selected text is loaded, and saving adds a
 * new note at the tap position passed in the fragment arguments. The keyboard is requested after a
 * delay on resume, the request is cancelled on pause, and the keyboard is hidden when the view is
 * destroyed.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.graphics.PointF
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.KeyboardUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import udk.android.reader.view.pdf.PDFView

class PDFMemoFragment : Fragment() {
    private lateinit var pdfViewModel: PDFViewModel
    /**
     * Pending delayed keyboard request, kept so that onPause can cancel it.
     */
    private var keyboardJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pdfmemo, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity scope gives this fragment the same PDFViewModel instance as other users in the
        // hosting activity, and pdfViewer is read from that instance.
        pdfViewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)
        // Clears the window's secure flag and removes only the layout-fullscreen bit from the
        // decor view's system UI visibility, leaving the other bits as they were.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        activity?.window?.decorView?.let {
            it.systemUiVisibility = it.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reposting the current values makes LiveData notify its observers again, so the theme and
        // tint are reapplied without being changed.
        pdfViewModel.bgTheme.postValue(pdfViewModel.bgTheme.value)
        pdfViewModel.tintColor.postValue(pdfViewModel.tintColor.value)
        activity?.let {
            // The status bar color and icon color come from theme attributes, which are resolved
            // to resource ids and then read as strings.
            Extension.setStatusColor(it, it.resources.getString(Extension.getResourceId(it, R.attr.attr_background_color)))
            Extension.setStatusIconColor(it, it.resources.getString(Extension.getResourceId(it, R.attr.attr_key02_subt04)))
        }
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = "메모"

        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            // Closing navigates up without writing anything to the viewer.
            findNavController().navigateUp()
        }

        // With no viewer in the view model, the field stays empty and saving only navigates back.
        pdfViewModel.pdfViewer?.let {
            if(it.isAnnotationSelected) {
                requireView().findViewById<EditText>(R.id.et_memo).setText(
                    it.getAnnotationContents(it.page, it.selectedAnnotationId)
                )
            } else {
                if(!it.selectedText.isNullOrEmpty()) {
                    requireView().findViewById<EditText>(R.id.et_memo).setText(it.selectedText)
                }
            }
        }

        requireView().findViewById<EditText>(R.id.et_memo).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The label shows the current length out of 2000, and save is enabled only while
                // the text is non-empty.
                requireView().findViewById<Button>(R.id.btn_save).text = "저장하기(${requireView().findViewById<EditText>(R.id.et_memo).text.length}/2000)"
                requireView().findViewById<Button>(R.id.btn_save).isEnabled = requireView().findViewById<EditText>(R.id.et_memo).text.length > 0
            }

        })

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            // The annotation selection is checked again at save time, so the choice between update
            // and add follows the viewer's state when save is pressed.
            pdfViewModel.pdfViewer?.let {
                if(it.isAnnotationSelected) {
                    it.updateAnnotationContents(it.page, it.selectedAnnotationId, requireView().findViewById<EditText>(R.id.et_memo).text.toString())
                } else {
                    // New note: place it at the tapped view position converted to page coordinates
                    arguments?.let { bundle ->
                        val position = it.convertViewPositionToPagePosition(PointF(bundle.getFloat("KEY_PDF_MEMO_POSITION_X"), bundle.getFloat("KEY_PDF_MEMO_POSITION_Y")))
                        // Page coordinates are truncated to whole numbers, so 120.7 and 48.2
                        // become 120 and 48, and missing position keys read as 0f. When arguments
                        // is null, no note is added, but the screen still navigates up.
                        it.addAnnotationNote("", requireView().findViewById<EditText>(R.id.et_memo).text.toString(), position.x.toInt(), position.y.toInt())
                    }
                }
            }

            findNavController().navigateUp()
        }
    }

    override fun onResume() {
        super.onResume()
        // Waits 500 ms on the main thread before asking for the keyboard; this scope is not tied
        // to the fragment, so only the cancel in onPause stops it.
        keyboardJob = CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            KeyboardUtil.showKeyboard(activity, requireView().findViewById(R.id.et_memo))
        }
    }

    override fun onPause() {
        // Cancelling keeps a pending request from calling requireView after the fragment has
        // paused.
        keyboardJob?.cancel()
        keyboardJob = null
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        KeyboardUtil.hideKeyboard(requireActivity(), null)
    }
}

/*
 * Runs a memo editor for the EPUB annotation held in the activity-scoped EpubViewModel. Typing and
 * color taps write straight into viewModel.selectedEpubAnnotation and repost it through
 * annotationLiveData, so observers see each change as it happens. Save then takes one of three
 * paths, picked by the menuType from the navigation arguments: create a new memo, turn a highlight
 * into a memo, or update an existing memo. The keyboard is shown by a delayed coroutine started in
 * onResume, and onPause cancels that coroutine.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.annotation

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
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.lanbevia.runaengine.epubviewer.BDBEPUB_ANNOTATION_TYPE
import com.lanbevia.runaengine.epubviewer.BDBePubMenuType
import com.quavolio.ebook.fourth.Const.KEY_COLOR_BLUE
import com.quavolio.ebook.fourth.Const.KEY_COLOR_GREEN
import com.quavolio.ebook.fourth.Const.KEY_COLOR_PINK
import com.quavolio.ebook.fourth.Const.KEY_COLOR_PURPLE
import com.quavolio.ebook.fourth.Const.KEY_COLOR_UNDERLINE
import com.quavolio.ebook.fourth.Const.KEY_COLOR_YELLOW
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.databinding.EpubMemoFragmentBinding
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel
import com.quavolio.ebook.fourth.util.KeyboardUtil
import com.quavolio.ebook.fourth.util.getResourceId
import com.quavolio.ebook.fourth.util.getSoftInputMode
import com.quavolio.ebook.fourth.util.setStatusColor
import com.quavolio.ebook.fourth.util.setStatusIconColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EpubMemoFragment : Fragment(),
    View.OnClickListener {

    private lateinit var viewModel: EpubViewModel
    /**
     * Set from the navigation arguments in onCreate. It decides which save branch onClick runs and
     * whether et_memo takes focus when the view is created.
     */
    lateinit var menuType: BDBePubMenuType
    /**
     * Stays null until onCreateView runs. While it is null, onDestroy leaves the soft input mode
     * unchanged.
     */
    private var originalMode: Int? = null
    /**
     * Holds the delayed show-keyboard coroutine so that onPause can cancel it if it has not yet
     * run.
     */
    private var keyboardJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity means this fragment shares one EpubViewModel instance with the
        // other fragments of the same activity, so the selected annotation is the one the viewer
        // set.
        viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)
        // If there are no arguments, the host activity is finished instead of reading a menu type.
        arguments?.let {
            val args = EpubMemoFragmentArgs.fromBundle(it)
            menuType = args.annotationMenuType
        } ?: run { activity?.finish() }

        // Removes the secure flag from the whole activity window, not just this screen. Nothing in
        // this class sets it again.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        activity?.window?.decorView?.run {
            // ANDing with the inverse clears only LAYOUT_FULLSCREEN and keeps every other flag.
            // For example, FULLSCREEN|LAYOUT_FULLSCREEN becomes just FULLSCREEN, so the content is
            // laid out below the status bar again.
            val uiOptions = systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv()
            activity?.window?.decorView?.systemUiVisibility = uiOptions
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, which keeps the memo
        // field visible. The mode it replaces is restored in onDestroy.
        originalMode = activity?.window?.getSoftInputMode()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val binding: EpubMemoFragmentBinding = DataBindingUtil.inflate(
            inflater, R.layout.epub_memo_fragment,
            container, false
        )

        // Give binding an EpubViewModel instance.
        binding.epubViewModel = viewModel
        // Set the LifecycleOwner to be able to observe LiveData objects.
        binding.lifecycleOwner = this

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posts each current value again so that observers of bgTheme and tintColor run once more.
        // The posts are delivered later on the main thread.
        viewModel.bgTheme.postValue(viewModel.bgTheme.value)
        viewModel.tintColor.postValue(viewModel.tintColor.value)
        activity?.let {
            // Theme attributes are resolved to resource ids and read as color strings for the
            // status bar and its icons.
            it.setStatusColor(it.resources.getString(it.getResourceId(R.attr.attr_background_color)))
            it.setStatusIconColor(it.resources.getString(it.getResourceId(R.attr.attr_key02_subt04)))
        }
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.memo)
        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_hcolor_01).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_hcolor_02).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_hcolor_03).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_hcolor_04).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_hcolor_05).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_hcolor_underline).setOnClickListener(this)
        // Every change copies the whole field into the annotation's memo and reposts it. With no
        // annotation selected, nothing is stored but null is still posted.
        requireView().findViewById<EditText>(R.id.et_memo).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                viewModel.run {
                    selectedEpubAnnotation?.memo = s.toString()
                    annotationLiveData.postValue(selectedEpubAnnotation)
                }
            }
        })
        // Only a new memo gets the focus right away. Viewing an existing memo or converting a
        // highlight leaves focus where it is.
        if (menuType == BDBePubMenuType.ADD_MEMO_MENU) {
            requireView().findViewById<EditText>(R.id.et_memo).requestFocus()
        }
    }

    override fun onResume() {
        super.onResume()
        val fragment: Fragment = this
        // This scope is not tied to the fragment lifecycle, which is why onPause has to cancel the
        // job. The keyboard only appears if the fragment is still resumed after the 500 ms delay.
        keyboardJob = CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            KeyboardUtil.showKeyboard(
                act = fragment.activity,
                edit = requireView().findViewById(R.id.et_memo)
            )
        }
    }

    override fun onPause() {
        keyboardJob?.cancel()
        keyboardJob = null
        super.onPause()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The memo text is read from the field at the moment Save is pressed. Color, range and
            // ids come from the selected annotation.
            R.id.btn_save -> {
                val text = requireView().findViewById<EditText>(R.id.et_memo).text.toString()
                viewModel.run {
                    selectedEpubAnnotation?.let {
                        when (menuType) {
                            BDBePubMenuType.ADD_MEMO_MENU -> {
                                // Builds a new MEMO annotation that reuses the selected
                                // annotation's spine, offsets, XPaths, color and quoted text, with
                                // the typed text as its memo.
                                viewModel.createAnnotation(
                                    "1", BDBEPUB_ANNOTATION_TYPE.MEMO, it.spineId.toString(),
                                    it.start, it.end, it.startXPath, it.startXPathOffset,
                                    it.endXPath, it.endXPathOffset, it.color, it.text, text
                                )
                            }
                            BDBePubMenuType.HIGHLIGHT_TO_MEMO_MENU -> {
                                // The rendering engine switches the existing annotation to MEMO
                                // first. The memo text is then saved under the same annotationId
                                // with the extra true argument.
                                epubView?.ChangeAnnotationType(
                                    it.annotationId,BDBEPUB_ANNOTATION_TYPE.MEMO,it.color)
                                viewModel.updateMemo(it.annotationId, text, it.color, true)
                            }
                            BDBePubMenuType.VIEW_MEMO_MENU -> {
                                // Same update as the highlight case, but without the final flag
                                // and without changing the annotation type in the engine.
                                viewModel.updateMemo(it.annotationId, text, it.color)
                            }
                            else -> {}
                        }
                    }
                }
                // Navigation back happens even when no annotation is selected or the menu type
                // matches none of the branches.
                finish()
            }
            R.id.iv_toolbar_close -> {
                finish()
            }


            // Each color button sets a single color constant and reposts the annotation. Nothing
            // is persisted until Save is pressed.
            R.id.iv_hcolor_01 -> {
                viewModel.selectedEpubAnnotation?.color = KEY_COLOR_YELLOW
                viewModel.annotationLiveData.postValue(viewModel.selectedEpubAnnotation)
            }
            R.id.iv_hcolor_02 -> {
                viewModel.selectedEpubAnnotation?.color = KEY_COLOR_GREEN
                viewModel.annotationLiveData.postValue(viewModel.selectedEpubAnnotation)
            }
            R.id.iv_hcolor_03 -> {
                viewModel.selectedEpubAnnotation?.color = KEY_COLOR_BLUE
                viewModel.annotationLiveData.postValue(viewModel.selectedEpubAnnotation)
            }
            R.id.iv_hcolor_04 -> {
                viewModel.selectedEpubAnnotation?.color = KEY_COLOR_PINK
                viewModel.annotationLiveData.postValue(viewModel.selectedEpubAnnotation)
            }
            R.id.iv_hcolor_05 -> {
                viewModel.selectedEpubAnnotation?.color = KEY_COLOR_PURPLE
                viewModel.annotationLiveData.postValue(viewModel.selectedEpubAnnotation)
            }
            R.id.iv_hcolor_underline -> {
                viewModel.selectedEpubAnnotation?.color = KEY_COLOR_UNDERLINE
                viewModel.annotationLiveData.postValue(viewModel.selectedEpubAnnotation)
            }
        }
    }

    /**
     * Hides the keyboard before popping the back stack. It calls requireView, so it must only run
     * while the view exists.
     */
    fun finish() {
        KeyboardUtil.hideKeyboard(
            activity,
            requireView().findViewById(R.id.et_memo)
        )
        findNavController().navigateUp()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 원래 창 모드 복원
        originalMode?.let { 
            // The mode is restored on the activity window, which outlives this fragment, so other
            // screens get their earlier keyboard behavior back.
            activity?.window?.setSoftInputMode(it) 
        }
    }

}

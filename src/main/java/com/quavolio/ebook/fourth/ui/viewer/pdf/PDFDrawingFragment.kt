/*
 * Runs one freehand drawing session on the PDF viewer held by the activity-wide PDFViewModel.
 * onCreate gets the view model, starts the freehand annotation, applies the saved stroke width,
 * clears the context menu and asks for the menu to be shown. onViewCreated wires the toolbar
 * buttons: delete cancels, undo and redo are passed to the viewer, confirm keeps or drops the
 * stroke and then leaves, and settings swaps in PDFDrawingSettingFragment.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.databinding.FragmentPdfdrawingBinding
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.util.replaceFragment

class PDFDrawingFragment : Fragment() {
  /**
   * Set in onCreate, which the Fragment lifecycle runs before onCreateView reads it for the
   * binding.
   */
  private lateinit var pdfViewModel: PDFViewModel

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    val binding: FragmentPdfdrawingBinding =
        DataBindingUtil.inflate(inflater, R.layout.fragment_pdfdrawing, container, false)
    binding.pdfViewModel = pdfViewModel
    binding.lifecycleOwner = this
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<FrameLayout>(R.id.fl_pdf_drawing_setting).setOnClickListener {
      replaceFragment(R.id.fl_container, PDFDrawingSettingFragment())
    }

    requireView().findViewById<FrameLayout>(R.id.fl_pdf_drawing_delete).setOnClickListener {
      // Raises the view model's isFreehandStart flag and then cancels the open freehand
      // annotation; the cancel is skipped when pdfViewer is null.
      pdfViewModel.isFreehandStart = true
      pdfViewModel.pdfViewer?.addAnnotationFreehandEndCancel()
    }

    requireView().findViewById<FrameLayout>(R.id.fl_pdf_drawing_undo).setOnClickListener {
      pdfViewModel.pdfViewer?.addAnnotationFreehandUndo()
    }

    requireView().findViewById<FrameLayout>(R.id.fl_pdf_drawing_redo).setOnClickListener {
      pdfViewModel.pdfViewer?.addAnnotationFreehandRedo()
    }

    requireView().findViewById<FrameLayout>(R.id.fl_pdf_drawing_confirm).setOnClickListener {
      // When pdfViewer is null the whole block is skipped, so navigateUp is not called and this
      // screen stays open.
      pdfViewModel.pdfViewer?.run {
        // Keep the stroke only if something was actually drawn
        if (isNowCreatingAnnotationFreehand
            && addAnnotationFreehandCanUndo()) {
          addAnnotationFreehandEndConfirm()
        } else {
          addAnnotationFreehandEndCancel()
        }

        // Leaves the drawing screen only after the session has been confirmed or cancelled.
        findNavController().navigateUp()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Scoped to the activity, so this fragment and PDFDrawingSettingFragment work with the same
    // PDFViewModel instance.
    pdfViewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)

    // 그리기 시작
    pdfViewModel.pdfViewer?.addAnnotationFreehandStart()

    // The stored value is the same selection index that the settings screen writes through
    // setDrawingStrokeWidth. An unset key gives 0, the same default the settings screen uses to
    // pre-select a thickness.
    pdfViewModel.setDrawingStrokeWidth(
        PreferenceManager.getInt("KEY_PDF_DRAWING_WIDTH", 0))
    pdfViewModel.setDrawingColorOpacity()

    // postValue delivers these values to observers later on the main thread, not during this call.
    pdfViewModel.contextMenu.postValue(
        Pair(PDFActivity.ContextMenuType.DEACTIVE, RectF()))
    pdfViewModel.isShowMenu.postValue(true)
  }
}

/*
 * Lets the user pick pen thickness, pen colour and pen opacity for freehand drawing. When the view
 * is created, the current choices are loaded from PreferenceManager and shown, and listeners are
 * attached to five thickness images, ten colour images and a seek bar. Each choice is passed
 * straight to the activity-scoped PDFViewModel. A thickness or colour choice is the clicked view's
 * child index inside its container, and opacity is the seek bar's raw progress value.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.viewer.ViewerHalfBottomFragment
import com.quavolio.ebook.fourth.util.finish
import com.quavolio.ebook.fourth.util.setChildSelected

class PDFDrawingSettingFragment : ViewerHalfBottomFragment() {
  /**
   * Assigned in onCreate, which runs before onViewCreated attaches the listeners that use it.
   */
  private lateinit var pdfViewModel: PDFViewModel

  /**
   * Highlights the tapped image in cl_thickness and hands its child index to
   * setDrawingStrokeWidth. The index is counted over every child of the container. For example, if
   * the five images are its first five children, tapping iv_thickness_03 gives 2.
   */
  val thicknessClickListener = View.OnClickListener {
    requireView()
        .findViewById<ConstraintLayout>(R.id.cl_thickness)
        .setChildSelected(
            requireView()
                .findViewById<ConstraintLayout>(R.id.cl_thickness)
                .indexOfChild(it))
    pdfViewModel.setDrawingStrokeWidth(
        requireView().findViewById<ConstraintLayout>(R.id.cl_thickness).indexOfChild(it))
  }

  /**
   * Works like the thickness listener, but for cl_pen_color and setDrawingColor. Its ten images
   * give indices 0 to 9 only if they are the container's first ten children.
   */
  val penColorClickListener = View.OnClickListener {
    requireView()
        .findViewById<ConstraintLayout>(R.id.cl_pen_color)
        .setChildSelected(
            requireView()
                .findViewById<ConstraintLayout>(R.id.cl_pen_color)
                .indexOfChild(it))
    pdfViewModel.setDrawingColor(
        requireView().findViewById<ConstraintLayout>(R.id.cl_pen_color).indexOfChild(it))
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_pdfdrawing_setting, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Uses the default 0 when nothing is stored, the same default PDFDrawingFragment uses for this
    // key.
    requireView()
        .findViewById<ConstraintLayout>(R.id.cl_thickness)
        .setChildSelected(
            PreferenceManager.getInt("KEY_PDF_DRAWING_WIDTH", 0))

    requireView()
        .findViewById<ConstraintLayout>(R.id.cl_pen_color)
        .setChildSelected(
            PreferenceManager.getInt("KEY_PDF_DRAWING_COLOR", 3))

    // Shows the stored opacity as a percentage of 255, with the fraction cut off. For example, 128
    // becomes 50.19, which shows as 50%, and the default 255 shows as 100%.
    requireView()
        .findViewById<TextView>(R.id.tv_pen_transparency_percent)
        .setText(
            "${(PreferenceManager.getInt(
              "KEY_PDF_DRAWING_OPACITY",
              255
            ) / 255.toFloat() * 100).toInt()}%")
    // The seek bar holds the raw opacity value, not the percentage shown in the label.
    requireView()
        .findViewById<SeekBar>(R.id.sb_pen_transparency)
        .setProgress(
            PreferenceManager.getInt(
                "KEY_PDF_DRAWING_OPACITY",
                255))

    requireView().findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
      finish()
    }
    requireView().findViewById<TextView>(R.id.tv_toolbar_title).setText("필기 설정")
    requireView().findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE

    with(requireView()) {
      findViewById<ImageView>(R.id.iv_thickness_01).setOnClickListener(thicknessClickListener)
      findViewById<ImageView>(R.id.iv_thickness_02).setOnClickListener(thicknessClickListener)
      findViewById<ImageView>(R.id.iv_thickness_03).setOnClickListener(thicknessClickListener)
      findViewById<ImageView>(R.id.iv_thickness_04).setOnClickListener(thicknessClickListener)
      findViewById<ImageView>(R.id.iv_thickness_05).setOnClickListener(thicknessClickListener)
    }

    with(requireView()) {
      findViewById<ImageView>(R.id.iv_pen_color_01).setOnClickListener(penColorClickListener)
      findViewById<ImageView>(R.id.iv_pen_color_02).setOnClickListener(penColorClickListener)
      findViewById<ImageView>(R.id.iv_pen_color_03).setOnClickListener(penColorClickListener)
      findViewById<ImageView>(R.id.iv_pen_color_04).setOnClickListener(penColorClickListener)
      findViewById<ImageView>(R.id.iv_pen_color_05).setOnClickListener(penColorClickListener)
      findViewById<ImageView>(R.id.iv_pen_color_06).setOnClickListener(penColorClickListener)
      findViewById<ImageView>(R.id.iv_pen_color_07).setOnClickListener(penColorClickListener)
      findViewById<ImageView>(R.id.iv_pen_color_08).setOnClickListener(penColorClickListener)
      findViewById<ImageView>(R.id.iv_pen_color_09).setOnClickListener(penColorClickListener)
      findViewById<ImageView>(R.id.iv_pen_color_10).setOnClickListener(penColorClickListener)
    }

    requireView()
        .findViewById<SeekBar>(R.id.sb_pen_transparency)
        .setOnSeekBarChangeListener(
            object :
                SeekBar.OnSeekBarChangeListener {
              // Left empty, so the label and the view model change only when the drag ends, not
              // for each value passed on the way.
              override fun onProgressChanged(
                  seekBar: SeekBar?,
                  progress: Int,
                  fromUser: Boolean
              ) {
              }

              override fun onStartTrackingTouch(seekBar: SeekBar?) {}

              // Works out the label with the same percentage formula used at start-up, then saves
              // the final progress through setDrawingOpacity when the seek bar reference is not
              // null.
              override fun onStopTrackingTouch(seekBar: SeekBar?) {
                requireView()
                    .findViewById<TextView>(R.id.tv_pen_transparency_percent)
                    .setText(
                        "${seekBar?.let { (it.progress / 255.toFloat() * 100).toInt() }}%")
                if (seekBar != null) {
                  pdfViewModel.setDrawingOpacity(seekBar.progress)
                }
              }
            })
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Gets the same activity-scoped instance that PDFDrawingFragment uses, so the setters here
    // change the state that screen reads.
    pdfViewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)
  }
}

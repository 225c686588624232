/*
 * Shows a highlight-color picker in the EPUB viewer and applies the chosen color to the annotation
 * held in the activity-scoped EpubViewModel. newInstance puts the menu type into the arguments,
 * and onCreate reads it back. onViewCreated wires six color rows to onClick and marks the
 * annotation's current color. A tap maps the row to a color key, and saveAnnotation either
 * recolors the existing annotation or creates a new one from the selected range, then closes the
 * picker. saveAnnotation needs viewModel.selectedEpubAnnotation to be non-null.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.annotation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.lanbevia.runaengine.epubviewer.BDBePubMenuType
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.ArrowDownFragmentViewUtil
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel
import com.quavolio.ebook.fourth.util.Util

class EpubAnnotationColorFragment : Fragment(), View.OnClickListener {

    /**
     * Taken from the activity's ViewModelProvider, so it is the same instance that other fragments
     * of that activity get.
     */
    private lateinit var viewModel: EpubViewModel
    /**
     * Decides in saveAnnotation whether a tap recolors or creates; it is set only from the
     * arguments in onCreate.
     */
    lateinit var menuType: BDBePubMenuType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)
        // Without arguments there is no menu type to act on, so the hosting activity is finished
        // instead.
        when(arguments != null) {
            true -> menuType = arguments!!.getSerializable("KEY_ANNOTATION_MENU_TYPE") as BDBePubMenuType
            else -> activity?.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.annotation_highlight_color, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.ll_color_y).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_color_g).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_color_b).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_color_p).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_color_pp).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_color_underline).setOnClickListener(this)

        // 1.5 dp converted to pixels and used as an inset, so the selection background shows
        // around the chosen swatch.
        val padding = Util.convertDpToPx(1.5f)
        val annotation = viewModel.selectedEpubAnnotation
        // Marks only the swatch that matches the stored color; a null annotation or an unmatched
        // color marks none.
        when(annotation?.color) {
            Const.KEY_COLOR_YELLOW -> {
                requireView().findViewById<ImageView>(R.id.iv_color_y).setPadding(padding, padding, padding, padding)
                requireView().findViewById<ImageView>(R.id.iv_color_y)?.setBackgroundResource(R.drawable.color_select)
            }

            Const.KEY_COLOR_GREEN -> {
                requireView().findViewById<ImageView>(R.id.iv_color_g).setPadding(padding, padding, padding, padding)
                requireView().findViewById<ImageView>(R.id.iv_color_g)?.setBackgroundResource(R.drawable.color_select)
            }

            Const.KEY_COLOR_BLUE -> {
                requireView().findViewById<ImageView>(R.id.iv_color_b).setPadding(padding, padding, padding, padding)
                requireView().findViewById<ImageView>(R.id.iv_color_b)?.setBackgroundResource(R.drawable.color_select)
            }

            Const.KEY_COLOR_PINK -> {
                requireView().findViewById<ImageView>(R.id.iv_color_p).setPadding(padding, padding, padding, padding)
                requireView().findViewById<ImageView>(R.id.iv_color_p)?.setBackgroundResource(R.drawable.color_select)
            }

            Const.KEY_COLOR_PURPLE -> {
                requireView().findViewById<ImageView>(R.id.iv_color_pp).setPadding(padding, padding, padding, padding)
                requireView().findViewById<ImageView>(R.id.iv_color_pp)?.setBackgroundResource(R.drawable.color_select)
            }

            Const.KEY_COLOR_UNDERLINE -> {
                requireView().findViewById<ImageView>(R.id.iv_color_underline).setPadding(padding, padding, padding, padding)
                requireView().findViewById<ImageView>(R.id.iv_color_underline)?.setBackgroundResource(R.drawable.color_select)
            }

        }
    }

    override fun onClick(v: View?) {
        // Clicks from any view that is not one of the six rows are ignored.
        when (v?.id) {
            R.id.ll_color_y -> saveAnnotation(Const.KEY_COLOR_YELLOW)
            R.id.ll_color_g -> saveAnnotation(Const.KEY_COLOR_GREEN)
            R.id.ll_color_b -> saveAnnotation(Const.KEY_COLOR_BLUE)
            R.id.ll_color_p -> saveAnnotation(Const.KEY_COLOR_PINK)
            R.id.ll_color_pp -> saveAnnotation(Const.KEY_COLOR_PURPLE)
            R.id.ll_color_underline -> saveAnnotation(Const.KEY_COLOR_UNDERLINE)
        }
    }

    private fun saveAnnotation(colorKey: String) {
        val annotation = viewModel.selectedEpubAnnotation
        // CHANGE_COLOR_MENU updates the existing annotation by its id. Any other menu type creates
        // a new annotation that copies the selected range, XPaths, offsets and text, with the
        // chosen color. In both branches a null selected annotation throws.
        if (menuType == BDBePubMenuType.CHANGE_COLOR_MENU) {
            viewModel.changeAnnotationColor(annotation!!.annotationId, colorKey)
        } else {
            viewModel.createAnnotation(
                "1",
                annotation!!.type,
                annotation.spineId.toString(),
                annotation.start,
                annotation.end,
                annotation.startXPath,
                annotation.startXPathOffset,
                annotation.endXPath,
                annotation.endXPathOffset,
                colorKey,
                annotation.text,
                ""
            )
        }


        // After saving, the picker is closed by popping the back stack and dismissing the
        // arrow-down view on the activity.
        activity?.supportFragmentManager?.popBackStack()
        activity?.let { ArrowDownFragmentViewUtil.dismiss(it) }
    }

    companion object {
        /**
         * Use this rather than the constructor, because onCreate finishes the activity when the
         * menu-type argument is missing.
         */
        fun newInstance(menuType: BDBePubMenuType): EpubAnnotationColorFragment {
            return EpubAnnotationColorFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("KEY_ANNOTATION_MENU_TYPE", menuType)
                }
            }
        }
    }
}

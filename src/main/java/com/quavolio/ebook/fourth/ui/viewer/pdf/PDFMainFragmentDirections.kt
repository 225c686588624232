/*
 * Gives navigation actions for the main PDF screen. The four annotation, table-of-contents,
 * setting and style-setting actions are built here straight from their action IDs as
 * ActionOnlyNavDirections, with no arguments. The other actions pass through to
 * NavGraphPdfDirections, just as PDFDrawingFragmentDirections does.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.quavolio.ebook.fourth.NavGraphPdfDirections
import com.quavolio.ebook.fourth.R

class PDFMainFragmentDirections private constructor() {
  companion object {
    /**
     * ActionOnlyNavDirections carries only the action ID, so the destination gets an empty
     * argument bundle.
     */
    fun actionPdfMainFragmentToPdfAnnotationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_pdf_main_fragment_to_pdf_annotation_fragment)

    fun actionPdfMainFragmentToPdfTocFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_pdf_main_fragment_to_pdf_toc_fragment)

    fun actionPdfMainFragmentToPdfSettingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_pdf_main_fragment_to_pdf_setting_fragment)

    fun actionPdfMainFragmentToPdfStyleSettingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_pdf_main_fragment_to_pdf_style_setting_fragment)

    /**
     * From here on, each function returns the graph-level action, so this class and
     * PDFDrawingFragmentDirections give the same result for the same call.
     */
    fun actionNavGraphPdfPop(): NavDirections = NavGraphPdfDirections.actionNavGraphPdfPop()

    fun actionGlobalPdfAutoScrollFragment(): NavDirections =
        NavGraphPdfDirections.actionGlobalPdfAutoScrollFragment()

    fun actionPdfMainFragmentToPdfMemoFragment(): NavDirections =
        NavGraphPdfDirections.actionPdfMainFragmentToPdfMemoFragment()

    /**
     * Takes the same defaults as the drawing fragment's version: search type 0 and a text made of
     * two double-quote characters.
     */
    fun actionPdfMainFragmentToPdfSearchFragment(
        searchType: Int = 0,
        searchText: String = "\"\""
    ): NavDirections =
        NavGraphPdfDirections.actionPdfMainFragmentToPdfSearchFragment(searchType, searchText)

    fun actionPdfMainFragmentToPdfDrawingFragment(): NavDirections =
        NavGraphPdfDirections.actionPdfMainFragmentToPdfDrawingFragment()

    fun actionPdfMainFragmentToPdfTtsFragment(keyLanguage: String, startText: String): NavDirections =
        NavGraphPdfDirections.actionPdfMainFragmentToPdfTtsFragment(keyLanguage, startText)
  }
}

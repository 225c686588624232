/*
 * Gives navigation actions for the drawing screen. Each function simply returns the matching
 * graph-level action from NavGraphPdfDirections. The private constructor leaves the companion
 * functions as the only entry points.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import androidx.navigation.NavDirections

import com.quavolio.ebook.fourth.NavGraphPdfDirections

class PDFDrawingFragmentDirections private constructor() {
  companion object {
    fun actionNavGraphPdfPop(): NavDirections = NavGraphPdfDirections.actionNavGraphPdfPop()

    fun actionGlobalPdfAutoScrollFragment(): NavDirections =
        NavGraphPdfDirections.actionGlobalPdfAutoScrollFragment()

    fun actionPdfMainFragmentToPdfMemoFragment(): NavDirections =
        NavGraphPdfDirections.actionPdfMainFragmentToPdfMemoFragment()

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

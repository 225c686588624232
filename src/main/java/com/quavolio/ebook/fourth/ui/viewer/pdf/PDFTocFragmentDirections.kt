/*
 * Gives the PDF table-of-contents screen its navigation actions by passing each call straight to
 * the matching NavGraphPdfDirections factory. Every method returns a NavDirections and adds no
 * logic of its own.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import androidx.navigation.NavDirections

import com.quavolio.ebook.fourth.NavGraphPdfDirections

/**
 * The private constructor means these actions are reached only through the companion object.
 */
class PDFTocFragmentDirections private constructor() {
  companion object {
    fun actionNavGraphPdfPop(): NavDirections = NavGraphPdfDirections.actionNavGraphPdfPop()

    fun actionGlobalPdfAutoScrollFragment(): NavDirections =
        NavGraphPdfDirections.actionGlobalPdfAutoScrollFragment()

    fun actionPdfMainFragmentToPdfMemoFragment(): NavDirections =
        NavGraphPdfDirections.actionPdfMainFragmentToPdfMemoFragment()

    /**
     * Both arguments have defaults; searchType is 0 and searchText is a literal string of two
     * quote characters, not an empty string.
     */
    fun actionPdfMainFragmentToPdfSearchFragment(searchType: Int = 0, searchText: String = "\"\""): NavDirections =
        NavGraphPdfDirections.actionPdfMainFragmentToPdfSearchFragment(searchType, searchText)

    fun actionPdfMainFragmentToPdfDrawingFragment(): NavDirections =
        NavGraphPdfDirections.actionPdfMainFragmentToPdfDrawingFragment()

    /**
     * keyLanguage and startText have no defaults and are passed through unchanged.
     */
    fun actionPdfMainFragmentToPdfTtsFragment(keyLanguage: String, startText: String): NavDirections =
        NavGraphPdfDirections.actionPdfMainFragmentToPdfTtsFragment(keyLanguage, startText)
  }
}

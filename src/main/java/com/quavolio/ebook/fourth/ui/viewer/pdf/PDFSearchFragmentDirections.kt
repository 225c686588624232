/*
 * Hands every navigation request from the PDF search screen straight to the matching
 * NavGraphPdfDirections action, so callers get the same NavDirections that the PDF graph defines.
 * The private constructor leaves the companion functions as the only way in.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import androidx.navigation.NavDirections

import com.quavolio.ebook.fourth.NavGraphPdfDirections

class PDFSearchFragmentDirections private constructor() {
    companion object {
        fun actionNavGraphPdfPop() : NavDirections {
            return NavGraphPdfDirections.actionNavGraphPdfPop()
        }

        fun actionGlobalPdfAutoScrollFragment() : NavDirections {
            return NavGraphPdfDirections.actionGlobalPdfAutoScrollFragment()
        }

        fun actionPdfMainFragmentToPdfMemoFragment():NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfMemoFragment()

        /**
         * Both arguments are optional; an omitted searchText becomes a two-character string of
         * double quotes, not an empty string.
         */
        fun actionPdfMainFragmentToPdfSearchFragment(
            searchType: Int = 0,
            searchText: String = "\"\""
        ): NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfSearchFragment(searchType, searchText)

        fun actionPdfMainFragmentToPdfDrawingFragment():NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfDrawingFragment()

        fun actionPdfMainFragmentToPdfTtsFragment(
            keyLanguage: String,
            startText: String
        ): NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfTtsFragment(keyLanguage, startText)
    }
}

/*
 * Exposes the PDF navigation graph's actions under this fragment's own name. Each companion
 * function forwards to NavGraphPdfDirections and returns its NavDirections unchanged. The private
 * constructor means the class is only used through its companion.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import androidx.navigation.NavDirections
import com.quavolio.ebook.fourth.NavGraphPdfDirections

class PDFAnnotationFragmentDirections private constructor() {
    companion object {
        fun actionNavGraphPdfPop(): NavDirections = NavGraphPdfDirections.actionNavGraphPdfPop()

        fun actionGlobalPdfAutoScrollFragment(): NavDirections = NavGraphPdfDirections.actionGlobalPdfAutoScrollFragment()

        fun actionPdfMainFragmentToPdfMemoFragment(): NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfMemoFragment()

        /**
         * The default searchText is a two-character string of double quotes, not an empty string.
         * Both defaults are passed through unchanged when a caller omits them.
         */
        fun actionPdfMainFragmentToPdfSearchFragment(searchType: Int = 0, searchText: String = "\"\""): NavDirections =
            NavGraphPdfDirections.actionPdfMainFragmentToPdfSearchFragment(
                searchType,
                searchText
            )

        fun actionPdfMainFragmentToPdfDrawingFragment(): NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfDrawingFragment()

        fun actionPdfMainFragmentToPdfTtsFragment(keyLanguage: String, startText: String): NavDirections =
            NavGraphPdfDirections.actionPdfMainFragmentToPdfTtsFragment(
                keyLanguage,
                startText
            )
    }
}

/*
 * Gives the PDF settings screen its navigation actions as factory functions on a holder class that
 * cannot be instantiated. Each function only forwards to NavGraphPdfDirections and returns its
 * NavDirections, so the routes and argument packing are decided there.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import androidx.navigation.NavDirections
import com.quavolio.ebook.fourth.NavGraphPdfDirections

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class PDFSettingFragmentDirections private constructor() {
    companion object {
        fun actionNavGraphPdfPop(): NavDirections = NavGraphPdfDirections.actionNavGraphPdfPop()

        fun actionGlobalPdfAutoScrollFragment(): NavDirections = NavGraphPdfDirections.actionGlobalPdfAutoScrollFragment()

        fun actionPdfMainFragmentToPdfMemoFragment(): NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfMemoFragment()

        /**
         * These defaults apply only when the caller omits arguments: searchType becomes 0 and
         * searchText becomes a string of two double-quote characters, and both are passed
         * unchanged to the graph-level builder.
         */
        fun actionPdfMainFragmentToPdfSearchFragment(searchType: Int = 0, searchText: String = "\"\""): NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfSearchFragment(searchType, searchText)

        fun actionPdfMainFragmentToPdfDrawingFragment(): NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfDrawingFragment()

        fun actionPdfMainFragmentToPdfTtsFragment(keyLanguage: String, startText: String): NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfTtsFragment(keyLanguage, startText)
    }
}

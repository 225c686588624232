/*
 * Provides the navigation actions reachable from the PDF style settings screen. Every function
 * delegates to NavGraphPdfDirections, and this class adds no routes or logic of its own.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import androidx.navigation.NavDirections
import com.quavolio.ebook.fourth.NavGraphPdfDirections

/**
 * The constructor is private, so callers reach the actions only through the companion.
 */
class PDFStyleSettingFragmentDirections private constructor() {
    companion object {
        fun actionNavGraphPdfPop(): NavDirections = NavGraphPdfDirections.actionNavGraphPdfPop()

        fun actionGlobalPdfAutoScrollFragment(): NavDirections = NavGraphPdfDirections.actionGlobalPdfAutoScrollFragment()

        fun actionPdfMainFragmentToPdfMemoFragment(): NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfMemoFragment()

        /**
         * When arguments are omitted, the defaults are searchType 0 and a searchText made of two
         * double-quote characters; both are forwarded to the graph builder as they are.
         */
        fun actionPdfMainFragmentToPdfSearchFragment(searchType: Int = 0, searchText: String = "\"\""): NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfSearchFragment(searchType, searchText)

        fun actionPdfMainFragmentToPdfDrawingFragment(): NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfDrawingFragment()

        fun actionPdfMainFragmentToPdfTtsFragment(keyLanguage: String, startText: String): NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfTtsFragment(keyLanguage, startText)
    }
}

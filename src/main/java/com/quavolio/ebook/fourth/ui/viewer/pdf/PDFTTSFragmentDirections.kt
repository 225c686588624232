/*
 * Provides the navigation actions available from the PDF text-to-speech screen. The timer action
 * is the only one built here, as an ActionOnlyNavDirections that carries no arguments. The rest
 * are forwarded to NavGraphPdfDirections.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.quavolio.ebook.fourth.NavGraphPdfDirections
import com.quavolio.ebook.fourth.R

class PDFTTSFragmentDirections private constructor() {
    companion object {
        /**
         * The timer screen receives no arguments; only the action ID is sent.
         */
        fun actionPdfTtsFragmentToPdfTtsTimerFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_pdf_tts_fragment_to_pdf_tts_timer_fragment)

        fun actionNavGraphPdfPop(): NavDirections = NavGraphPdfDirections.actionNavGraphPdfPop()

        fun actionGlobalPdfAutoScrollFragment(): NavDirections = NavGraphPdfDirections.actionGlobalPdfAutoScrollFragment()

        fun actionPdfMainFragmentToPdfMemoFragment(): NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfMemoFragment()

        /**
         * When omitted, searchType defaults to 0 and searchText to two double-quote characters,
         * both passed through unchanged.
         */
        fun actionPdfMainFragmentToPdfSearchFragment(searchType: Int = 0, searchText: String = "\"\""): NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfSearchFragment(searchType, searchText)

        fun actionPdfMainFragmentToPdfDrawingFragment(): NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfDrawingFragment()

        /**
         * Both strings are required here, matching the two non-null arguments that
         * PDFTTSFragmentArgs.fromBundle insists on.
         */
        fun actionPdfMainFragmentToPdfTtsFragment(keyLanguage: String, startText: String): NavDirections = NavGraphPdfDirections.actionPdfMainFragmentToPdfTtsFragment(keyLanguage, startText)
    }
}

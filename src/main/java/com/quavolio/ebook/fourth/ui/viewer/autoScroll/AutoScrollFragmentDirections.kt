/*
 * Exposes the PDF navigation graph's actions under the auto-scroll screen's name. Each companion
 * function forwards to the matching NavGraphPdfDirections factory and returns its NavDirections
 * unchanged.
 */
package com.quavolio.ebook.fourth.ui.viewer.autoScroll

import androidx.navigation.NavDirections

import com.quavolio.ebook.fourth.NavGraphPdfDirections

/**
 * The private constructor leaves the companion functions as the only entry point.
 */
class AutoScrollFragmentDirections private constructor() {
  companion object {
    fun actionNavGraphPdfPop(): NavDirections = NavGraphPdfDirections.actionNavGraphPdfPop()

    fun actionGlobalPdfAutoScrollFragment(): NavDirections =
        NavGraphPdfDirections.actionGlobalPdfAutoScrollFragment()

    fun actionPdfMainFragmentToPdfMemoFragment(): NavDirections =
        NavGraphPdfDirections.actionPdfMainFragmentToPdfMemoFragment()

    /**
     * The default searchText is a two-character string made of two quote marks, not an empty
     * string.
     */
    fun actionPdfMainFragmentToPdfSearchFragment(searchType: Int = 0,
        searchText: String = "\"\""): NavDirections =
        NavGraphPdfDirections.actionPdfMainFragmentToPdfSearchFragment(searchType, searchText)

    fun actionPdfMainFragmentToPdfDrawingFragment(): NavDirections =
        NavGraphPdfDirections.actionPdfMainFragmentToPdfDrawingFragment()

    fun actionPdfMainFragmentToPdfTtsFragment(keyLanguage: String,
        startText: String): NavDirections =
        NavGraphPdfDirections.actionPdfMainFragmentToPdfTtsFragment(keyLanguage, startText)
  }
}

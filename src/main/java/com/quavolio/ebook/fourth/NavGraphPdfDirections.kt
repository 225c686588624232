/*
 * Navigation directions for the PDF graph. Each companion factory returns a NavDirections that
 * pairs an action id with an argument Bundle. Actions without arguments use
 * ActionOnlyNavDirections. The search and TTS actions use private data classes whose getArguments
 * builds a new Bundle on each call, under key names the destinations must read. The private
 * constructor leaves the companion as the only entry point.
 */
package com.quavolio.ebook.fourth

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class NavGraphPdfDirections private constructor() {
  /**
   * searchType defaults to 0. searchText defaults to a literal two-character string of double
   * quotes, not an empty string, and the factory below repeats both defaults.
   */
  private data class ActionPdfMainFragmentToPdfSearchFragment(
    val searchType: Int = 0,
    val searchText: String = "\"\""
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_pdf_main_fragment_to_pdf_search_fragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("searchType", this.searchType)
      result.putString("searchText", this.searchText)
      return result
    }
  }

  /**
   * Has no defaults, so every caller must supply both the language key and the starting text.
   */
  private data class ActionPdfMainFragmentToPdfTtsFragment(
    val keyLanguage: String,
    val startText: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_pdf_main_fragment_to_pdf_tts_fragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("keyLanguage", this.keyLanguage)
      result.putString("startText", this.startText)
      return result
    }
  }

  companion object {
    fun actionNavGraphPdfPop(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_graph_pdf_pop)

    fun actionGlobalPdfAutoScrollFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_pdf_auto_scroll_fragment)

    fun actionPdfMainFragmentToPdfMemoFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_pdf_main_fragment_to_pdf_memo_fragment)

    fun actionPdfMainFragmentToPdfSearchFragment(searchType: Int = 0, searchText: String =
        "\"\""): NavDirections = ActionPdfMainFragmentToPdfSearchFragment(searchType,
        searchText)

    fun actionPdfMainFragmentToPdfDrawingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_pdf_main_fragment_to_pdf_drawing_fragment)

    fun actionPdfMainFragmentToPdfTtsFragment(keyLanguage: String, startText: String):
        NavDirections = ActionPdfMainFragmentToPdfTtsFragment(keyLanguage, startText)
  }
}

/*
 * Holds the search screen's arguments and converts them to and from a Bundle. It uses the same
 * keys and defaults as the main screen's search action. fromBundle fills a missing key with its
 * default, but throws if searchText is present with a null value.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.os.Bundle
import androidx.navigation.NavArgs

data class EpubSearchFragmentArgs(
  public val searchType: Int = 0,
  public val searchText: String = "\"\""
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("searchType", this.searchType)
    result.putString("searchText", this.searchText)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): EpubSearchFragmentArgs {
      // Setting this class's loader before any get call lets the bundle unparcel its contents with
      // a loader that can see the app's classes.
      bundle.setClassLoader(EpubSearchFragmentArgs::class.java.getClassLoader())
      val __searchType : Int
      if (bundle.containsKey("searchType")) {
        __searchType = bundle.getInt("searchType")
      } else {
        __searchType = 0
      }
      val __searchText : String?
      if (bundle.containsKey("searchText")) {
        __searchText = bundle.getString("searchText")
        if (__searchText == null) {
          throw IllegalArgumentException("Argument \"searchText\" is marked as non-null but was passed a null value.")
        }
      } else {
        __searchText = "\"\""
      }
      return EpubSearchFragmentArgs(__searchType, __searchText)
    }
  }
}

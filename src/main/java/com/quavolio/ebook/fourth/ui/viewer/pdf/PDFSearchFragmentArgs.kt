/*
 * Holds the search screen's navigation arguments and converts them to and from a Bundle under the
 * keys "searchType" and "searchText". fromBundle substitutes a default for each absent key, so a
 * bundle holding only searchType 2 yields searchType 2 with the default searchText.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.os.Bundle

import androidx.navigation.NavArgs

data class PDFSearchFragmentArgs(
    val searchType: Int = 0,
    val searchText: String = "\"\""
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("searchType", this.searchType)
        result.putString("searchText", this.searchText)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PDFSearchFragmentArgs {
            bundle.classLoader = PDFSearchFragmentArgs::class.java.classLoader
            val searchType : Int
            if (bundle.containsKey("searchType")) {
                searchType = bundle.getInt("searchType")
            } else {
                searchType = 0
            }
            val searchText : String
            if (bundle.containsKey("searchText")) {
                // A searchText key that is present but holds null throws IllegalArgumentException
                // instead of falling back to the default, because the property is non-null.
                searchText = bundle.getString("searchText") ?: throw IllegalArgumentException("Argument \"searchText\" is marked as non-null but was passed a null value.")
            } else {
                searchText = "\"\""
            }
            return PDFSearchFragmentArgs(searchType, searchText)
        }
    }
}

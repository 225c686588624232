/*
 * Builds the NavDirections objects used to leave the EPUB main screen. Callers get them only
 * through the companion's factory functions, since the constructor and the argument-carrying data
 * classes are private. Each object pairs a navigation action id with a Bundle of arguments for the
 * target screen. Actions without arguments use ActionOnlyNavDirections, whose bundle is empty.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.lanbevia.runaengine.epubviewer.BDBePubMenuType
import com.quavolio.ebook.fourth.R
import java.io.Serializable

class EpubMainFragmentDirections private constructor() {
  private data class ActionEpubMainFragmentToEpubMemoFragment(
    public val annotationMenuType: BDBePubMenuType
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_epubMainFragment_to_epubMemoFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The branch is chosen from the declared class of BDBePubMenuType, not from the value. A
        // Java enum is Serializable, so an enum type takes the second branch. A type that is
        // neither makes every getArguments call throw, so the failure only shows when navigation
        // asks for arguments.
        if (Parcelable::class.java.isAssignableFrom(BDBePubMenuType::class.java)) {
          result.putParcelable("annotationMenuType", this.annotationMenuType as
              Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BDBePubMenuType::class.java)) {
          result.putSerializable("annotationMenuType", this.annotationMenuType as
              Serializable)
        } else {
          throw UnsupportedOperationException(BDBePubMenuType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }
  }

  private data class ActionEpubMainFragmentToEpubSearchFragment(
    public val searchType: Int = 0,
    public val searchText: String = "\"\""
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_epubMainFragment_to_epubSearchFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // These keys must match the ones EpubSearchFragmentArgs.fromBundle reads, or the target
        // falls back to its defaults.
        result.putInt("searchType", this.searchType)
        result.putString("searchText", this.searchText)
        return result
    }
  }

  private data class ActionEpubMainFragmentToEpubErrorReportFragment(
    public val text: String,
    public val paragraph: String,
    public val fileName: String
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_epubMainFragment_to_epubErrorReportFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // All three strings are stored as given under the keys the error-report screen reads; none
        // has a default, so callers must always supply them.
        result.putString("text", this.text)
        result.putString("paragraph", this.paragraph)
        result.putString("fileName", this.fileName)
        return result
    }
  }

  public companion object {
    public fun actionEpubMainFragmentToEpubMemoFragment(annotationMenuType: BDBePubMenuType):
        NavDirections = ActionEpubMainFragmentToEpubMemoFragment(annotationMenuType)

    /**
     * The annotation, table-of-contents and settings actions carry no arguments, so only the
     * action id is needed.
     */
    public fun actionEpubMainFragmentToEpubAnnotationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_epubMainFragment_to_epubAnnotationFragment)

    public fun actionEpubMainFragmentToEpubSearchFragment(searchType: Int = 0, searchText: String =
        "\"\""): NavDirections = ActionEpubMainFragmentToEpubSearchFragment(searchType, searchText)

    public fun actionEpubMainFragmentToEpubErrorReportFragment(
        text: String,
        paragraph: String,
        fileName: String
    ): NavDirections = ActionEpubMainFragmentToEpubErrorReportFragment(text, paragraph, fileName)

    public fun actionEpubMainFragmentToEpubTocFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_epubMainFragment_to_epubTocFragment)

    public fun actionEpubMainFragmentToEpubSettingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_epubMainFragment_to_epubSettingFragment)
  }
}

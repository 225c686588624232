/*
 * Carries the error report screen's three required string arguments, text, paragraph and fileName,
 * to and from a Bundle under keys of the same names. toBundle writes each value. fromBundle reads
 * them back and throws IllegalArgumentException for a missing key or a null value, so a built
 * instance holds three non-null strings.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.os.Bundle
import androidx.navigation.NavArgs

data class EpubErrorReportFragmentArgs(
  val text: String,
  val paragraph: String,
  val fileName: String
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("text", this.text)
    result.putString("paragraph", this.paragraph)
    result.putString("fileName", this.fileName)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): EpubErrorReportFragmentArgs {
      bundle.classLoader = EpubErrorReportFragmentArgs::class.java.classLoader
      // Each argument is checked the same way. A bundle with text mapped to null fails with the
      // non-null message, while a bundle without a text key fails with the missing-argument
      // message.
      val __text : String?
      if (bundle.containsKey("text")) {
        __text = bundle.getString("text")
        if (__text == null) {
          throw IllegalArgumentException("Argument \"text\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"text\" is missing and does not have an android:defaultValue")
      }
      val __paragraph : String?
      if (bundle.containsKey("paragraph")) {
        __paragraph = bundle.getString("paragraph")
        if (__paragraph == null) {
          throw IllegalArgumentException("Argument \"paragraph\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"paragraph\" is missing and does not have an android:defaultValue")
      }
      val __fileName : String?
      if (bundle.containsKey("fileName")) {
        __fileName = bundle.getString("fileName")
        if (__fileName == null) {
          throw IllegalArgumentException("Argument \"fileName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"fileName\" is missing and does not have an android:defaultValue")
      }
      // Checks run in declaration order, so when several arguments are wrong, only the first one,
      // starting with text, is reported.
      return EpubErrorReportFragmentArgs(__text, __paragraph, __fileName)
    }
  }
}

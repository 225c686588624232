/*
 * Carries the text-to-speech screen's two required string arguments. toBundle writes them under
 * keys that match the property names. fromBundle reads them back and rejects a bundle where either
 * key is missing or holds null, so a built instance always has both values set.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.os.Bundle
import androidx.navigation.NavArgs

data class PDFTTSFragmentArgs(
    val keyLanguage: String,
    val startText: String
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // These keys must match the ones fromBundle reads, or the round trip fails.
        result.putString("keyLanguage", this.keyLanguage)
        result.putString("startText", this.startText)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PDFTTSFragmentArgs {
            // The loader is set before any read so the bundle unparcels its values with this
            // class's loader.
            bundle.setClassLoader(PDFTTSFragmentArgs::class.java.classLoader)
            val __keyLanguage : String?
            if (bundle.containsKey("keyLanguage")) {
                __keyLanguage = bundle.getString("keyLanguage")
                if (__keyLanguage == null) {
                    throw IllegalArgumentException("Argument \"keyLanguage\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"keyLanguage\" is missing and does not have an android:defaultValue")
            }
            val __startText : String?
            if (bundle.containsKey("startText")) {
                __startText = bundle.getString("startText")
                if (__startText == null) {
                    throw IllegalArgumentException("Argument \"startText\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"startText\" is missing and does not have an android:defaultValue")
            }
            // Both locals are non-null by this point, because every null or missing path above has
            // already thrown.
            return PDFTTSFragmentArgs(
                        keyLanguage = __keyLanguage,
                        startText = __startText
            )
        }
    }
}

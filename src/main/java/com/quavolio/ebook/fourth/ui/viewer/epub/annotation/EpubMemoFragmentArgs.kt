/*
 * Holds the single navigation argument for the memo screen, the annotation menu type, and converts
 * it to and from a Bundle under the key "annotationMenuType". Writing picks Parcelable or
 * Serializable storage by checking BDBePubMenuType's class. Reading checks the same classes, sets
 * the Bundle's class loader first, and throws if the key is absent or holds null, so every built
 * instance carries a non-null type.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.annotation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanbevia.runaengine.epubviewer.BDBePubMenuType
import java.io.Serializable

data class EpubMemoFragmentArgs(
    val annotationMenuType: BDBePubMenuType
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check is made on the declared class, not the instance, and Parcelable is tested
        // first, so a type that is both is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(BDBePubMenuType::class.java)) {
            result.putParcelable("annotationMenuType", this.annotationMenuType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BDBePubMenuType::class.java)) {
            result.putSerializable("annotationMenuType", this.annotationMenuType as Serializable)
        } else {
            throw UnsupportedOperationException(BDBePubMenuType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EpubMemoFragmentArgs {
            // The class loader is set before reading so a stored app type can be resolved when the
            // Bundle is unmarshalled.
            bundle.classLoader = EpubMemoFragmentArgs::class.java.classLoader
            val __annotationMenuType : BDBePubMenuType?
            if (bundle.containsKey("annotationMenuType")) {
                if (Parcelable::class.java.isAssignableFrom(BDBePubMenuType::class.java) ||
                    Serializable::class.java.isAssignableFrom(BDBePubMenuType::class.java)) {
                    // A key that is present but maps to null still fails, because the property is
                    // non-null.
                    __annotationMenuType =
                            bundle.get("annotationMenuType") as BDBePubMenuType?
                    if (__annotationMenuType == null) {
                        throw IllegalArgumentException("Argument \"annotationMenuType\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(BDBePubMenuType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // No default exists, so a Bundle built without this key cannot produce args.
                throw IllegalArgumentException("Required argument \"annotationMenuType\" is missing and does not have an android:defaultValue")
            }
            return EpubMemoFragmentArgs(__annotationMenuType)
        }
    }
}

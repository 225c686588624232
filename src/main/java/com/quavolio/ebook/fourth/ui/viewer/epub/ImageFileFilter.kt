/*
 * Filename filter that accepts any directory, plus files ending in .bmp, .jpeg, .jpg or .png in
 * any letter case.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import java.io.File
import java.io.FilenameFilter
import java.util.Locale

internal object ImageFileFilter : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        // The name is lowercased before each check, so "PHOTO.JPG" becomes "photo.jpg" and passes.
        return File(dir, name).isDirectory ||
                name.lowercase(Locale.getDefault()).endsWith(".bmp") ||
                name.lowercase(Locale.getDefault()).endsWith(".jpeg") ||
                name.lowercase(Locale.getDefault()).endsWith(".jpg") ||
                name.lowercase(Locale.getDefault()).endsWith(".png")
    }
}

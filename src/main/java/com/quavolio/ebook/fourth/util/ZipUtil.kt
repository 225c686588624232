package com.quavolio.ebook.fourth.util

import java.io.File
import java.io.InputStream
import java.util.zip.ZipInputStream

/** Unpacks a zip archive (an EPUB, a comic) into a folder. */
object ZipUtil {
    fun unzip(file: File, destDir: File, overwrite: Boolean) = file.inputStream().use { unzip(it, destDir, overwrite) }

    /** Entries that would land outside destDir are skipped; existing files are kept unless overwrite. */
    fun unzip(inputStream: InputStream, destDir: File, overwrite: Boolean) {
        destDir.mkdirs()
        val root = destDir.canonicalPath + File.separator
        ZipInputStream(inputStream).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                val out = File(destDir, entry.name)
                if (!out.canonicalPath.startsWith(root)) return@forEach
                if (entry.isDirectory) out.mkdirs()
                else if (overwrite || !out.exists()) {
                    out.parentFile?.mkdirs()
                    out.outputStream().use { zip.copyTo(it) }
                }
            }
        }
    }
}

package com.quavolio.ebook.fourth.util

import android.content.Context
import com.lanbevia.runaengine.common.BDBUtil
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import java.io.File

/**
 * Where books, their viewer config, thumbnails, the cache and fonts are kept. Books follow the
 * save-path setting (KEY_SAVE_PATH: internal storage or the SD card). Each folder is made on
 * first use; folder paths end with a separator.
 */
object PathUtil {
    private lateinit var context: Context

    fun initPath(context: Context) {
        this.context = context.applicationContext
    }

    private fun dir(parent: File, name: String) = File(parent, name).apply { mkdirs() }.path + File.separator

    private val storage: File
        get() = (if (PreferenceManager.getInt(Const.KEY_SAVE_PATH, Const.KEY_INTERNAL_STORAGE) != Const.KEY_INTERNAL_STORAGE)
            StorageUtil.getRemovebleSDCardBookPath(context) else null)?.let { File(it) } ?: context.getExternalFilesDir(null) ?: context.filesDir

    fun getBookBasePath() = dir(storage, "book")

    @get:JvmName("UNDRMBasePath") val UNDRMBasePath get() = dir(File(getBookBasePath()), "UNDRM")
    fun getUNDRMBasePath() = UNDRMBasePath

    @get:JvmName("cachePath") val cachePath get() = dir(storage, "cache")
    fun getCachePath() = cachePath

    fun getThumbnailPath(): String? = dir(storage, "thumbnail")

    /** The EPUB engine's config folder, where each book keeps <code>.cfg and <code>_anchors.cfg. */
    fun getConfigBasePath(): String = BDBUtil.CheckAndBaseConfigPath(context, "keph_yes24")
    fun getConfigFile(code: String) = File(getConfigBasePath(), "$code.cfg")
    fun getAnchorConfigFile(code: String) = File(getConfigBasePath(), "${code}_anchors.cfg")

    /** The book folder on the SD card, whatever the save-path setting; null without a card. */
    fun getRemovalSdcardBookPath() = StorageUtil.getRemovebleSDCardBookPath(context)?.let { it + File.separator + "book" + File.separator }

    val FONT_PATH get() = dir(context.filesDir, "fonts")
    fun getUserFontsPath(context: Context) = dir(context.filesDir, "userfonts")

    fun getPathWithoutLastFileSeparator(path: String) = path.removeSuffix(File.separator)
}

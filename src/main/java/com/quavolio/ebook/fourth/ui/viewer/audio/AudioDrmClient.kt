/*
 * Gives the audio player access to a book's files, going through a UnDrmHelper only when drmType
 * is 1. The helper gets its device id, base and download paths and app context once, at
 * construction. initDrm has to run before getRootContentPath is useful: for DRM it calls initBook
 * and keeps the helper's root path only when the result is 0; otherwise the root is contentPath.
 * getFileData returns helper bytes for DRM and raw disk bytes otherwise, while getFileContent
 * yields text only for DRM.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import com.lanbevia.UnDrmHelper
import com.lanbevia.runaengine.epubviewer.IBDBePubDrmHelper
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.util.DeviceUtil
import com.quavolio.ebook.fourth.util.PathUtil
import java.io.File
import kotlin.text.Charsets

class AudioDrmClient(
    private val contentPath: String,
    private val drmType: Int,
) : IBDBePubDrmHelper() {
    /**
     * Empty until initDrm succeeds.
     */
    private var rootContentPath = ""

    private val client: UnDrmHelper = UnDrmHelper().apply {
        setDeviceID(DeviceUtil.uuid())
        setBookBasePath(PathUtil.getBookBasePath())
        setDownloadBookPath(PathUtil.cachePath)
        setContext(BravoApp.getInstance())
    }

    fun initDrm(): Long {
        return if (drmType == 1) {
            val nRes = client.initBook(contentPath, CONTENT_TYPE, false, false, false)
            // A non-zero result is passed back to the caller and the root path stays empty.
            if (nRes == 0L) {
                rootContentPath = client.getRootContentPath()
            }
            nRes
        } else {
            rootContentPath = contentPath
            0L
        }
    }

    fun uninitDrm() {
        client.unInitBook(contentPath, CONTENT_TYPE, false)
    }

    override fun getRootContentPath(): String {
        return rootContentPath
    }

    override fun getFileContent(path: String): String {
        return if (drmType == 1) {
            // A null result from the helper becomes an empty string; non-DRM content always yields
            // an empty string here.
            client.getFileContent(path)?.toString(Charsets.UTF_8) ?: ""
        } else ""
    }

    override fun isDrm(): Boolean {
        return drmType == 1
    }

    fun getFileData(path: String): ByteArray? {
        return if (drmType == 1) {
            // Non-DRM reads the file directly from disk, which throws if the path does not exist.
            client.getFileContent(path)
        } else File(path).readBytes()
    }

    companion object {
        private const val CONTENT_TYPE = "AUDIO"
    }
}

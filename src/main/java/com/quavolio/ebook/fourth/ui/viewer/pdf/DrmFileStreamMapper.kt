/*
 * Maps a file path to an in-memory stream of the content read through the viewer's shared DRM
 * interface, for use as an RxJava mapping step in the PDF viewer.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel
import io.reactivex.functions.Function
import java.io.ByteArrayInputStream

/**
 * pdf viewer - drm decoding file
 */

object DrmFileStreamMapper : Function<String, ByteArrayInputStream> {

    /**
     * The whole file content is held in memory as one byte array.
     */
    override fun apply(filePath: String): ByteArrayInputStream {
        return ByteArrayInputStream(ViewerViewModel.drmInterface?.getFileContent(filePath))
    }
}

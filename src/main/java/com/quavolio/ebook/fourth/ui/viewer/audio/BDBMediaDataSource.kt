/*
 * Exposes an in-memory byte array as a MediaDataSource: reads are clamped to the array, and close
 * has nothing to release.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.media.MediaDataSource

class BDBMediaDataSource(val data: ByteArray) : MediaDataSource() {

    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        if (position >= data.size)
            return -1 // End of stream
        var size = size
        // Clamps the read to the end of the array. With 100 bytes, position 90 and size 20, only
        // 10 bytes are copied and 10 is returned.
        if (position + size > data.size)
            size -= (position + size - data.size).toInt()

        System.arraycopy(data, position.toInt(), buffer, offset, size)
        return size
    }

    override fun getSize(): Long {
        return data.size.toLong()
    }

    override fun close() {
    }
}

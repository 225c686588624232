/*
 * Holds a last-read position for one device: chapter, start path, percent and date.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

data class AudioSyncReadInfo(val deviceName: String, val date: String, val percent: Double, val chapterNo: Int, val startPath: String)

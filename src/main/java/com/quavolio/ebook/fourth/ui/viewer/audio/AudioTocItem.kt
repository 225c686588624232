/*
 * One play-list entry: its file href, title, depth, and timing values in milliseconds.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

data class AudioTocItem(val id: Int, val href: String, val title: String, val depth: Int, var curTime: Int, var playStartTime: Int, var duration: Int, var isPlay: Boolean)

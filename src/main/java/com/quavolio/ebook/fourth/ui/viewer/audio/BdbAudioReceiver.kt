/*
 * Receives broadcasts for the audio player and branches on the "type" extra, ignoring case: "toc"
 * jumps to a file index, "bookmark" either deletes one bookmark or jumps to its file and start
 * position, and "bookmarkAllDel" clears all bookmarks. Before messaging the service, a jump sets
 * the view model's currMoveFileIndex and currMovePlayTime. The activity then refreshes its
 * next/back file buttons from currFileIndex. Repeat clearing and view updates go through
 * runOnUiThread, while view-model calls and service messages run directly in onReceive.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.quavolio.ebook.fourth.R

class BdbAudioReceiver(
    private val activity: AudioActivity
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val type = intent.getStringExtra("type")
        // A missing type extra matches none of the branches, so the broadcast is ignored.
        if (type.equals("toc", ignoreCase = true)) {
            val fileIndex = intent.getIntExtra("Index", 0)

            activity.runOnUiThread { activity.clearRepeat() }

            activity.vm.apply {
                currMoveFileIndex = fileIndex
                // Table-of-contents jumps always start from the beginning of the file.
                currMovePlayTime = 0
            }

            activity.sendMessageToService("TocFileChange", fileIndex)
            // Throws at !! if currFileIndex has no value yet.
            activity.ChageNextOrBackFileBtn(activity.vm.currFileIndex.value!!.toInt())
        } else if (type.equals("bookmark", ignoreCase = true)) {
            val fileIndex = intent.getIntExtra("FileNum", 0)
            val isDel = intent.getBooleanExtra("isDel", false)

            val time = intent.getIntExtra("StartPos", 0)

            // The nullable toString turns a missing extra into the text "null", not a null
            // reference.
            val annotationId = (intent.getStringExtra("annotationId") as String?).toString()

            // A delete only removes the bookmark; playback position is left unchanged.
            if (isDel) {
                activity.vm.deleteBookmark(annotationId)
            } else {
                activity.vm.apply {
                    currMoveFileIndex = fileIndex
                    currMovePlayTime = time
                }

                activity.sendMessageToService("moveBookMark", fileIndex, time)

                activity.runOnUiThread {
                    activity.findViewById<TextView>(R.id.tv_CurTitleMain).text =
                        activity.vm.getCurrentChapterTitle()
                    activity.ChageNextOrBackFileBtn(activity.vm.currFileIndex.value!!.toInt())
                    activity.clearRepeat()
                }
            }
        } else if (type.equals("bookmarkAllDel", ignoreCase = true)) {
            activity.vm.allDelBookmarks()
        }
    }
}

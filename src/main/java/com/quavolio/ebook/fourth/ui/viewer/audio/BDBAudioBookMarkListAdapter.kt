/*
 * Shows audiobook bookmarks in a RecyclerView, one row per Annotation, from a list the caller
 * supplies and this adapter sorts and clears in place. Each row shows the selected text when it is
 * non-empty, a formatted registration time, and startPath as the play position. Taps go back
 * through one callback that takes the annotation, its row position and a flag. The flag is false
 * when the row is opened and true when the user confirms a delete in a dialog.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.util.Util

class BDBAudioBookMarkListAdapter(
    val context: Context,
    private val annotationList: ArrayList<Annotation>,
    private val mItemClick: (Annotation, Int, Boolean) -> Unit
) : RecyclerView.Adapter<BDBAudioBookMarkListAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.audio_bookmark_list_item, parent, false)
        return Holder(view, mItemClick)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(annotationList[position], position,context)
    }

    override fun getItemCount(): Int {
        return annotationList.size
    }

    /**
     * Empties the shared list, but sends no change notification from here.
     */
    fun clearList() {
        annotationList.clear()
    }

    /**
     * Orders by chapterNo, then by comparing the startPath strings when two bookmarks share a
     * chapter, and then redraws every row.
     */
    fun SortToc(){
        annotationList.sortWith(Comparator { o1: Annotation, o2: Annotation ->
            (if (o1.chapterNo == o2.chapterNo) {
                o1.startPath.compareTo(o2.startPath)
            } else {
                o1.chapterNo.compareTo(o2.chapterNo)
            })
        })
        notifyDataSetChanged()
    }

    fun SortTime(){
        // Newest registration date first
        annotationList.sortWith(Comparator { o1: Annotation, o2: Annotation ->
            (o2.regDt.trim().compareTo(o1.regDt.trim()))
        })
        notifyDataSetChanged()
    }

    inner class Holder(itemView: View?, val itemClick: (Annotation, Int,Boolean) -> Unit) : RecyclerView.ViewHolder(itemView!!) {
        private val bookmarkToc: TextView? = this.itemView.findViewById(R.id.tv_BookMarkTitle)
        private val bookmarkTime: TextView? = this.itemView.findViewById(R.id.tv_BookMarkTime)
        private val bookMarkPlayTime: TextView? = this.itemView.findViewById(R.id.tv_BookMarkPlayTime)
        private val btn_BookMarkItemDel: ImageView? = this.itemView.findViewById(R.id.btn_BookMarkItemDel)
        private val noteLineAudio: View? = this.itemView.findViewById(R.id.view_Note_Line_Audio)


        fun bind(listItem: Annotation, position: Int,context: Context) {
            if (listItem.selectedText.isNotEmpty()) {
                bookmarkToc?.visibility = View.VISIBLE
                bookmarkToc?.text = listItem.selectedText
            }
            else bookmarkToc?.visibility = View.GONE


            // Adds a ".000" fraction when regDt has no dot, so transTime always gets a value with
            // a fractional part.
            val time =if(listItem.regDt.contains(".")) listItem.regDt else listItem.regDt+".000"
            // Only the text before the first "/" in transTime's result is shown.
            bookmarkTime?.text = BDBAudioUtils.transTime(time).split("/")[0]

            bookMarkPlayTime?.text = listItem.startPath

            // The divider is hidden only on the last row, so after a sort moves rows it is correct
            // only because every row is rebound.
            if(position != annotationList.size - 1){
                noteLineAudio?.visibility = View.VISIBLE
            }else{
                noteLineAudio?.visibility = View.GONE
            }

            btn_BookMarkItemDel?.setOnClickListener {
                val msgRes = Util.getAnnotationMsgRes(AnnotationType.BOOKMARK.type, false)
                AlertBuilder.showAlertDialog(context, msgRes) { isPositiveButton ->
                    if(isPositiveButton)
                        // The delete callback, with the flag set to true, fires only after the
                        // user confirms the dialog.
                        itemClick(listItem, position,true)
                }
            }

            itemView.setOnClickListener{
                // Rebinds all rows before the caller is told which bookmark was opened.
                notifyDataSetChanged()
                itemClick(listItem, position,false)
            }
        }
    }
}

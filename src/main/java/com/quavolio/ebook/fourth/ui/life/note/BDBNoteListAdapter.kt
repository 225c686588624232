/*
 * Adapter that shows one row per book note in a RecyclerView, using the layout
 * readlife_note_list_book_item. For each row, Holder.bind fills in the cover, title, author and
 * the bookmark, memo and highlight counts. It asks the CalendarViewModel whether the book is
 * hidden, and if so it masks the row and blocks clicks. onCreateViewHolder passes mitemClick to
 * each Holder, which calls it only for rows that are not hidden.
 */
package com.quavolio.ebook.fourth.ui.life.note

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.GlideAsyncImageView
import com.quavolio.ebook.fourth.ui.life.api.UserNote
import com.quavolio.ebook.fourth.ui.life.calendar.CalendarViewModel

class BDBNoteListAdapter(
    val context: Context,
    private val UserNoteList: List<UserNote>,
    private val vm: CalendarViewModel,
    val mitemClick: (UserNote) -> Unit
) : RecyclerView.Adapter<BDBNoteListAdapter.Holder>() {
    inner class Holder(itemView : View, private val itemClick: (UserNote) -> Unit) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder and cast as nullable. If the layout lacks an id,
         * that field is null and the ?. calls below skip it. A view of the wrong type throws
         * instead.
         */
        val cover = itemView.findViewById(R.id.iv_Note_List_Book_cover) as GlideAsyncImageView?
        val coverLock = itemView.findViewById(R.id.iv_Note_List_Book_cover_lock) as ImageView?
        val type = itemView.findViewById(R.id.iv_Note_List_Book_Type) as ImageView?
        val title = itemView.findViewById(R.id.tv_Note_List_Book_Title) as TextView?
        val author = itemView.findViewById(R.id.tv_Note_List_Book_Author) as TextView?
        val bookmark = itemView.findViewById(R.id.iv_Note_List_Book_Bookmark) as ImageView?
        val bookmarkCount = itemView.findViewById(R.id.tv_Note_List_Book_BookmarkCnt) as TextView?
        val memo = itemView.findViewById(R.id.iv_Note_List_Book_Memo) as ImageView?
        val memoCount = itemView.findViewById(R.id.tv_Note_List_Book_MemoCnt) as TextView?
        val text = itemView.findViewById(R.id.iv_Note_List_Book_Text) as ImageView?
        val textCount = itemView.findViewById(R.id.tv_Note_List_Book_TextCnt) as TextView?


        fun bind(userNote: UserNote, context: Context) {
            // Holders are recycled, so both branches set the lock visibility, title and author
            // again. For a hidden book, the goodsNm "Moby Dick" becomes "M...", and an empty name
            // becomes "...".
            if(vm.checkHidden(userNote.ebookId)) {
                title?.setText(userNote.goodsNm.take(1) + "...")
                author?.setText("")
                coverLock?.setVisibility(View.VISIBLE)
                cover?.setImageDrawable(null)
                cover?.setBackgroundResource(R.color.sub_t_02)
            } else {
                coverLock?.setVisibility(View.GONE)
                title?.setText(userNote.goodsNm)
                author?.setText(userNote.authorNm)
                cover?.setImageUrl(
                    userNote.imageUrl,
                    R.drawable.img_info_1,
                    true,
                    R.color.sub_t_04_30,
                    5f
                )
            }
            // The counts are shown whether or not the book is hidden.
            bookmarkCount?.setText(userNote.bookMarkCnt.toString())
            memoCount?.setText(userNote.memoCnt.toString())
            textCount?.setText(userNote.highLightCnt.toString())
            // Each bind replaces the previous listener. The hidden check runs again when the row
            // is tapped, so it uses the view model's state at click time.
            itemView.setOnClickListener {
                if(!vm.checkHidden(userNote.ebookId) ) {
                    itemClick(userNote)
                }
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
        // only to supply layout params.
        val itemView : View = LayoutInflater.from(context).inflate(R.layout.readlife_note_list_book_item, parent, false)
        return Holder(itemView, mitemClick)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(UserNoteList[position], context)
    }

    override fun getItemCount() : Int = UserNoteList.size
}

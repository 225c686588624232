/*
 * Shows a user's notes (highlights, bookmarks and memos) in a RecyclerView, with one row per
 * UserNoteBookDetail in the list the adapter was given. Each Holder looks up its child views once,
 * and bind picks which of three content containers to show from noteGb, sets the type icon from
 * backColor, and fills in the text and date. The isTop flag and the CalendarViewModel decide
 * whether the book cover and title appear and whether they are masked, and a tap on a row goes to
 * mitemClick. sortTime and sortPage reorder the list in place and then redraw every row.
 */
package com.quavolio.ebook.fourth.ui.life.note

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.GlideAsyncImageView
import com.quavolio.ebook.fourth.ui.life.api.UserNoteBookDetail
import com.quavolio.ebook.fourth.ui.life.calendar.CalendarViewModel
import com.quavolio.ebook.fourth.ui.viewer.audio.BDBAudioUtils
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.Util

/**
 * The adapter keeps the ArrayList it is handed rather than a copy, so the sort methods below
 * reorder the caller's list as well. When isTop is false, the cover, lock and title are hidden on
 * every row.
 */
class BDBNoteDetailListAdapter(val context: Context, private val UserNoteBookDetailList: ArrayList<UserNoteBookDetail>, val isTop: Boolean, private val vm: CalendarViewModel, val mitemClick: (UserNoteBookDetail) -> Unit) : RecyclerView.Adapter<BDBNoteDetailListAdapter.Holder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.readlife_note_list_book_down_item, parent, false)
        // The click callback goes to each Holder, and bind attaches it to the row view each time
        // the row is bound.
        return Holder(view, mitemClick)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val o = UserNoteBookDetailList[position]
        holder.bind(o, position, context)
    }

    override fun getItemCount(): Int {
        return UserNoteBookDetailList.size
    }

    inner class Holder(itemView: View, val itemClick: (UserNoteBookDetail) -> Unit) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every lookup is nullable and every use below goes through ?., so an id missing from the
         * layout only skips that view instead of crashing.
         */
        val type: ImageView? = itemView.findViewById<ImageView>(R.id.iv_note_ListItemType)
        val lineListItem: View? = itemView.findViewById<View>(R.id.view_LineListItem)
        val cover: GlideAsyncImageView? = itemView.findViewById<GlideAsyncImageView>(R.id.iv_note_cover)
        val coverLock: ImageView? = itemView.findViewById<ImageView>(R.id.iv_note_cover_lock)
        val title: TextView? = itemView.findViewById<TextView>(R.id.tv_NoteMark_Title)
        val page: TextView? = itemView.findViewById<TextView>(R.id.tv_NoteMark_Page)
        val noteDel: ImageView? = itemView.findViewById<ImageView>(R.id.iv_note_Del)

        //하이라이트
        val highContainer: ConstraintLayout? = itemView.findViewById<ConstraintLayout>(R.id.Note_Highlight_Container)
        val highTitle: TextView? = itemView.findViewById<TextView>(R.id.tv_note_highlight_Title)
        val highDate: TextView? = itemView.findViewById<TextView>(R.id.tv_Note_Highlight_Date)

        // 메모
        val memoContainer: ConstraintLayout? = itemView.findViewById<ConstraintLayout>(R.id.Note_Memo_Container)
        val memoContents: TextView? = itemView.findViewById<TextView>(R.id.tv_note_Memo_Contents)
        val memoComment: TextView? = itemView.findViewById<TextView>(R.id.tv_Note_Memo_Comment)
        val memoDate: TextView? = itemView.findViewById<TextView>(R.id.tv_Note_Memo_Date)

        //캡쳐본
        val captureContainer: ConstraintLayout? = itemView.findViewById<ConstraintLayout>(R.id.Note_Capture_Container)
        val captureImage: ImageView? = itemView.findViewById<ImageView>(R.id.iv_note_Capture)
        val captureDate: TextView? = itemView.findViewById<TextView>(R.id.tv_Note_Capture_Date)

        //북마크
        val bookmarkContainer: ConstraintLayout? = itemView.findViewById<ConstraintLayout>(R.id.Note_Bookmark_Container)
        val bookmarkTitle: TextView? = itemView.findViewById<TextView>(R.id.tv_note_Bookmark_Title)
        val bookmarkDate: TextView? = itemView.findViewById<TextView>(R.id.tv_Note_Bookmark_Date)

        @SuppressLint("SetTextI18n")
        fun bind(noteBookDetail: UserNoteBookDetail, pos: Int, context: Context) {
            // Only the first row gets the extra 30dp top padding; a recycled row elsewhere has it
            // taken off again.
            itemView.setPadding(0, if (pos == 0) Util.convertDpToPx(30) else 0, 0, 0)

            if (isTop) {
                cover?.visibility = View.VISIBLE
                title?.visibility = View.VISIBLE
                // ebookId is force-unwrapped here and again for the page label, so a note without
                // an ebookId throws. For a hidden book only the first character of the name is
                // kept, so "Moby" shows as "M..." and an empty name as "...".
                if (vm.checkHidden(noteBookDetail.ebookId!!)) {
                    title?.apply {
                        text = noteBookDetail.goodsNm.orEmpty().take(1) + "..."
                    }
                    coverLock?.visibility = View.VISIBLE
                    // Clearing the drawable and painting a flat background matters because rows
                    // are recycled, and otherwise a hidden book could keep the cover of the note
                    // bound there before.
                    cover?.setImageDrawable(null)
                    cover?.setBackgroundResource(R.color.sub_t_02)
                } else {
                    title?.apply {
                        text = noteBookDetail.goodsNm
                    }
                    cover?.setImageUrl(
                        noteBookDetail.imageUrl,
                        R.drawable.img_info_1,
                        true,
                        R.color.sub_t_04_30,
                        5f
                    )
                    // The lock is hidden again here because a recycled row may still show it from
                    // a hidden book.
                    coverLock?.visibility = View.GONE
                }
            } else {
                cover?.visibility = View.GONE
                coverLock?.visibility = View.GONE
                title?.visibility = View.GONE
            }
            // 책 유형에 따라 퍼센트 또는 페이지로 표시
            page?.apply {
                // checkbookType returns a nullable result that is force-unwrapped, so a null
                // answer throws. For a pagePerCent of 42, true gives "42%" and false gives "42P".
                text = if (vm.checkbookType(noteBookDetail.ebookId!!)!!) {
                    "${noteBookDetail.pagePerCent}%"
                } else {
                    "${noteBookDetail.pagePerCent}P"
                }
            }


            lineListItem?.apply {
                // Every row except the last shows the divider. INVISIBLE keeps the row height the
                // same. With three items, positions 0 and 1 show it and position 2 does not.
                // Because this depends on list size, all rows must be rebound after the list
                // changes, which the sort methods do.
                visibility = if (UserNoteBookDetailList.size - 1 != pos) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }

            // Each branch sets all three container visibilities, because a recycled row may have
            // shown a different kind of note. A noteGb other than 1, 2 or 3 changes no container
            // and no icon.
            when (noteBookDetail.noteGb) {
                //하이라이트
                1 -> {
                    highContainer?.visibility = View.VISIBLE
                    bookmarkContainer?.visibility = View.GONE
                    memoContainer?.visibility = View.GONE

                    // Each highlight colour key picks its own tag icon by theme attribute. An
                    // unknown or null backColor falls back to the yellow icon, the same as
                    // KEY_COLOR_YELLOW.
                    when (noteBookDetail.backColor) {
                        Const.KEY_COLOR_YELLOW -> {
                            type?.apply {
                                Extension.setImageAttrResource(this, R.attr.attr_tagico_t_yellow)
                            }
                        }

                        Const.KEY_COLOR_GREEN -> {
                            type?.apply {
                                Extension.setImageAttrResource(this, R.attr.attr_tagico_t_green)
                            }
                        }

                        Const.KEY_COLOR_BLUE -> {
                            type?.apply {
                                Extension.setImageAttrResource(this, R.attr.attr_tagico_t_blue)
                            }
                        }

                        Const.KEY_COLOR_PINK -> {
                            type?.apply {
                                Extension.setImageAttrResource(this, R.attr.attr_tagico_t_pink)
                            }
                        }

                        Const.KEY_COLOR_PURPLE -> {
                            type?.apply {
                                Extension.setImageAttrResource(this, R.attr.attr_tagico_t_violet)
                            }
                        }

                        Const.KEY_COLOR_UNDERLINE -> {
                            type?.apply {
                                Extension.setImageAttrResource(this, R.attr.attr_tagico_t_gray)
                            }
                        }

                        else -> {
                            type?.apply {
                                Extension.setImageAttrResource(this, R.attr.attr_tagico_t_yellow)
                            }
                        }
                    }
                    highTitle?.text = noteBookDetail.strText
                    // The same readLifeTransTime formatting of regDt is used for all three note
                    // kinds.
                    highDate?.text = BDBAudioUtils.readLifeTransTime(noteBookDetail.regDt)
                }
                //북마크
                2 -> {
                    bookmarkContainer?.visibility = View.VISIBLE
                    highContainer?.visibility = View.GONE
                    memoContainer?.visibility = View.GONE
                    // Bookmarks use one fixed icon, so backColor is ignored here.
                    type?.apply {
                        Extension.setImageAttrResource(this, R.attr.attr_tagico_bookmark)
                    }
                    bookmarkTitle?.text = noteBookDetail.strText
                    bookmarkDate?.text = BDBAudioUtils.readLifeTransTime(noteBookDetail.regDt)
                }
                //메모
                3 -> {
                    memoContainer?.visibility = View.VISIBLE
                    highContainer?.visibility = View.GONE
                    bookmarkContainer?.visibility = View.GONE
                    // This uses the same colour-to-icon mapping as the highlight branch, but with
                    // the memo icon set. Again, an unknown colour falls back to yellow.
                    when (noteBookDetail.backColor) {
                        Const.KEY_COLOR_YELLOW -> {
                            type?.apply {
                                Extension.setImageAttrResource(this, R.attr.attr_tagico_memo_yellow)
                            }
                        }

                        Const.KEY_COLOR_GREEN -> {
                            type?.apply {
                                Extension.setImageAttrResource(this, R.attr.attr_tagico_memo_green)
                            }
                        }

                        Const.KEY_COLOR_BLUE -> {
                            type?.apply {
                                Extension.setImageAttrResource(this, R.attr.attr_tagico_memo_blue)
                            }
                        }

                        Const.KEY_COLOR_PINK -> {
                            type?.apply {
                                Extension.setImageAttrResource(this, R.attr.attr_tagico_memo_pink)
                            }
                        }

                        Const.KEY_COLOR_PURPLE -> {
                            type?.apply {
                                Extension.setImageAttrResource(this, R.attr.attr_tagico_memo_violet)
                            }
                        }

                        Const.KEY_COLOR_UNDERLINE -> {
                            type?.apply {
                                Extension.setImageAttrResource(this, R.attr.attr_tagico_memo_gray)
                            }
                        }

                        else -> {
                            type?.apply {
                                Extension.setImageAttrResource(this, R.attr.attr_tagico_memo_yellow)
                            }
                        }
                    }
                    memoContents?.text = noteBookDetail.strText
                    // strText is the passage the memo is attached to, and strMemo is the user's
                    // own comment, shown below it.
                    memoComment?.text = noteBookDetail.strMemo
                    memoDate?.text = BDBAudioUtils.readLifeTransTime(noteBookDetail.regDt)
                }
            }
            // Setting a new listener on every bind replaces the old one, so a recycled row always
            // reports the note it currently shows.
            itemView.setOnClickListener {
                itemClick(noteBookDetail)
            }

            noteDel?.apply {
                // INVISIBLE rather than GONE keeps the delete icon's space in the row layout.
                visibility = View.INVISIBLE
                setOnClickListener {
                }
            }
        }
    }

    /**
     * Orders notes newest first by comparing the trimmed regDt strings in reverse. The comparison
     * is lexicographic, so it follows time order only when every regDt has the same fixed-width
     * layout. A null regDt throws.
     */
    object RegDtComparator : Comparator<UserNoteBookDetail> {
        override fun compare(p1: UserNoteBookDetail, p2: UserNoteBookDetail): Int {
            return p2.regDt!!.trim().compareTo(p1.regDt!!.trim())
        }
    }

    /**
     * Sorting in place and then calling notifyDataSetChanged rebinds every row, which also updates
     * the divider and the first-row padding for the new order.
     */
    fun sortTime() {
        UserNoteBookDetailList.sortWith(RegDtComparator)
        notifyDataSetChanged()
    }

    /**
     * Sorts by ascending position and breaks ties newest first. For example, notes at 5 and 12
     * come out as 5 then 12, and two notes at 12 are ordered by the later regDt first. Null values
     * in either field throw.
     */
    object PageComparator : Comparator<UserNoteBookDetail> {
        override fun compare(data1: UserNoteBookDetail, data2: UserNoteBookDetail): Int {
            // The tie test compares the raw values, but the ordering uses toInt(). Two values that
            // differ yet convert to the same Int compare as 0, and the stable sortWith then keeps
            // them in their current order.
            return if (data1.pagePerCent!! == data2.pagePerCent!!) {
                data2.regDt!!.trim().compareTo(data1.regDt!!.trim())
            } else {
                data1.pagePerCent!!.toInt().compareTo(data2.pagePerCent!!.toInt())
            }
        }
    }

    /**
     * Like sortTime, this reorders the shared list and redraws all rows.
     */
    fun sortPage() {
        UserNoteBookDetailList.sortWith(PageComparator)
        notifyDataSetChanged()
    }
}

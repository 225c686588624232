/*
 * Shows the books for one calendar day in a RecyclerView and lets the user remove a book or mark
 * one as the selected finish image. Each row either masks its book or shows the title, author and
 * cover, depending on CalendarViewModel.checkHidden. The row listeners change calendarBookDayList
 * in place and then redraw every row with notifyDataSetChanged. The select listener reads its list
 * position from the view tag that onBindViewHolder sets after each bind.
 */
package com.quavolio.ebook.fourth.ui.life.calendar

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.life.api.CalendarBook
import com.quavolio.ebook.fourth.util.Extension

/**
 * The list is changed in place, so whoever passed it in sees the removals and flag changes.
 * selectedDate is only sent along with deletions.
 */
class BDBCalenderDayListAdapter(
    val context: Context,
    val calendarBookDayList: MutableList<CalendarBook>,
    private val isRead: Boolean,
    val selectedDate: String,
    val cm: CalendarViewModel,
    private val mItemClick: (CalendarBook) -> Unit
) : RecyclerView.Adapter<BDBCalenderDayListAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.readlife_calender_book_list_item, parent, false)
        // isRead and the click callback are passed to every holder, so all rows share them.
        return Holder(view, isRead, mItemClick)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(calendarBookDayList[position], context)
        // The select button reads its list position from the tag
        holder.bookSelect?.tag = holder.adapterPosition
    }

    override fun getItemCount(): Int {
        return calendarBookDayList.size
    }


    /**
     * Inner, so its listeners can reach cm, selectedDate, the shared list and
     * notifyDataSetChanged.
     */
    inner class Holder(itemView: View, val isRead: Boolean, private val itemClick: (CalendarBook) -> Unit) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(R.id.tv_Cal_Book_ListItem_Title)
        val author = itemView.findViewById<TextView>(R.id.tv_Cal_Book_ListItem_Author)
        private val bookCover = itemView.findViewById<ImageView>(R.id.iv_Cal_Book_ListItem_cover)
        private val bookCoverLock = itemView.findViewById<ImageView>(R.id.iv_Cal_Book_ListItem_cover_lock)
        private val bookType = itemView.findViewById<ImageView>(R.id.Cal_Book_ListItem_Type)
        private val setMain = itemView.findViewById<ImageView>(R.id.iv_Cal_Book_ListItem_SetMain)
        private val tvCalBookListitemSetmain = itemView.findViewById<TextView>(R.id.tv_Cal_Book_ListItem_SetMain)
        private val bookDel = itemView.findViewById<ImageView>(R.id.Cal_Book_LIstItem_Del)
        val bookSelect = itemView.findViewById<LinearLayout>(R.id.Cal_Book_ListItem_Select)


        /**
         * Listeners are set again on every bind, so each one captures the book for the row's
         * current position.
         */
        fun bind(calendarBook: CalendarBook, context: Context) {
            // ebookId must not be null here. For a hidden book the title keeps only its first
            // character, so "Moby Dick" shows "M..." and an empty name shows "...".
            if (cm.checkHidden(calendarBook.ebookId!!)) {
                title?.text = "${calendarBook.itemName.orEmpty().take(1)}..."
                author?.text = ""
                bookCoverLock?.visibility = View.VISIBLE
                bookCover?.visibility = View.INVISIBLE
            } else {
                bookCoverLock?.visibility = View.INVISIBLE
                bookCover?.visibility = View.VISIBLE
                title?.text = calendarBook.itemName
                author?.text = calendarBook.writeName
                // The cover loads through Glide, with the theme's default image shown as the
                // placeholder.
                GlideApp.with(itemView)
                    .load(calendarBook.imgUrl)
                    .placeholder(
                        Extension.getResourceId(
                            context,
                            R.attr.attr_default_image
                        )
                    )
                    .into(bookCover)
            }

            cm.checkbookType(calendarBook.ebookId!!)!!

            // The match is case-sensitive, so only "Y" turns the selected state on. Both the icon
            // and its label follow the same flag.
            setMain?.isSelected = calendarBook.finishImageYn.equals("Y", false)
            tvCalBookListitemSetmain?.isSelected = calendarBook.finishImageYn.equals("Y", false)

            // INVISIBLE keeps the delete icon's space in the layout, so rows line up whether or
            // not deletion is allowed.
            if (isRead) {
                bookDel?.visibility = View.VISIBLE
            } else {
                bookDel?.visibility = View.INVISIBLE
            }

            itemView.setOnClickListener {

            }


            // On confirm, the book is removed through the view model for selectedDate, then from
            // the local list, and then the rows are redrawn.
            bookDel?.setOnClickListener {
                var dialog = AlertDialog.Builder(context)
                    .setMessage("독서 캘린더에서 책이 제거되며, 나중에 읽을 책으로 변경됩니다.\n변경하시겠습니까? \n")
                    .setCancelable(false)
                    .setPositiveButton("확인", DialogInterface.OnClickListener { p0, p1 ->
                        cm.delBook(calendarBook.ebookId.toString(), selectedDate)
                        // remove drops only the first element equal to this book.
                        calendarBookDayList.remove(calendarBook)
                        if (!hasObservers()) setHasStableIds(true)
                        notifyDataSetChanged()
                        Toast.makeText(context, "캘린더에서 책이 삭제 되었습니다.", Toast.LENGTH_SHORT).show()
                    })
                    .setNegativeButton("취소", DialogInterface.OnClickListener { p0, p1 -> p0.dismiss() })
                    .create()
                dialog.show()
            }

            bookSelect?.setOnClickListener {

                val adapterPosition = it.tag as Int
                // Tapping a selected book clears it, so no book is selected. Otherwise this book
                // becomes "Y" and every entry with a different ebookId becomes "N". For example,
                // with [A=Y, B=N], tapping B gives [A=N, B=Y].
                if (calendarBook.finishImageYn.equals("Y", false)) {
                    //현재 선택되어 있는 경우
                    calendarBook.finishImageYn = "N"
                    calendarBookDayList.set(adapterPosition, calendarBook)
                } else {
                    calendarBook.finishImageYn = "Y"
                    calendarBookDayList.set(adapterPosition, calendarBook)
                    calendarBookDayList.forEach {
                        if (calendarBook.ebookId != it.ebookId) {
                            it.finishImageYn = "N"
                        }
                    }
                }

                // The callback runs after the flags change, and the full redraw then refreshes
                // every row's selected state.
                itemClick(calendarBook)
                notifyDataSetChanged()
            }

        }

    }
}

/*
 * Shows calendar books, each tied to its finish-read day or purchase day depending on isRead, and
 * draws consecutive books on the same day as one group. onBindViewHolder compares each item's day
 * with its direct neighbours to get an order code. Holder.bind turns that code into the visibility
 * of the day number, weekday name and divider line, then fills in the date, title, author and
 * cover. Only equal days that sit next to each other are grouped, and a book is masked when the
 * view model reports its ebookId as hidden.
 */
package com.quavolio.ebook.fourth.ui.life.calendar

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.GlideAsyncImageView
import com.quavolio.ebook.fourth.ui.life.api.CalendarBook
import com.quavolio.ebook.fourth.ui.viewer.audio.BDBAudioUtils
import com.quavolio.ebook.fourth.util.Extension

import java.text.SimpleDateFormat
import java.util.Calendar

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * cm supplies the hidden check used in bind, and mitemClick is handed to every Holder this adapter
 * creates.
 */
class BDBCalenderListAdapter(
    val context: Context,
    private val calendarBookList: List<CalendarBook>,
    private val isRead: Boolean,
    val cm: CalendarViewModel,
    val mitemClick: (CalendarBook) -> Unit
) :
    RecyclerView.Adapter<BDBCalenderListAdapter.Holder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v: View =
            LayoutInflater.from(context)
                .inflate(
                    R.layout.readlife_calender_day_book_list_item,
                    parent,
                    false
                )
        return Holder(v, mitemClick)
    }


    /**
     * Builds the order code from the days of the neighbours. For days 3, 3, 3, 4, position 0 gets
     * 2 (next matches, no previous), position 1 gets 3 (both match), position 2 gets 1 (only
     * previous matches), and position 3 gets 0.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {

        var currentDay: Int?
        var prevDay: Int? = -1
        // -1 marks a missing neighbour at either end of the list, so the first item never matches
        // a previous day and the last never matches a next day.
        var nextDay: Int? = -1
        var order = 0

        if (isRead)
            currentDay = calendarBookList[position].finishReadDay
        else
            currentDay = calendarBookList[position].purchaseDay

        // 이전 날을 보기 위한 예외처리
        if (position > 0) {
            if (isRead)
                prevDay = calendarBookList[position - 1].finishReadDay
            else
                prevDay = calendarBookList[position - 1].purchaseDay
        }

        if (position < calendarBookList.size - 1) {
            if (isRead)
                nextDay = calendarBookList[position + 1].finishReadDay
            else
                nextDay = calendarBookList[position + 1].purchaseDay
        }

        // The last item has no next day, so it can only be 0 (alone) or 1 (end of a run).
        if (position == calendarBookList.size - 1) {
            // 마지막 아이템 : 날이 중복되면 1(마지막) 아니면 0
            order = if (prevDay == -1 || currentDay != prevDay) 0 else 1
        } else if (position >= 0) {
            // 중간 아이템 : 다음날 중복, 전 날 중복 순으로 확인
            order = if (nextDay == -1 || currentDay != nextDay) 0 else 2

            // Adds 1 when the previous day matches, turning 2 into 3 (inside a run) or 0 into 1
            // (end of a run).
            if (prevDay == -1 || currentDay != prevDay) {
            } else
                order++
        }
        holder.bind(calendarBookList[position], context, order, isRead)
    }


    override fun getItemCount(): Int {
        return calendarBookList.size
    }


    /**
     * Finds the child views once per holder; findViewById may return null, so every use below is
     * null-safe.
     */
    inner class Holder(itemView: View, private val itemClick: (CalendarBook) -> Unit) : RecyclerView.ViewHolder(itemView) {
        private val dayName = itemView.findViewById<TextView>(R.id.tv_Cal_DayList_Book_DayName)
        private val dayNum = itemView.findViewById<TextView>(R.id.tv_Cal_DayList_Book_DayNum)
        private val title = itemView.findViewById<TextView>(R.id.tv_Cal_Book_ListItem_Title)
        private val author = itemView.findViewById<TextView>(R.id.tv_Cal_DayList_Book_Author)
        private val bookCover = itemView.findViewById<GlideAsyncImageView>(R.id.iv_Cal_DayList_Book_cover)
        private val bookCoverLock = itemView.findViewById<ImageView>(R.id.iv_Cal_DayList_Book_cover_lock)
        private val line = itemView.findViewById<View>(R.id.Cal_DayList_Book_Line)

        /**
         * @param calendarBook  CalendarBook
         * @param context       context
         * @param order         1 = last, 2 = first, 3 = middle, 0 = 연속이 아니다.
         * @param isRead        Based on isRead / buy
         */
        fun bind(calendarBook: CalendarBook, context: Context, order: Int, isRead: Boolean) {

            //출력방식 결정
            when (order) {
                2 -> {
                    //연속 아이템 중 처음
                    dayNum?.visibility = View.VISIBLE
                    dayName?.visibility = View.VISIBLE
                    // The first item of a run hides its divider so no line appears inside the
                    // group.
                    line?.visibility = View.INVISIBLE

                }
                3 -> {
                    //연속 아이템
                    dayNum?.visibility = View.INVISIBLE
                    dayName?.visibility = View.INVISIBLE
                    line?.visibility = View.INVISIBLE
                }
                1 -> {
                    //연속 아이템 중 마지막
                    dayNum?.visibility = View.INVISIBLE
                    dayName?.visibility = View.INVISIBLE
                    // Only run ends and single items show the divider, so each day group gets one
                    // line beneath it.
                    line?.visibility = View.VISIBLE
                }
                else -> {
                    //연속 아이템 아님
                    dayNum?.visibility = View.VISIBLE
                    dayName?.visibility = View.VISIBLE
                    line?.visibility = View.VISIBLE
                }
            }

            val clickDay : String
            if (isRead)
                // clickDay must be yyyy-MM-dd text, because both the SimpleDateFormat and the
                // LocalDate parses below throw when it cannot be read.
                clickDay = BDBAudioUtils.calenderTransTime(calendarBook.finishReadDts)
            else
                clickDay = BDBAudioUtils.calenderTransTime(calendarBook.orderDts)

            val date = SimpleDateFormat("yyyy-MM-dd").parse(clickDay)

            val calendar = Calendar.getInstance()
            calendar.time = date
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
            val week = calendar.get(Calendar.DAY_OF_WEEK)

            var strWeek = "요일"

            // The theme colour is reset on every bind before the Sunday check, so a recycled
            // holder does not keep red text from an earlier Sunday.
            dayNum?.setTextColor(context.resources.getColor(Extension.getResourceId(context,R.attr.attr_key02_subt04)))
            dayName?.setTextColor(context.resources.getColor(Extension.getResourceId(context,R.attr.attr_key02_subt04)))
            when (week) {
                1 -> {
                    strWeek = "일"
                    dayNum?.setTextColor(Color.RED)
                    dayName?.setTextColor(Color.RED)
                }
                2 -> strWeek = "월"
                3 -> strWeek = "화"
                4 -> strWeek = "수"
                5 -> strWeek = "목"
                6 -> strWeek = "금"
                7 -> strWeek = "토"
            }

            // Splits the ISO date text on dashes and takes part 2, the day of month; a day of 05
            // becomes 5, while 12 is left as it is.
            var decDay = LocalDate.parse(clickDay, DateTimeFormatter.ISO_DATE).toString()
            var strDate =
                decDay.split("-")[2] // 월, 일을 2자리 수 표현일 경우 0 표출 없게 한다( 01 -> 1 , 09 -> 9)
            val isTwoDigit = strDate.toInt() < 10
            if (isTwoDigit) {
                strDate = strDate.toInt().toString()
            }

            dayNum?.setText(strDate)
            dayName?.setText(strWeek)

            // ebookId!! throws if the book has no ebookId.
            if (cm.checkHidden(calendarBook.ebookId!!)) {
                // A hidden book shows only the first character of its name followed by an
                // ellipsis, with no author and a plain coloured cover under the lock icon.
                title?.setText(calendarBook.itemName.orEmpty().take(1) + "...")
                author?.setText("")
                bookCoverLock?.visibility = View.VISIBLE
                bookCover?.setImageDrawable(null)
                bookCover?.setBackgroundResource(R.color.sub_t_02)
            } else {
                // The visible branch resets the lock, title and author as well, because a recycled
                // holder may still show a hidden book.
                bookCoverLock?.visibility = View.GONE
                title?.setText(calendarBook.itemName)
                author?.setText(calendarBook.writeName)
                bookCover?.setImageUrl(
                    calendarBook.imgUrl,
                    R.drawable.img_info_1,
                    true,
                    R.color.sub_t_04_30,
                    5f
                )
            }

            itemView.setOnClickListener {
            }
        }

    }

}

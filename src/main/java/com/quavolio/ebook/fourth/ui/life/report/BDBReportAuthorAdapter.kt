/*
 * Lists recommended authors in a RecyclerView, one row per RecommendAuthorBook, in list order.
 * onBindViewHolder hands each item to its Holder, which fills three text views from the item's
 * fields. The click lambda given to the adapter is passed to each Holder when it is created.
 */
package com.quavolio.ebook.fourth.ui.life.report

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.life.api.RecommendAuthorBook

class BDBReportAuthorAdapter(val context: Context, val readInfoList: List<RecommendAuthorBook>, val mitemClick: (RecommendAuthorBook) -> Unit) :
        androidx.recyclerview.widget.RecyclerView.Adapter<BDBReportAuthorAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(context).inflate(R.layout.report_author_list_item, parent, false), mitemClick)
        return holder
    }

    override fun getItemCount(): Int {
        return readInfoList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Position comes from RecyclerView and is always below getItemCount, so indexing the list
        // directly is in range.
        holder.bind(readInfoList[position], this.context)
    }

    inner class Holder(itemView: View, private val itemClick: (RecommendAuthorBook) -> Unit) :
            androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        /**
         * These lookups return null if the inflated layout lacks the id, which is why bind guards
         * each one with ?.let.
         */
        val listNum = itemView.findViewById<TextView>(R.id.tv_Report_Author_List_Num)
        val authorName = itemView.findViewById<TextView>(R.id.tv_Report_Author_List_Name)
        val bookCount = itemView.findViewById<TextView>(R.id.tv_Report_Author_List_BookCount)

        fun bind(recommendAuthorBook: RecommendAuthorBook, context: Context) {
            listNum?.let {
                // seq is the row number shown to the user, taken from the data rather than from
                // the adapter position.
                it.text = recommendAuthorBook.seq.toString()
            }
            authorName?.let {
                it.text = recommendAuthorBook.authorName
            }
            bookCount?.let {
                // The count gets the 권 suffix, so authorCnt 5 shows "5권".
                it.text = recommendAuthorBook.authorCnt.toString() + "권"
            }

            // The click handler set here is empty, so the itemClick given to this Holder is never
            // called.
            itemView.setOnClickListener {
            }
        }
    }
}

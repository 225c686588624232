/*
 * Shows up to twelve TasteBook entries as rows that contain only a cover image, drawn from a list
 * that the caller can swap out. Each row's click handler first rebinds every row through
 * notifyDataSetChanged and then sends the clicked book to mitemClick. setList and getList give
 * direct access to the backing list.
 */
package com.quavolio.ebook.fourth.ui.life.report

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.GlideAsyncImageView
import com.quavolio.ebook.fourth.ui.life.api.TasteBook

class BDBReportTasteAdapter(val context: Context, var TasteBookList: List<TasteBook>, val mitemClick: (TasteBook?) -> Unit) : RecyclerView.Adapter<BDBReportTasteAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewTyp: Int): Holder {
        val v: View = LayoutInflater.from(context)
            .inflate(R.layout.report_taste_list_item, parent, false)
        val react: Holder = Holder(v, mitemClick)
        return  react
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(TasteBookList?.get(position),context)
    }

    // At most 12 books are shown
    override fun getItemCount(): Int {
        // The count is capped, so a list of 20 books shows only the first 12, while a list of 5
        // shows all 5.
        return when(TasteBookList == null){
            true -> 0
            false -> if(TasteBookList.size < 12) TasteBookList.size else 12
        }
    }

    fun getList() : List<TasteBook>?{
        return when(TasteBookList == null){
            true -> null
            false -> TasteBookList
        }
    }

    /**
     * A null argument keeps the current list. No change notification is sent here, so the caller
     * must refresh the adapter after replacing the list.
     */
    fun setList(arr: List<TasteBook>?){
        arr?.let {
            TasteBookList = arr
        }

    }


    inner class Holder(itemView: View?, val itemClick: (TasteBook?) -> Unit) : RecyclerView.ViewHolder(itemView!!) {

        private val itemCover: GlideAsyncImageView?


        init {
            itemCover = itemView!!.findViewById<GlideAsyncImageView?>(R.id.iv_taste_book_cover)
        }

        fun bind(listitem: TasteBook?,context: Context) {
            itemCover?.setImageUrl(listitem?.imageUrl,R.drawable.img_info_1,true,R.color.sub_t_04_30,5f)
            // The listener is set again on every bind, so a recycled row always reports the book
            // it currently shows.
            itemView.setOnClickListener {
                notifyDataSetChanged()
                itemClick(listitem)
            }

        }
    }


}

/*
 * Displays up to twelve review entries as a row of book covers in a RecyclerView. The adapter
 * inflates one layout per row. Its Holder loads each Aword's imageUrl through Glide, with a
 * placeholder taken from the theme. Tapping a row redraws the whole list, then hands that row's
 * Aword to the mitemClick callback supplied by the caller.
 */
package com.quavolio.ebook.fourth.ui.life.review

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.life.api.Aword
import com.quavolio.ebook.fourth.util.Extension

class BDBLifeBookReviewAdapter(val context: Context, var ReviewList: List<Aword>?,
                               val mitemClick: (Aword?) -> Unit )

    : RecyclerView.Adapter<BDBLifeBookReviewAdapter.Holder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val mLayoutInflater = LayoutInflater.from(context)
        val mView = mLayoutInflater.inflate(R.layout.readlife_review_list_item, parent, false)
        return Holder(mView, mitemClick)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(ReviewList?.get(position), context)

    }

    // Shows at most 12 reviews
    override fun getItemCount(): Int {
        // Caps the count: a list of 20 reports 12, a list of 5 reports 5, and a null list reports
        // 0, so onBindViewHolder only asks for positions the list holds.
        return ReviewList?.let { if(it.size < 12) it.size else 12 } ?: 0
    }

    inner class Holder(itemView: View, private val itemClick: (Aword?) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        private val itemCover = itemView.findViewById<ImageView>(R.id.iv_review_book_cover)


        fun bind(listitem: Aword?, context: Context) {
            // The placeholder drawable is resolved from the R.attr.attr_default_image theme
            // attribute, so it follows the active theme while the cover loads.
            GlideApp.with(itemView).load(listitem?.imageUrl).placeholder(Extension.getResourceId(itemView.context, R.attr.attr_default_image)).into(itemCover)
            itemView.setOnClickListener{
                // Rebinds every visible row before the callback runs.
                notifyDataSetChanged()
                itemClick(listitem)
            }
        }


    }
}

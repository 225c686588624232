/*
 * Lists review entries in a RecyclerView whose rows switch between two item layouts.
 * getItemViewType picks the layout from the row position, and onCreateViewHolder inflates it. The
 * Holder fills the cover, category, date and title from one Aword, and shows fixed placeholder
 * text when a field is null or empty. Tapping either the row or its underlined popup label passes
 * that Aword to the caller's callback.
 */
package com.quavolio.ebook.fourth.ui.life.review

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.life.api.Aword
import com.quavolio.ebook.fourth.ui.viewer.audio.BDBAudioUtils
import com.quavolio.ebook.fourth.util.Extension

class BDBLifeBookReviewDetailAdapter(val context: Context, var ReviewList: List<Aword>?,
                                     private val mitemClick: (Aword?) ->  Unit)

    : RecyclerView.Adapter<BDBLifeBookReviewDetailAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // View type 0 (even positions) takes the left layout, and any other value takes the right
        // one.
        val mView = if (viewType == 0) LayoutInflater.from(context).inflate(R.layout.readlife_review_detail_list_item_left, parent, false)
                    else LayoutInflater.from(context).inflate(R.layout.readlife_review_detail_list_item_right, parent, false)
        return Holder(mView, mitemClick)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(ReviewList?.get(position), context)
    }


    override fun getItemCount(): Int {
        return ReviewList?.size ?: 0
    }

    // Alternates between the left and right item layouts
    override fun getItemViewType(position: Int): Int {
        // Example: positions 0, 1, 2, 3 yield 0, 1, 0, 1, so consecutive rows switch layouts.
        return position % 2
    }

    inner class Holder(itemView: View, private val itemClick: (Aword?) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        val item = itemView.findViewById<ImageView>(R.id.iv_review_book_cover)
        private val itemCategory = itemView.findViewById<TextView>(R.id.tv_reviewDetail_Category)
        private val itemTime = itemView.findViewById<TextView>(R.id.tv_reviewDetail_Time)
        private val itemTitle = itemView.findViewById<TextView>(R.id.tv_reviewDetail_Title)
        private val itemShowPopup = itemView.findViewById<TextView>(R.id.tv_showPopup)

        fun bind(listitem: Aword?, context: Context) {

            GlideApp.with(itemView).load(listitem?.imageUrl).placeholder(Extension.getResourceId(itemView.context, R.attr.attr_default_image)).into(item)

            // A null item and a null or empty dispNm both give a length of 0, so both fall back to
            // the placeholder category text.
            itemCategory?.let { listitem?.dispNm.let { it2 -> if ((it2?.length ?: 0) > 0) it.setText(it2) else it.setText("카테고리명")  } }
            itemTime?.let {
                listitem?.regDts.let { it2 ->
                    if ((it2?.length ?: 0) > 0) {
                        // The non-empty check above guarantees the !! holds. The raw regDts string
                        // is reformatted by BDBAudioUtils.readLifeTransTime before display.
                        it.setText(BDBAudioUtils.readLifeTransTime(it2!!))
                    } else it.setText("등록일")
                }
            }
            // Html.fromHtml turns the u tag into an underline span, so the label is drawn
            // underlined.
            itemShowPopup?.setText(Html.fromHtml("<u>한줄평보기</u>"))

            itemTitle?.let { listitem?.goodsNm.let { it2 -> if ((it2?.length ?: 0) > 0) it.setText(it2) else it.setText("저자명")  } }

            itemView.setOnClickListener{
                // adapterPosition is NO_POSITION while the row is being removed or is not yet laid
                // out, and this check stops a tap in that window from firing the callback.
                if (adapterPosition != RecyclerView.NO_POSITION) itemClick(listitem)
            }
            // The popup label fires the same callback with the same item as a tap on the row
            // itself.
            itemShowPopup?.setOnClickListener{
                if (adapterPosition != RecyclerView.NO_POSITION) itemClick(listitem)
            }

        }

    }
}

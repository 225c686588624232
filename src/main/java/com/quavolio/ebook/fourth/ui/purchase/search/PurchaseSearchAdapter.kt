/*
 * Shows saved search-history rows in a RecyclerView, each with a title, a formatted date and a
 * remove button. The list arrives through setItems, and onBindViewHolder casts each entry to
 * SearchHistory before the view holder fills its views. Removing a row deletes it from the
 * adapter's own list and animates the removal. It then asks the SearchHistoryListInterFace to
 * delete the stored record by pk. Tapping a row instead reports its title to the
 * ItemOnClickListener.
 */
package com.quavolio.ebook.fourth.ui.purchase.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.SearchHistory
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.util.DateUtil

class PurchaseSearchAdapter(private val vm: SearchHistoryListInterFace?, private val listener: ItemOnClickListener) :
    RecyclerView.Adapter<PurchaseSearchAdapter.SearchHistoryViewHolder>() {
    /**
     * Shared by the adapter and its inner view holders; the remove handler casts it to MutableList
     * and deletes from it in place.
     */
    var data: List<Any?> = ArrayList()

    /**
     * Swaps the list without any notify call, so the RecyclerView redraws only after the caller
     * notifies it.
     */
    fun setItems(data : List<Any?>) {
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.search_history_item, parent, false)
        return SearchHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchHistoryViewHolder, position: Int) {
        // With no vm nothing is bound, because the remove button needs vm to delete the stored
        // record.
        vm ?: return
        if (data.size > position) {
            val searchHistory: SearchHistory = data[position] as SearchHistory
            holder.bind(searchHistory, vm, listener)
        }
    }

    override fun getItemCount(): Int {
        return data.count()
    }

    inner class SearchHistoryViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_title)
        val date: TextView = view.findViewById(R.id.tv_date)
        val remove: ImageButton = view.findViewById(R.id.btn_remove)

        fun bind(
            searchHistory: SearchHistory,
            vm: SearchHistoryListInterFace,
            listener: ItemOnClickListener
        ) {
            title.text = searchHistory.title
            date.text = DateUtil.getDateString(searchHistory.date, DateUtil.SEARCH_DATE_PATTERN)

            remove.setOnClickListener {
                // adapterPosition is NO_POSITION while the holder has no live position, for
                // example during a removal, so a repeated tap does nothing.
                val pos = adapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                (data as MutableList<Any?>).removeAt(pos)
                // The list is shortened before notifying, so getItemCount already matches the
                // removal.
                notifyItemRemoved(pos)
                vm.removeHistory(searchHistory.pk)
            }

            view.setOnClickListener {
                listener.onClicked(ClickListenerType.HistorySelect(searchHistory.title))
            }
        }
    }

    interface SearchHistoryListInterFace {
        fun removeHistory(pk: String): Boolean
    }
}

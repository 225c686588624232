/*
 * Shows a list of purchases in a RecyclerView using a single thumbnail layout. Every position
 * reports the THUMB_1_MODE_ITEM type, so onCreateViewHolder inflates that layout. onBindViewHolder
 * then hands the item, view model, click listener and disposables to PurchaseViewHolder.
 */
package com.quavolio.ebook.fourth.ui.purchase.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.purchase.PurchaseViewModel
import io.reactivex.disposables.CompositeDisposable

class PurchaseHorizontalAdapter(private val vm: PurchaseViewModel?,
    private val listener: ItemOnClickListener,
    private val compositeDisposable: CompositeDisposable)
    :RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data: List<Any> = ArrayList()

    /**
     * Swaps the list reference, and getItemCount and binding read whichever list is current.
     */
    fun setItems(data: List<Any>) {
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var view: View
        when (viewType) {
            Const.THUMB_1_MODE_ITEM -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.purchase_thumb_1view_item, parent, false)
                view.tag = Const.THUMB_1_MODE_ITEM
            }
        }
        return PurchaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Nothing is bound while the view model is null, which leaves the holder as inflated.
        vm?.let {

            if (data.size > position) {
                when (holder) {
                    is PurchaseViewHolder -> {
                        // Each element is cast to Purchase, so a non-Purchase entry at a bound
                        // position would throw ClassCastException.
                        holder.bind(data!![position] as Purchase, vm, listener, compositeDisposable )
                    }
                }
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        return Const.THUMB_1_MODE_ITEM
    }

    override fun getItemCount(): Int {
        return data!!.size
    }

}

/*
 * Shows purchases in a RecyclerView as list rows or two- or three-column thumbnails, mixed with
 * header rows. The data list holds HeaderItem and Purchase objects side by side. getItemViewType
 * maps each element to Const.HEADER or to the current mode, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder then casts the element and passes it, with vm and listener, to
 * its holder. A header that has children works as a collapsible favorites group: tapping it flips
 * its state and splices the children into or out of data right after position 0.
 */
package com.quavolio.ebook.fourth.ui.purchase.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.util.Extension

import io.reactivex.disposables.CompositeDisposable

class PurchaseListAdapter(
    private val vm: PurchaseListInterface?,
    private val listener: ItemOnClickListener,
    private val compositeDisposable: CompositeDisposable
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Each element must be a HeaderItem or a Purchase, because onBindViewHolder casts every
     * non-header element to Purchase.
     */
    var data: MutableList<Any> = mutableListOf()
    var lastFavoriteIndex: Int = 0
    /**
     * Also serves as the view type of every non-header row, so it must be LIST_MODE_ITEM,
     * THUMB_2_MODE_ITEM or THUMB_3_MODE_ITEM, or onCreateViewHolder throws.
     */
    private var mode: Int = Const.LIST_MODE_ITEM

    /**
     * Copies the list into a new mutable list, so later expand and collapse edits change only the
     * adapter's copy. No notify call is made here, so the caller must refresh the adapter.
     */
    fun setItems(data: List<Any>, mode: Int) {
        this.data = data.toMutableList()
        this.mode = mode
    }

    /**
     * Changes the view type of every Purchase row, but rows already bound keep their layout until
     * the adapter is notified.
     */
    fun setMode(mode: Int) {
        this.mode = mode
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val headerTitle = itemView.findViewById<TextView>(R.id.tv_header_label)
        private val line = itemView.findViewById<View>(R.id.header_line)
        private val arrow = itemView.findViewById<View>(R.id.iv_arrow)
        /**
         * A header without children gets a count title chosen by vm.getHeaderType(), with the
         * arrow and line hidden. A header with children is the favorites header: it shows the
         * arrow and line, and its state must be non-null or the !! throws.
         */
        fun bind(headerItem: HeaderItem, vm: PurchaseListInterface) {
            val children = headerItem.children
            if (children == null || children.isEmpty()) {
                arrow.visibility = View.GONE
                line.visibility = View.GONE
                when (vm.getHeaderType()) {
                    PurchaseHeaderType.READING -> headerTitle.text = itemView.context.getString(
                        R.string.purchase_reading_header,
                        Extension.getNumberFormat(headerItem.count)
                    )
                    PurchaseHeaderType.SEARCH -> headerTitle.text = itemView.context.getString(
                        R.string.purchase_search_header,
                        Extension.getNumberFormat(headerItem.count)
                    )
                    PurchaseHeaderType.SHELF -> headerTitle.text = itemView.context.getString(
                        R.string.purchase_shelf_header,
                        Extension.getNumberFormat(headerItem.count)
                    )
                    // FREE uses a fixed label without the count. ALL, and any other type, falls to
                    // the all-purchases header with the count.
                    PurchaseHeaderType.FREE -> headerTitle.text =
                        itemView.context.getString(R.string.purchase_free_label)
                    else -> headerTitle.text = itemView.context.getString(
                        R.string.purchase_all_header,
                        Extension.getNumberFormat(headerItem.count)
                    )
                }
            } else {
                arrow.visibility = View.VISIBLE
                line.visibility = View.VISIBLE
                headerTitle.text = itemView.context.getString(R.string.purchase_favorite_header)
                when (headerItem.state!!) {
                    HeaderItem.STATE.OPEN -> arrow.isSelected = true
                    HeaderItem.STATE.CLOSED -> arrow.isSelected = false
                    else -> {
                    }
                }
                // Toggles OPEN to CLOSED, and any state that is not OPEN becomes OPEN. It then
                // applies the new state to data through initChildren.
                itemView.setOnClickListener {
                    // 상태 변경하고
                    // children을 붙이고
                    if (headerItem.state == HeaderItem.STATE.OPEN) {
                        headerItem.state = HeaderItem.STATE.CLOSED
                    } else {
                        headerItem.state = HeaderItem.STATE.OPEN
                    }
                    initChildren(headerItem.state, headerItem)
                }
            }
        }

        /**
         * Assumes the header sits at position 0 and its children occupy positions 1..n while open.
         * For example, opening with three children inserts them at 1, 2 and 3; index ends at 4, so
         * notifyItemRangeInserted(1, 3) is sent.
         */
        fun initChildren(state: HeaderItem.STATE?, headerItem: HeaderItem) {
            when (state) {
                HeaderItem.STATE.OPEN -> {
                    arrow.isSelected = true
                    var index = 1

                    headerItem.children.forEach {
                        data.add(index, it)
                        index++
                    }
                    notifyItemRangeInserted(1, index - 0 - 1)
                }
                HeaderItem.STATE.CLOSED -> {
                    arrow.isSelected = false
                    var index = 1
                    // Removes each child by equality, taking its first match in data, then reports
                    // positions 1..n as removed. The reported range matches only when the children
                    // are the items directly after the header.
                    headerItem.children.forEach {
                        data.remove(it)
                        index++
                    }
                    notifyItemRangeRemoved(1, index - 0 - 1)
                }
                else -> {
                }
            }
        }
    }

    /**
     * viewType comes from getItemViewType; any value other than the four handled here throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        return when (viewType) {
            Const.HEADER -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.purchase_list_header, parent, false)
                HeaderViewHolder(view)
            }
            Const.LIST_MODE_ITEM -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.purchase_list_view_item, parent, false)
                PurchaseViewHolder(view)
            }
            Const.THUMB_2_MODE_ITEM -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.purchase_thumb_2view_item, parent, false)
                PurchaseThumbViewHolder(view)
            }
            Const.THUMB_3_MODE_ITEM -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.purchase_thumb_3view_item, parent, false)
                PurchaseThumb3ViewHolder(view)
            }
            else -> {
                throw UninitializedPropertyAccessException("lateinit property view has not been initialized")
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Without vm no row is bound, and the size check skips any position past the end of data.
        if (vm == null) return
        if (data.size > position) {
            when (holder) {
                is HeaderViewHolder -> holder.bind(data[position] as HeaderItem, vm)
                is PurchaseViewHolder -> holder.bind(
                    data[position] as Purchase,
                    vm,
                    listener,
                    compositeDisposable
                )
                is PurchaseThumbViewHolder -> holder.bind(
                    data[position] as Purchase,
                    vm,
                    listener,
                    compositeDisposable
                )
                is PurchaseThumb3ViewHolder -> holder.bind(
                    data[position] as Purchase,
                    vm,
                    listener
                )
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (data[position] is HeaderItem) {
            Const.HEADER
        } else {
            mode
        }
    }

    /**
     * Callback passed to every holder; within this adapter only getHeaderType is called, to pick
     * the header title.
     */
    interface PurchaseListInterface {
        fun getBookmarkExist(purchase: Purchase): Boolean
        fun getLastOrderChild(purchase: Purchase): Purchase?
        fun getCountOfChildren(purchase: Purchase): Int
        fun getHeaderType(): PurchaseHeaderType
    }

    enum class PurchaseHeaderType {
        READING, SEARCH, ALL, SHELF, FREE
    }

}

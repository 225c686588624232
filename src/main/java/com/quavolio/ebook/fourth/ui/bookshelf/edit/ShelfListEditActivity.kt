/*
 * Shows the user's shelves in a reorderable list where purchase-type shelves can be checked and
 * then deleted. The activity owns the selection list and the drag flag, and the inner adapter
 * reads and changes both. A long-press isn't needed: touching a row's handle starts an
 * ItemTouchHelper drag, each move swaps two shelves through the view model, and clearing the view
 * ends the drag. Data-change events from the view model refresh the whole list only when no drag
 * is in progress.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.edit

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.ItemTouchHelperCallback
import com.quavolio.ebook.fourth.ui.OnItemMoveListener
import com.quavolio.ebook.fourth.ui.OnStartDragListener
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.bookshelf.ShelfViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_shelf_edit_list.*

class ShelfListEditActivity: Yes24Activity(), View.OnClickListener, OnStartDragListener {

    private lateinit var shelfViewModel: ShelfViewModel
    // Shelves currently checked for deletion; rows are ticked from this list on each bind, so it
    // must be updated before notifying the adapter.
    private var deleteList: MutableList<Shelf> = mutableListOf()
    // Created in onCreate from a callback wrapping the adapter; onStartDrag relies on it being
    // initialised first.
    private lateinit var mItemTouchHelper: ItemTouchHelper
    private lateinit var shelfEditListAdapter: ShelfEditListAdapter

    // While an item is being dragged, data change notifications do not refresh the list
    var isDrag = false

    // Binds the view model's shelves to rows and receives move and clear callbacks from the touch
    // helper.
    inner class ShelfEditListAdapter(val startDragListner: OnStartDragListener): RecyclerView.Adapter<ShelfEditListAdapter.ViewHolder>(), OnItemMoveListener {

        /**
         * Runs when a drag finishes: hides the marker line shown on touch-down and clears isDrag
         * so later data changes refresh the list again; a null holder throws.
         */
        override fun onClearView(viewHolder: RecyclerView.ViewHolder?) {
            viewHolder!!.itemView.findViewById<View>(R.id.top_line).visibility = View.GONE
            isDrag = false
        }

        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            // Swaps the two shelves in the view model, then animates only that move; with no data
            // the move is ignored.
            shelfViewModel.data?.let { data ->
                shelfViewModel.swapShelfIndex(data[fromPosition], data[toPosition])
                notifyItemMoved(fromPosition, toPosition)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShelfEditListAdapter.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_shelf_edit, parent, false)
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // Returns zero while the view model has no data, so an empty list shows.
            return shelfViewModel.data?.size ?: 0
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: ShelfEditListAdapter.ViewHolder, position: Int) {
            shelfViewModel.data?.let { data ->
                val shelf = data.get(position)
                if (shelf != null) {
                    // Only purchase-type shelves can be checked or clicked; other types stay
                    // visible but disabled.
                    holder.cbShelfEditCheck.isEnabled = shelf.type == ShelfType.PURCHASE.ordinal
                    holder.mView.isEnabled = shelf.type == ShelfType.PURCHASE.ordinal
                    holder.cbShelfEditCheck.isChecked = deleteList.contains(shelf)
                    holder.mView.setOnClickListener {
                        // Uses adapterPosition read at click time rather than the bound position,
                        // so the refreshed row stays correct after drag moves.
                        addCheckList(shelf, holder.adapterPosition)
                    }
                    holder.cbShelfEditCheck.setOnClickListener {
                        addCheckList(shelf, holder.adapterPosition)
                    }
                    GlideApp.with(holder.mView).load(shelf.thumbnailPath).into(holder.ivShelfEditImage)
                    holder.ivShelfEditTitle.text = shelf.name
                    // Returns false, so the touch is not consumed; ACTION_DOWN both shows the
                    // marker line and starts the drag before isDrag is set.
                    holder.ivShelfEditSort.setOnTouchListener { view, event ->
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            holder.mView.findViewById<View>(R.id.top_line).visibility = View.VISIBLE
                            startDragListner.onStartDrag(holder)
                            isDrag = true
                        }
                        false
                    }
                }
            }
        }

        /**
         * Looks up the row's child views once when the holder is created.
         */
        inner class ViewHolder(val mView: View): RecyclerView.ViewHolder(mView) {
            val cbShelfEditCheck: CheckBox = mView.findViewById(R.id.cb_shelf_edit_check)
            val ivShelfEditImage: ImageView = mView.findViewById(R.id.iv_shelf_edit_image)
            val ivShelfEditTitle: TextView = mView.findViewById(R.id.tv_shelf_edit_title)
            val ivShelfEditSort: ImageView = mView.findViewById(R.id.iv_shelf_edit_sort)
        }

    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shelf_edit_list)

        // Created before the adapter and the subscription, since both read this view model.
        shelfViewModel = ShelfViewModel()
        shelfViewModel.dataChange
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Skipped while dragging, so a refresh cannot reset rows mid-move.
                    if(!isDrag) {
                        shelf_list.adapter?.notifyDataSetChanged()
                    }
                })
                .disposeBy(compositeDisposable)


        shelfEditListAdapter = ShelfEditListAdapter(this)
        mItemTouchHelper = ItemTouchHelper(ItemTouchHelperCallback(shelfEditListAdapter))
        mItemTouchHelper.attachToRecyclerView(shelf_list)

        with(shelf_list) {
            if (this is RecyclerView) {
                layoutManager = LinearLayoutManager(context)
                adapter = shelfEditListAdapter
            }
        }

        tv_toolbar_title.text = "책장편집"

        iv_toolbar_close.setOnClickListener(this)
        // Checking replaces the selection with every purchase-type shelf; unchecking empties it;
        // both redraw all rows.
        cb_select_all.setOnCheckedChangeListener { compoundButton, isChange ->
            if(isChange) {
                deleteList.clear()
                shelfViewModel.data?.filter { it.type == ShelfType.PURCHASE.ordinal }?.let { deleteList.addAll(it) }
            } else {
                deleteList.clear()
            }
            shelfEditListAdapter.notifyDataSetChanged()
        }

        btn_delete_shelf.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when(v) {
            iv_toolbar_close -> {
                finish()
            }

            btn_delete_shelf -> {
                // An empty selection shows a notice instead of the delete prompt.
                if(deleteList.isEmpty()) {
                    showConfirmDialog(R.string.ml_alert_008)
                } else {
                    showAlertDialog(R.string.ml_alert_006) {
                        // Deletes only when the prompt returns true; the selection is cleared
                        // after being passed to the view model.
                        if(it){
                            shelfViewModel.deleteShelf(deleteList)
                            deleteList.clear()
                            Toast.makeText(this@ShelfListEditActivity, R.string.ml_alert_007, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

            }
        }
    }

    override fun onStartDrag(holder: RecyclerView.ViewHolder?) {
        // Called from the row's touch handler; a null holder throws.
        mItemTouchHelper.startDrag(holder!!)
    }

    // Toggles the shelf in the selection by list membership and redraws just that row, e.g.
    // tapping a checked shelf at position 3 unchecks it and rebinds row 3.
    fun addCheckList(shelf: Shelf, position: Int) {
        if(deleteList.contains(shelf)) {
            deleteList.remove(shelf)
        } else {
            deleteList.add(shelf)
        }

        shelfEditListAdapter.notifyItemChanged(position)
    }

}

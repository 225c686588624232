/*
 * Lets the user select books on one shelf, reorder them by dragging and delete or move the
 * selection. onCreate reads the shelf key from the "KEY_PK" extra, and each dataChange emission on
 * the main thread reloads that shelf's purchases into both the activity and the inner adapter.
 * checkList is the shared selection. Row taps toggle single entries, the select-all box replaces
 * or clears it, and every change ends in buttonEnable. The delete and move buttons act on
 * checkList and then clear it. Dragging runs from the sort handle through onStartDrag to the
 * ItemTouchHelper, and the adapter, wrapped in the ItemTouchHelperCallback, handles onItemMove and
 * onClearView.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.ItemTouchHelperCallback
import com.quavolio.ebook.fourth.ui.MiddleMultilineTextView
import com.quavolio.ebook.fourth.ui.OnItemMoveListener
import com.quavolio.ebook.fourth.ui.OnStartDragListener
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.bookshelf.ShelfViewModel
import com.quavolio.ebook.fourth.ui.purchase.detail.ShelvesDialogFragment
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.getNumberFormat
import com.quavolio.ebook.fourth.util.isDefaultShelf
import com.quavolio.ebook.fourth.util.isPurchaseShelf
import com.quavolio.ebook.fourth.util.swap

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_shelf_purchase_edit.*

class ShelfPurchaseEditActivity : Yes24Activity(), OnStartDragListener, View.OnClickListener {

    private lateinit var shelfPurchaseEditListAdapter: ShelfPurchaseEditListAdapter
    private var shelf: Shelf? = null
    private lateinit var shelfViewModel: ShelfViewModel
    private lateinit var mItemTouchHelper: ItemTouchHelper
    // The selected purchases, matched with contains and remove, so equality of Purchase decides
    // which rows count as checked.
    private var checkList = mutableListOf<Purchase>()
    // Purchases last loaded for the shelf; empty until the first dataChange emission, so
    // select-all before then selects nothing.
    private var purchases: List<Purchase> = listOf()
    // Set on ACTION_DOWN on a row's sort handle and reset in onClearView.
    internal var isDrag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shelf_purchase_edit)

        shelfViewModel = ShelfViewModel()

        // Without the extra, shelf stays null: the dataChange handler then does nothing and the
        // move button never enables.
        intent.getStringExtra("KEY_PK")?.let {
            shelf = shelfViewModel.getShelf(it)
        }

        shelfViewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                shelf?.apply {
                    // A shelf that is no longer valid is not reloaded, so the list keeps its last
                    // contents.
                    if (!isValid) return@subscribe
                    this@ShelfPurchaseEditActivity.purchases = shelfViewModel.getShelfPurchase(this)
                    shelfPurchaseEditListAdapter.setItems(this@ShelfPurchaseEditActivity.purchases)
                }
            }.disposeBy(compositeDisposable)

        shelfPurchaseEditListAdapter = ShelfPurchaseEditListAdapter(this)

        // The callback is built from the adapter, so drag moves and drag end reach onItemMove and
        // onClearView below.
        val callback: ItemTouchHelper.Callback = ItemTouchHelperCallback(shelfPurchaseEditListAdapter)
        mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper.attachToRecyclerView(rc_shelf_purchase_list)

        rc_shelf_purchase_list?.let {
            with(it) {
                layoutManager = LinearLayoutManager(context)
                adapter = shelfPurchaseEditListAdapter
            }
        }


        tv_toolbar_title.text = "책 편집"

        iv_toolbar_close.setOnClickListener(this)

        // Checking selects every current purchase. Unchecking clears the whole
        // selection, including rows picked one by one.
        cb_select_all.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                addCheckList(purchases)
            } else {
                addCheckList(null)
            }
        }

        btn_delete_shelf_purchase.setOnClickListener(this)
        btn_move_shelf_purchase.setOnClickListener(this)

        // Only the default shelf type relabels the buttons; other types keep the layout's texts.
        shelf?.apply {
            if (type == ShelfType.DEFAULT.ordinal) {
                btn_delete_shelf_purchase.text = getString(R.string.remove_file)
                btn_move_shelf_purchase.text = getString(R.string.add_to_shelf)
            }
        }
        // Nothing is selected yet, so this starts both buttons disabled.
        buttonEnable()
    }

    override fun onClick(v: View?) {
        when(v) {
            iv_toolbar_close -> {
                finish()
            }
            btn_delete_shelf_purchase -> {
                // The default shelf deletes downloaded files after a confirmation; any other shelf
                // removes the books from itself at once.
                if (shelf.isDefaultShelf()) {
                    deleteDownloadFile() // 다운로드 파일 삭제
                } else {
                    deletePurchaseInShelf() // 책장에서 삭제
                }
            }
            btn_move_shelf_purchase -> {
                // With no shelves to move into, an alert is shown instead of the dialog; if data
                // is null, nothing happens.
                if (shelfViewModel.isShelfEmpty()) {
                    AlertBuilder.showEmptyShelf(this)
                } else {
                    shelfViewModel.data?.let { shelfList ->
                        ShelvesDialogFragment().run {
                            arguments = Bundle().apply {
                                // The current shelf's key goes to the dialog, null when no shelf
                                // was loaded.
                                putString("KEY_CURRENT_SHELF_PK", shelf?.pk)
                            }
                            setPurchaseList(checkList)
                            itemOnClickListener = (object : ItemOnClickListener {
                                override fun onClicked(clicked: ClickListenerType) {
                                    if (clicked is ClickListenerType.PurchaseMove) {
                                        // The shelf's deletion runs before addCheckList(null),
                                        // because clearing first would hand it an empty checkList.
                                        // Only when isPurchaseShelf holds are the books also
                                        // removed from the current shelf.
                                        if (shelf.isPurchaseShelf()) {
                                            shelf?.let {
                                                shelfViewModel.deletePurchaseInShelf(it, checkList)
                                            }
                                        }
                                        //전체선택 해제
                                        addCheckList(null)
                                    }
                                }
                            })
                            show(supportFragmentManager, tag)
                        }
                    }
                }
            }
        }
    }

    // checkList is used for the deletion before it is cleared; the toast shows even when shelf is
    // null and nothing was deleted.
    private fun deletePurchaseInShelf() {
        shelf?.let {
            shelfViewModel.deletePurchaseInShelf(it, checkList)
        }
        addCheckList(null)
        Toast.makeText(this,"책이 삭제되었습니다.", Toast.LENGTH_SHORT).show()
    }

    // The deletion runs only inside the confirmation callback, and the selection is not cleared
    // here.
    private fun deleteDownloadFile() {
        AlertBuilder.showDeleteAlertDialog(this) {
            shelfViewModel.deleteDownloadFile(checkList)
        }
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        mItemTouchHelper.startDrag(viewHolder!!)
    }

    // Toggles one purchase: tapping the same row twice adds and then removes it. Only that row is
    // rebound, then the buttons are updated.
    internal fun addCheckList(purchase: Purchase, position: Int) {
        if(checkList.contains(purchase)) {
            checkList.remove(purchase)
        } else {
            checkList.add(purchase)
        }
        buttonEnable()
        shelfPurchaseEditListAdapter.notifyItemChanged(position)
    }

    // A list replaces the selection, and null clears it.
    private fun addCheckList(purchaseList: List<Purchase>?) {
        // apply returns the non-null list, so run executes only for null. Passing [A, B] copies
        // its elements, so later changes to purchases do not alter the selection.
        purchaseList?.apply {
            checkList.clear()
            checkList.addAll(this)
        } ?: run {
            checkList.clear()
        }
        // Every row is rebound so each checkbox matches the new selection.
        rc_shelf_purchase_list.adapter?.notifyDataSetChanged()
        buttonEnable()
    }

    private fun buttonEnable() {
        // Delete needs at least one selected book; move also requires a PURCHASE or DEFAULT shelf
        // type. Two books selected on a shelf of another type enable delete only.
        btn_delete_shelf_purchase.isEnabled = checkList.size > 0

        btn_move_shelf_purchase.isEnabled = false
        if (checkList.size > 0) {
            if (shelf?.type == ShelfType.PURCHASE.ordinal || shelf?.type == ShelfType.DEFAULT.ordinal) {
                btn_move_shelf_purchase.isEnabled = true
            }
        }
    }

    inner class ShelfPurchaseEditListAdapter(val startDragListner: OnStartDragListener)
        : RecyclerView.Adapter<ShelfPurchaseEditListAdapter.ViewHolder>(), OnItemMoveListener {

        /**
         * Row order as displayed; onItemMove reorders this list and leaves the activity's
         * purchases as loaded.
         */
        var data: List<Purchase> = listOf()

        fun setItems(data: List<Purchase>) {
            this.data = data
            notifyDataSetChanged()
        }

        /**
         * The new order is saved in the view model before the row is animated. Both positions are
         * adapter positions within data; the shelf swaps the books found there in its own list.
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            shelf?.apply {
                // indexOf maps rows to positions in the shelf's own list. With data [A, B] and
                // shelf.purchases [B, A], moving row 0 to 1 passes 1 and 0.
                shelfViewModel.swapShelfPurchaseIndex(this, this.purchases.indexOf(data[fromPosition]), this.purchases.indexOf(data[toPosition]))
            }
            // Copying before the swap keeps the list given to setItems, which is the activity's
            // purchases, from being changed in place.
            data = data.toMutableList().apply { swap(fromPosition, toPosition) }
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_shelf_purchae_edit, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            // An invalid item leaves the holder showing whatever it was last bound to.
            if (!item.isValid) return

            item?.let { purchase ->
                holder.apply {
                    cbShelfPurchaseEditCheck.isChecked = checkList.contains(purchase)

                    // The listener captures the position from this bind and passes it to
                    // addCheckList to rebind the row.
                    val mListener = View.OnClickListener {
                        addCheckList(purchase, position)
                    }
                    mView.setOnClickListener(mListener)
                    cbShelfPurchaseEditCheck.setOnClickListener(mListener)

                    ivShelfPurchaseEditImage.apply {
                        Extension.loadCoverImage(this, purchase)
                    }
                    // Each branch sets every visibility and the title, because holders are reused
                    // for other purchases. A locked title "Moby" shows as "M...".
                    if(purchase.isLock) {
                        fl_secret.visibility = View.VISIBLE
                        ivShelfPurchaseEditImage.visibility = View.INVISIBLE
                        tvShelfPurchaseEditTitle.apply {
                            text = "${purchase.title?.take(1)}..."
                        }
                    } else {
                        fl_secret.visibility = View.GONE
                        ivShelfPurchaseEditImage.visibility = View.VISIBLE
                        tvShelfPurchaseEditTitle.apply {
                            text = purchase.title
                        }
                    }
                    // A series row shows its child count and, when a last-order child exists, that
                    // child's cover over the one loaded above.
                    if(purchase.isSeriesMeta) {
                        count.visibility = View.VISIBLE
                        count.text = getString(R.string.purchase_detail_count, shelfViewModel.getCountOfChildren(purchase).getNumberFormat())
                        shelfViewModel.getLastOrderChild(purchase)?.let {
                            Extension.loadCoverImage(ivShelfPurchaseEditImage, it)
                        }
                    } else {
                        count.visibility = View.GONE
                    }

                    // Touching the sort handle shows the top line and starts dragging the row
                    ivShelfPurchaseEditSort.setOnTouchListener { _, event ->
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            isDrag = true
                            // The top line stays visible until onClearView hides it at the end of
                            // the drag.
                            val topLine = mView.findViewById<View>(R.id.top_line)
                            topLine.visibility = View.VISIBLE
                            startDragListner.onStartDrag(holder)
                        }
                        // Returning false leaves the touch unconsumed, so the row's other touch
                        // handling still receives it.
                        false
                    }
                }

            }
        }

        inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            val cbShelfPurchaseEditCheck: CheckBox = mView.findViewById(R.id.cb_shelf_purchase_edit_check)
            val ivShelfPurchaseEditImage: ImageView = mView.findViewById(R.id.iv_shelf_purchase_edit_image)
            val tvShelfPurchaseEditTitle: MiddleMultilineTextView = mView.findViewById(R.id.tv_shelf_purchase_edit_title)
            val ivShelfPurchaseEditSort: ImageView = mView.findViewById(R.id.iv_shelf_purchase_edit_sort)
            val fl_secret: FrameLayout = mView.findViewById(R.id.fl_secret_area)
            val count: TextView = mView.findViewById(R.id.tv_count)
        }

        /**
         * Ends a drag: clears isDrag and hides the top line shown when the drag started; a null
         * holder throws.
         */
        override fun onClearView(viewHolder: RecyclerView.ViewHolder?) {
            Log.i("yes24ebook", "onClearView")
            isDrag = false
            val topLine = viewHolder!!.itemView.findViewById<View>(R.id.top_line)
            topLine.visibility = View.GONE
        }

    }
}

/*
 * Lets the user pick one purchase-type shelf and move the given purchases into it. The caller must
 * call setPurchaseList before the fragment is created. It may also pass the current shelf's pk
 * under KEY_CURRENT_SHELF_PK to disable that shelf's row. Shelves arrive through the
 * ShelfViewModel's dataChange stream, which refreshes the inner adapter. Row taps record
 * selectedPosition, and the apply button inserts the purchases into that shelf, notifies
 * itemOnClickListener and dismisses; the view model is finalized on dismiss.
 */
package com.quavolio.ebook.fourth.ui.purchase.detail

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.Yes24BottomSheetDialogFragment
import com.quavolio.ebook.fourth.ui.bookshelf.ShelfViewModel

import io.reactivex.android.schedulers.AndroidSchedulers

class ShelvesDialogFragment : Yes24BottomSheetDialogFragment() {

    /**
     * Kept only in memory, not in arguments, and set by the caller through setPurchaseList.
     */
    private var purchaseList: List<Purchase>? = null

    fun setPurchaseList(purchaseList: List<Purchase>) {
        this.purchaseList = purchaseList
    }

    private var viewModel: ShelfViewModel? = null
    private lateinit var shelvesAdapter: ShelvesApdater
    private var currentShelfPk: String? = null

    /**
     * -1 means no shelf is chosen yet; otherwise it holds the adapter position of the row last
     * tapped, read by both the apply button and each row's bind.
     */
    var selectedPosition = -1

    var itemOnClickListener : ItemOnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing or empty list requests dismissal, and the rest of onCreate still runs, so the
        // view model and adapter are still assigned.
        if (purchaseList == null || purchaseList!!.isEmpty()) dismiss()

        // A new view model is built for each fragment instance rather than taken from a provider,
        // and it is released in onDismiss.
        viewModel = ShelfViewModel(ShelfType.PURCHASE.type)
        shelvesAdapter = ShelvesApdater()

        arguments?.let {
            currentShelfPk = it.getString("KEY_CURRENT_SHELF_PK", null)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.purchase_detail_shelves, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The subscription is registered with compositeDisposable, and the adapter is attached to
        // the list before bindUI wires the buttons.
        bindSubject()
        bindAdapter()
        bindUI()
    }

    private fun bindSubject(){
        viewModel?.let {
            it.dataChange.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Reads viewModel.data instead of the emitted value; a null list leaves the
                    // adapter's current rows untouched, as setItems ignores null.
                    shelvesAdapter.setItems(viewModel?.data)
                }.disposeBy(compositeDisposable)
        }
    }

    private fun bindAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rv_shelves).apply {

            layoutManager = LinearLayoutManager(context)
            adapter = shelvesAdapter
        }
    }

    private fun bindUI() {
        // title
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.choice_shelf)

        // btn_apply
        requireView().findViewById<Button>(R.id.btn_apply).setOnClickListener {
            when {
                // Nothing chosen yet: show a hint and keep the sheet open.
                selectedPosition == -1 -> {
                    Toast.makeText(requireContext(), getString(R.string.choice_shelf_msg), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                else -> {
                    // The insert and the PurchaseMove callback need a non-null purchaseList. The
                    // toast and the dismissal follow whenever a shelf is found at the chosen
                    // position.
                    shelvesAdapter.getItem(selectedPosition)?.let { shelf ->
                        purchaseList?.let {
                            viewModel?.insertPurchaseInShelf(shelf, it)

                            itemOnClickListener?.onClicked(ClickListenerType.PurchaseMove(it))
                        }

                        Toast.makeText(requireContext(), getString(R.string.add_shelf_toast), Toast.LENGTH_SHORT).show()

                        dismiss()
                    }
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Releases the view model created in onCreate, whichever control closed the sheet.
        viewModel?.finalize()
    }

    inner class ShelvesApdater : RecyclerView.Adapter<ShelvesApdater.ViewHolder>() {

        var data: List<Shelf> = emptyList()

        fun setItems(items: List<Shelf>?) {

            items?.let {
                data = it

                notifyDataSetChanged()
            }
        }

        fun getItem(index: Int) : Shelf? = data[index]

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): ViewHolder {
            return ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.purchase_detail_shelves_item, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Guards against binding a position beyond the current list.
            if (data.size > position) holder.bind(data[position])
        }

        override fun getItemCount(): Int {
            return data.size
        }

        inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

            private val shelfName: TextView = view.findViewById(R.id.tv_shelf_name)
            private val check: ImageView = view.findViewById(R.id.iv_check)

            fun bind(shelf: Shelf) {

                shelfName.text = shelf.name

                // Compares the saved selection with this holder's position. For example, with
                // selectedPosition 2, only the third row shows the check and is marked selected.
                when(selectedPosition) {
                    adapterPosition -> {
                        check.visibility = View.VISIBLE
                        view.isSelected = true
                    }
                    else -> {
                        check.visibility = View.GONE
                        view.isSelected = false
                    }
                }

                currentShelfPk?.let {

                    // Disables the row whose pk equals the current shelf's. When no pk was passed,
                    // each row's enabled state is left as it is.
                    view.isEnabled = it != shelf.pk
                }

                view?.setOnClickListener {
                    // Stores the tapped position and redraws every row, so the previous check is
                    // cleared and the new one shown.
                    selectedPosition = adapterPosition
                    notifyDataSetChanged()
                }
            }
        }
    }
}

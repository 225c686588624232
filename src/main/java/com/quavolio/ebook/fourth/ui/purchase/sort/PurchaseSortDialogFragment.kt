/*
 * Bottom-sheet dialog that lets the user pick a sort type for a purchase list and publishes the
 * choice. newInstance stores a caller string and a PurchaseSort in the arguments, and onCreate
 * reads them back. onViewCreated checks the button for the current type before it attaches any
 * listeners. A pick writes the new type into that PurchaseSort, emits it with the caller on a
 * shared subject, and closes the dialog.
 */
package com.quavolio.ebook.fourth.ui.purchase.sort

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24BottomSheetDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.meta.PurchaseMetaViewModel
import com.quavolio.ebook.fourth.ui.purchase.sort.SortType.*

import io.reactivex.subjects.PublishSubject

class PurchaseSortDialogFragment : Yes24BottomSheetDialogFragment() {

    companion object {
        private const val KEY_CALLER = "KEY_CALLER"
        private const val KEY_SORT = "KEY_SORT"

        /**
         * Shared by all instances, so subscribers tell requests apart by the caller string in the
         * pair. As a PublishSubject, it reaches only observers subscribed when the value is
         * emitted.
         */
        val sortSubject = PublishSubject.create<Pair<String?, PurchaseSort>>()

        fun newInstance(caller: String, sort: PurchaseSort) =
            PurchaseSortDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_CALLER, caller)
                    putParcelable(KEY_SORT, sort)
                }
            }
    }

    private var caller: String? = null
    private var sort: PurchaseSort? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the dialog closes at once, and the selection steps skip their work
        // while sort stays null.
        arguments?.let { b ->
            caller = b.getString(KEY_CALLER)
            sort = b.getParcelable(KEY_SORT)
        } ?: dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.purchase_sort, container)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: checking a button before the checked-change listener exists keeps the
        // initial selection from emitting a sort and dismissing the dialog.
        initSortType()
        bindUI()
    }


    /**
     * FAVORITE_DATE and READING have no button here, so they fall to the empty else branch and
     * leave nothing checked.
     */
    private fun initSortType() {
        sort?.sortType?.let {
            when (it) {
                SERIES_ASC -> {
                    requireView().findViewById<RadioButton>(R.id.rb_sort_series_asc).isChecked = true
                }
                SERIES_DESC -> {
                    requireView().findViewById<RadioButton>(R.id.rb_sort_series_desc).isChecked = true
                }
                ORDER_DESC -> {
                    requireView().findViewById<RadioButton>(R.id.rb_sort_order_desc).isChecked = true
                }
                ORDER_ASC -> {
                    requireView().findViewById<RadioButton>(R.id.rb_sort_order_asc).isChecked = true
                }
                READ_DATE -> {
                    requireView().findViewById<RadioButton>(R.id.rb_sort_read_date).isChecked = true
                }
                DOWNLOAD_DATE -> {
                    requireView().findViewById<RadioButton>(R.id.rb_sort_download_date).isChecked = true
                }
                RENT_LIMIT -> {
                    requireView().findViewById<RadioButton>(R.id.rb_sort_rent_limit).isChecked = true
                }
                TITLE -> {
                    requireView().findViewById<RadioButton>(R.id.rb_sort_title).isChecked = true
                }
                AUTHOR -> {
                    requireView().findViewById<RadioButton>(R.id.rb_sort_author).isChecked = true
                }
                else -> {

                }
            }
        }
    }



    private fun bindUI() {
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.sort)

        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            dismiss()
        }

        // PurchaseMetaViewModel's class name as caller shows the series options without rent
        // limit, title and author. Any other caller, null included, gets the reverse.
        if (caller == PurchaseMetaViewModel::class.java.name) {
            requireView().findViewById<RadioButton>(R.id.rb_sort_rent_limit).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.rb_sort_title).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.rb_sort_author).visibility = View.GONE
        } else {
            requireView().findViewById<RadioButton>(R.id.rb_sort_series_asc).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.rb_sort_series_desc).visibility = View.GONE
        }

        requireView().findViewById<RadioGroup>(R.id.rg_sort).setOnCheckedChangeListener { _, checkedId ->
            sort?.let {
                with(it) {
                    when (checkedId) {
                        R.id.rb_sort_series_asc -> sortType = SERIES_ASC
                        R.id.rb_sort_series_desc -> sortType = SERIES_DESC
                        R.id.rb_sort_order_desc -> sortType = ORDER_DESC
                        R.id.rb_sort_order_asc -> sortType = ORDER_ASC
                        R.id.rb_sort_read_date -> sortType = READ_DATE
                        R.id.rb_sort_download_date -> sortType = DOWNLOAD_DATE
                        R.id.rb_sort_rent_limit -> sortType = RENT_LIMIT
                        R.id.rb_sort_title -> sortType = TITLE
                        R.id.rb_sort_author -> sortType = AUTHOR
                    }
                    // For example, tapping the title button sets sortType to TITLE and emits the
                    // caller paired with this PurchaseSort.
                    sortSubject.onNext(caller to this)
                }
                dismiss()
            }
        }
    }

}

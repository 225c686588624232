/*
 * Bottom sheet for one purchase being read, identified by its pk. newInstance puts the pk into the
 * arguments, and onCreate uses it to load the Purchase from Model. The two buttons either mark the
 * purchase unread or open its detail screen, and both actions close the sheet.
 */
package com.quavolio.ebook.fourth.ui.purchase.reading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24BottomSheetDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus

class ReadingDetailDialogFragment : Yes24BottomSheetDialogFragment() {

    companion object {
        fun newInstance(pk: String): ReadingDetailDialogFragment {
            return ReadingDetailDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("KEY_PK", pk)
                }
            }
        }
    }

    lateinit var purchase: Purchase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The purchase is looked up once, here. If Model returns none, the sheet dismisses itself.
        arguments?.getString("KEY_PK").toString().let {
            Model.purchase.select(it)?.let { purchase ->
                this.purchase = purchase
            } ?: dismiss()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.reading_detail_dialog_fragment, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Puts this sheet's title on the shared toolbar layout and makes the toolbar's close icon
        // dismiss the sheet.
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text =
            getString(R.string.reading_detail_head)
        requireView().findViewById<ImageView>(R.id.iv_toolbar_close)
            .setOnClickListener {
                dismiss()
            }

        bindUI()

    }

    private fun bindUI() {
        requireView().findViewById<Button>(R.id.btn_remove_reading_status)
            .setOnClickListener {
                // Sets the read status to UN_READ through Model, then closes the sheet.
                Model.sycnInfo.updateReadStatus(purchase, ReadStatus.UN_READ)
                dismiss()
            }
        requireView().findViewById<Button>(R.id.btn_move_detail).setOnClickListener {
            // Passes the pk and this class's name to PasswordCheckerActivity.moveDetail, then
            // closes the sheet.
            PasswordCheckerActivity.moveDetail(
                context,
                purchase.pk,
                this.javaClass.toString()
            )
            dismiss()
        }
    }


}

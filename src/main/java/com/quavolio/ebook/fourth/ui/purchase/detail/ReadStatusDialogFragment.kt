/*
 * Shows a bottom sheet of three radio buttons for a purchase's read status. It pre-checks the
 * button matching the status held by the activity-scoped PurchaseDetailViewModel, then writes the
 * newly chosen status back to that same view model and closes. The view model is fetched in
 * onCreate, so it is ready before onViewCreated reads from it.
 */
package com.quavolio.ebook.fourth.ui.purchase.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24BottomSheetDialogFragment

class ReadStatusDialogFragment: Yes24BottomSheetDialogFragment() {

    lateinit var viewModel: PurchaseDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this sheet and its host screen share one
        // PurchaseDetailViewModel instance, and a status set here is visible there.
        viewModel = ViewModelProviders.of(requireActivity()).get(PurchaseDetailViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) : View?{
        return inflater.inflate(R.layout.read_status, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.read_status)

        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            dismiss()
        }

        // your read status.
        val readStatus = viewModel.getReadStatus()

        // Checked the right one for your reading status.
        when(readStatus) {
            // The initial check is applied before the change listener is attached below. Restoring
            // the saved status therefore neither calls updateReadStatus nor dismisses the sheet.
            // Any other status leaves all three buttons unchecked.
            ReadStatus.UN_READ -> requireView().findViewById<RadioButton>(R.id.rb_unread).isChecked = true
            ReadStatus.READING -> requireView().findViewById<RadioButton>(R.id.rb_reading).isChecked = true
            ReadStatus.READ_ALL -> requireView().findViewById<RadioButton>(R.id.rb_read_all).isChecked = true
            else -> {}
        }

        // set radio group event listener.
        requireView().findViewById<RadioGroup>(R.id.rg_read_status).setOnCheckedChangeListener { radioGroup, i ->
            when(i) {
                R.id.rb_unread -> { // unread.
                    viewModel.updateReadStatus(ReadStatus.UN_READ)
                }
                R.id.rb_reading -> { // reading.
                    viewModel.updateReadStatus(ReadStatus.READING)
                }
                R.id.rb_read_all -> { // all read.
                    viewModel.updateReadStatus(ReadStatus.READ_ALL)
                }
            }

            // Runs after every checked change, even for an id outside the three buttons, so one
            // tap both saves the status and closes the sheet.
            dismiss()
        }
    }
}

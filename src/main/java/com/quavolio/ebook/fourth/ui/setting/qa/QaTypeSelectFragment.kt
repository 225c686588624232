/*
 * Bottom sheet that lets the user pick the question type, EBOOK or BOOK_CLUB, and stores it in
 * QaViewModel.qaType. The view model is fetched in onCreate so that onViewCreated can preselect
 * the radio button matching the current qaType before it starts listening for changes. Any change
 * in the radio group posts the new type and dismisses the sheet, while the close icon dismisses
 * without changing qaType.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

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

class QaTypeSelectFragment : Yes24BottomSheetDialogFragment() {

    private lateinit var qaViewModel : QaViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        qaViewModel = QaViewModel.getInstance() as QaViewModel
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_qa_type_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = requireView().findViewById<TextView>(R.id.tv_toolbar_title)
        title.text = "문의 유형"
        val close = requireView().findViewById<ImageView>(R.id.iv_toolbar_close)
        close.setOnClickListener {
            dismiss()
        }
        // Preselection runs before the listener is attached, so setting isChecked here neither
        // posts a value nor dismisses; a null qaType leaves both buttons unchecked.
        when(qaViewModel.qaType.value){
            QaViewModel.QaType.EBOOK ->{
                requireView().findViewById<RadioButton>(R.id.rb_qa_type_ebook).isChecked = true
            }
            QaViewModel.QaType.BOOK_CLUB ->{
                requireView().findViewById<RadioButton>(R.id.rb_qa_type_book_club).isChecked = true
            }
            else -> {}
        }
        val rgType = requireView().findViewById<RadioGroup>(R.id.rg_qa_type)
        // i is the id of the newly checked button; an id other than the two known buttons posts
        // nothing but still dismisses.
        rgType.setOnCheckedChangeListener { radioGroup, i ->
            if (i== R.id.rb_qa_type_ebook){
                // postValue is applied on the main thread afterwards, so observers see the new
                // type after dismiss has been called.
                qaViewModel.qaType.postValue(QaViewModel.QaType.EBOOK)
            }else if (i== R.id.rb_qa_type_book_club){
                qaViewModel.qaType.postValue(QaViewModel.QaType.BOOK_CLUB)
            }
            dismiss()
        }

    }
}

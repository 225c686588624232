/*
 * Offers a bottom sheet with three radio choices for the page information shown at the bottom of
 * the EPUB viewer. When the view is created, it checks the button that matches the int stored
 * under KEY_EPUB_BOTTOM_STYLE and then listens for a new choice. A new choice is saved under the
 * same key and pushed to every current subscriber of the shared bottomInfoSubject, and then the
 * sheet closes.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.Yes24BottomSheetDialogFragment

import io.reactivex.subjects.PublishSubject

open class BottomPageInfoDialog : Yes24BottomSheetDialogFragment() {
    companion object {
        /**
         * Lives in the companion, so all instances emit on one subject; as a PublishSubject it
         * delivers only to subscribers attached at the time and replays nothing.
         */
        val bottomInfoSubject = PublishSubject.create<BottomPageInfo>()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_page_info, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.show_page_info)
        requireView().findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { dismiss() }

        // The stored int is matched against each entry's value, so for example 2 checks rb_all; a
        // number outside 0 to 2 leaves no button checked.
        val bottomPageInfo = PreferenceManager.getInt("KEY_EPUB_BOTTOM_STYLE", BottomPageInfo.NONE.value)
        if (bottomPageInfo == BottomPageInfo.NONE.value) { // 없음
            requireView().findViewById<RadioButton>(R.id.rb_none).isChecked = true
        } else if (bottomPageInfo == BottomPageInfo.PAGE.value) { // Preference TYPE 1
            requireView().findViewById<RadioButton>(R.id.rb_page).isChecked = true
        } else if (bottomPageInfo == BottomPageInfo.ALL.value) {
            requireView().findViewById<RadioButton>(R.id.rb_all).isChecked = true
        }
        // Registered after the initial check so that preselecting a button does not save, emit or
        // dismiss.
        requireView().findViewById<RadioGroup>(R.id.rg_bottom_info).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_none) {
                PreferenceManager.setEnum("KEY_EPUB_BOTTOM_STYLE", BottomPageInfo.NONE)
                bottomInfoSubject.onNext(BottomPageInfo.NONE)
            } else if (checkedId == R.id.rb_page) {
                PreferenceManager.setEnum("KEY_EPUB_BOTTOM_STYLE", BottomPageInfo.PAGE)
                bottomInfoSubject.onNext(BottomPageInfo.PAGE)
            } else if (checkedId == R.id.rb_all) {
                PreferenceManager.setEnum("KEY_EPUB_BOTTOM_STYLE", BottomPageInfo.ALL)
                bottomInfoSubject.onNext(BottomPageInfo.ALL)

            }
            // Runs for any check change, including an id that matched no branch, in which case
            // nothing is saved or emitted.
            dismiss()
        }
    }
}

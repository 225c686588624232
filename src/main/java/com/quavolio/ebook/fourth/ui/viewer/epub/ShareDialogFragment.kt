/*
 * Dialog that offers to share a passage as text or as an image. newInstance stores the text under
 * SHARE_TEXT, and onCreate reads it back. Choosing a radio option emits the share type with that
 * text on the companion shareSubject, then closes the dialog.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import com.quavolio.ebook.fourth.Const.SHARE_TEXT
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.viewer.ViewerHalfBottomFragment
import com.quavolio.ebook.fourth.util.finish

import io.reactivex.subjects.PublishSubject

class ShareDialogFragment : ViewerHalfBottomFragment() {

    lateinit var text: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments the dialog closes and text stays unset; a missing key yields an empty
        // string.
        arguments?.let {
            text = it.getString(SHARE_TEXT, "")
        } ?: finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.share_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            finish()
        }

        requireView().findViewById<TextView>(R.id.tv_toolbar_title)
            .text = getString(R.string.menu_share)

        // Either choice closes the dialog; the image option still sends the text string, not an
        // image.
        requireView().findViewById<RadioGroup>(R.id.rg_share).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_text -> shareSubject.onNext(Pair(ShareType.TEXT, text))
                R.id.rb_image -> shareSubject.onNext(Pair(ShareType.IMAGE, text))
            }

            finish()
        }
    }

    enum class ShareType {
        TEXT, IMAGE
    }


    companion object {

        fun newInstance(text: String) = ShareDialogFragment().apply {
            arguments = Bundle().apply {
                putString(SHARE_TEXT, text)
            }
        }

        /**
         * One subject serves all instances; as a PublishSubject it delivers only to observers
         * subscribed before the emission.
         */
        val shareSubject = PublishSubject.create<Pair<ShareType, String>>()
    }
}

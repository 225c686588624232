/*
 * Full-screen, non-cancelable dialog whose image, two text lines, two buttons and click listeners
 * come from public properties. onCreate reads those properties once, so set them before the dialog
 * is first shown; later changes do not reach the views.
 */
package com.quavolio.ebook.fourth.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.quavolio.ebook.fourth.R

class Yes24Dialog : Dialog {

    var closeLister: View.OnClickListener? = null

    var imageListner: View.OnClickListener? = null

    var button1Listner: View.OnClickListener? = null

    var button2Listner: View.OnClickListener? = null

    var dialogText1: String? = null

    var dialogText2: String? = null

    var button1Text: String? = null

    var button2Text: String? = null

    var image: Any? = null

    /**
     * Uses the TransparentProgressDialog theme when none is given.
     */
    constructor(context: Context) : super(context, R.style.TransparentProgressDialog)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) :
            super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_yes24)

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Back press and outside taps don't dismiss it, so the close and button listeners are the
        // way out; a click runs only the given listener, and nothing here dismisses the dialog.
        setCancelable(false)

        findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener(closeLister)

        // image is passed to Glide's load unchanged, so it may be any model the loader accepts.
        GlideApp.with(findViewById<ImageView>(R.id.iv_dialog_image)).load(image).into(findViewById<ImageView>(R.id.iv_dialog_image))
        findViewById<ImageView>(R.id.iv_dialog_image).setOnClickListener(imageListner)

        // A null text shows as empty.
        findViewById<TextView>(R.id.tv_dialog_text1).text = dialogText1

        findViewById<TextView>(R.id.tv_dialog_text2).text = dialogText2

        findViewById<Button>(R.id.btn_dialog_button1).text = button1Text
        findViewById<Button>(R.id.btn_dialog_button1).setOnClickListener(button1Listner)

        findViewById<Button>(R.id.btn_dialog_button2).text = button2Text
        findViewById<Button>(R.id.btn_dialog_button2).setOnClickListener(button2Listner)
    }
}

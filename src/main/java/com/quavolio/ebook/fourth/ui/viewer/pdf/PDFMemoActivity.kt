/*
 * Presents a standalone memo editor that takes optional starting text from the launching intent
 * and returns the edited text to the caller on save. The caller's "KEY_PDF_MEMO_BUTTON_ID" value
 * is sent back unchanged in the result alongside the text, and closing from the toolbar finishes
 * without calling setResult.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Activity

class PDFMemoActivity : Yes24Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pdf_memo)

        findViewById<TextView>(R.id.tv_toolbar_title).text = "메모"

        findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            finish()
        }

        // The watcher is attached before the prefill further down, so calling setText on an
        // incoming memo also refreshes the counter label and the save button state.
        findViewById<EditText>(R.id.et_memo).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<Button>(R.id.btn_save).text = "저장하기(${findViewById<EditText>(R.id.et_memo).text.length}/2000)"
                // Save is enabled only for non-empty text; for example, 12 characters shows a
                // count of 12/2000 and enables the button, and deleting everything disables it.
                findViewById<Button>(R.id.btn_save).isEnabled = findViewById<EditText>(R.id.et_memo).text.length > 0
            }

        })

        findViewById<Button>(R.id.btn_save).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().apply{
                putExtra("KEY_PDF_MEMO", findViewById<EditText>(R.id.et_memo).text)
                // A button id missing from the launching intent is returned as 0.
                putExtra("KEY_PDF_MEMO_BUTTON_ID", intent.getIntExtra("KEY_PDF_MEMO_BUTTON_ID", 0))
            })
            finish()
        }

        intent.getStringExtra("KEY_PDF_MEMO")?.let {
            findViewById<EditText>(R.id.et_memo).setText(it)
        }

        findViewById<EditText>(R.id.et_memo).requestFocus()
    }
}

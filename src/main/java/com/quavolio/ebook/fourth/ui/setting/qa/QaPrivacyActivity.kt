/*
 * Shows the privacy consent text under a titled toolbar, reading the raw resource R.raw.privacy
 * into a string with Util.streamToString; the back icon finishes the activity.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.util.Util

class QaPrivacyActivity : Yes24Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qa_privacy)
        val back = findViewById<ImageView>(R.id.iv_toolbar_back)
        back.setOnClickListener {
            finish()
        }
        val title = findViewById<TextView>(R.id.tv_toolbar_title)
        title.text = "개인정보 수집 및 이용동의"
        val tv = findViewById<TextView>(R.id.tv_qa_privacy)
        // The whole resource is read into one string on the main thread during onCreate.
        tv.setText(Util.streamToString(resources.openRawResource(R.raw.privacy)))
    }
}

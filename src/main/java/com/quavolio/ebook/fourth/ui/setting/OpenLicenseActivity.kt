/*
 * Shows the bundled open-source license text: onCreate sets the layout, makes the toolbar back
 * icon close the screen, titles the toolbar, and reads the raw license resource into a text view
 * as one string.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.util.Util

class OpenLicenseActivity : Yes24Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_license)

        //툴바
        findViewById<ImageView>(R.id.iv_toolbar_back)
                .setOnClickListener {
                    finish()
                }
        findViewById<TextView>(R.id.tv_toolbar_title).text = "오픈소스 라이선스"

        // The whole resource is read synchronously during onCreate.
        findViewById<TextView>(R.id.tv_open_source_license).text = Util.streamToString(resources.openRawResource(R.raw.opensource_license))

    }
}

/*
 * Lets the user choose the app's start screen from a radio group. It checks the saved choice when
 * the screen opens and saves every new choice right away. The choice is stored as the button's
 * child index under "KEY_DEFAULT_SCREEN", so the order of the buttons in the layout decides what
 * each stored number means.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.util.Extension

class DefaultScreenActivity : Yes24Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_default_screen)

        findViewById<TextView>(R.id.tv_toolbar_title).text = "앱 시작 화면 설정"
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }

        // With nothing saved, the default of 0 checks the first button.
        val checkedId = PreferenceManager.getInt("KEY_DEFAULT_SCREEN", 0)
        findViewById<RadioGroup>(R.id.rg_default_screen)
                .getChildAt(checkedId).run { (this as RadioButton).isChecked = true }

        // The listener is attached after the saved button is checked, so restoring the choice does
        // not write it back.
        findViewById<RadioGroup>(R.id.rg_default_screen)
                .setOnCheckedChangeListener { radioGroup, _ ->
                    PreferenceManager.setInt("KEY_DEFAULT_SCREEN", Extension.getCheckedIndex(radioGroup))
                }
    }
}

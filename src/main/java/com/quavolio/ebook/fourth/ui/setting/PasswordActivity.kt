/*
 * Runs a four-digit keypad that either sets or changes a lock password by asking for it twice, or
 * checks an entry against the stored one. onCreate picks the mode from the intent and wires the
 * digit, clear and delete keys; onClick appends each digit to tempPass, redraws the dot indicators
 * through setImage and acts once four digits are held. PasswordViewModel stores and checks the
 * password. When started with the background flag, closing the screen opens the home screen
 * instead, until a confirmed password clears the flag.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.quavolio.ebook.fourth.PasswordType
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Activity

class PasswordActivity : Yes24Activity(), View.OnClickListener {
    /**
     * In the set, change and confirm modes onClick clears this or closes the screen as soon as it
     * holds four digits.
     */
    private val tempPass = StringBuilder()
    /**
     * First of the two entries in set or change mode; null until the first four digits are taken.
     */
    private var pass1: String? = null
    private var passwordViewModel = PasswordViewModel()
    /**
     * When true, finish opens the home screen rather than closing this activity.
     */
    private var background: Boolean = false
    /**
     * Ordinal of PasswordType, also used as the index into the title and message string arrays.
     */
    private var passwordType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pass_word)

        // Without a stored lock password the requested type is ignored and 0 is used, the first
        // entry of the string arrays.
        passwordType = if (passwordViewModel.isLockPasswordExist()) {
            intent.getIntExtra("KEY_PASSWORD_TYPE", PasswordType.CONFIRM.ordinal)
        } else {
            0
        }
        background = intent.getBooleanExtra("KEY_BACKGROUND", false)

        setText(passwordType)

        //툴바
        findViewById<ImageView>(R.id.iv_toolbar_close)
                .setOnClickListener {
                    finish()
                }

        //버튼
        findViewById<TextView>(R.id.tv_password_key_1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_password_key_2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_password_key_3).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_password_key_4).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_password_key_5).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_password_key_6).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_password_key_7).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_password_key_8).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_password_key_9).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_password_key_0).setOnClickListener(this)

        //삭제
        findViewById<ImageView>(R.id.iv_password_key_reset)?.setOnClickListener(this)
        //취소
        findViewById<Button>(R.id.btn_cancel)?.setOnClickListener { finish() }

        //단축삭제
        findViewById<View>(R.id.btn_delete)?.setOnClickListener {
            try {
                // On an empty buffer lastIndex is -1, deleteCharAt throws and the catch swallows
                // it, so the press does nothing.
                tempPass.deleteCharAt(tempPass.lastIndex)
                setImage()
            } catch (e: Exception) { }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // append(Int) adds the digit's decimal text, one character per key.
            R.id.tv_password_key_1 -> tempPass.append(1)
            R.id.tv_password_key_2 -> tempPass.append(2)
            R.id.tv_password_key_3 -> tempPass.append(3)
            R.id.tv_password_key_4 -> tempPass.append(4)
            R.id.tv_password_key_5 -> tempPass.append(5)
            R.id.tv_password_key_6 -> tempPass.append(6)
            R.id.tv_password_key_7 -> tempPass.append(7)
            R.id.tv_password_key_8 -> tempPass.append(8)
            R.id.tv_password_key_9 -> tempPass.append(9)
            R.id.tv_password_key_0 -> tempPass.append(0)
            // The reset key empties the whole entry; any other id falls through to the redraw.
            R.id.iv_password_key_reset -> tempPass.clear()
        }
        setImage()

        if (tempPass.length == 4) {
            // 암호설정, 암호변경
            if (passwordType == PasswordType.SET.ordinal || passwordType == PasswordType.MODIFY.ordinal) {
                val pass1 = this.pass1
                // 첫번째 입력
                if (pass1 == null) {
                    this.pass1 = tempPass.toString()
                    tempPass.clear()
                    setImage()

                    // Moves to the next entry of the title and message arrays for the repeat
                    // entry, so those arrays must place that entry right after the one for this
                    // type.
                    setText(passwordType + 1)
                }
                // 두번째 입력
                else {
                    // 일치
                    if (pass1 == tempPass.toString()) {
                        // Both the set and change modes store the new password with
                        // PasswordType.SET.
                        passwordViewModel.setPassword(pass1, PasswordType.SET)

                        setResult(RESULT_OK)
                        Toast.makeText(
                                this,
                                if (passwordType == PasswordType.SET.ordinal) "암호가 설정되었습니다." else "암호가 변경되었습니다."
                                , Toast.LENGTH_SHORT)
                                .show()

                        finish()
                    }
                    // 불일치
                    else {
                        Toast.makeText(this, "암호가 일치하지 않습니다.", Toast.LENGTH_SHORT)
                                .show()
                        tempPass.clear()
                        setImage()
                    }
                }
            }
            // 암호확인
            else if (passwordType == PasswordType.CONFIRM.ordinal) {
                // 일치
                if (passwordViewModel.checkPassword(tempPass.toString())) {
                    // A correct password is also passed to setPassword, tagged CONFIRM.
                    passwordViewModel.setPassword(tempPass.toString(), PasswordType.CONFIRM)

                    setResult(RESULT_OK)
                    // Cleared before finish so the screen really closes instead of opening the
                    // home screen.
                    background = false
                    Toast.makeText(this, "암호가 확인되었습니다.", Toast.LENGTH_SHORT)
                            .show()

                    finish()
                }
                // 불일치
                else {
                    Toast.makeText(this, "암호가 일치하지 않습니다.", Toast.LENGTH_SHORT)
                            .show()
                    tempPass.clear()
                    setImage()
                }
            }
        }
    }

    private fun setImage() {
        // Selects the first tempPass.length children of the indicator row; with two digits,
        // children 0 and 1 are selected and the rest unselected.
        for (i in 0 until findViewById<LinearLayout>(R.id.ll_password_hidden).childCount) {
            findViewById<LinearLayout>(R.id.ll_password_hidden).getChildAt(i).isSelected = i < tempPass.length
        }
    }

    private fun setText(type: Int) {
        // type indexes both arrays directly, so it must be below their length.
        findViewById<TextView>(R.id.tv_toolbar_title).text = resources.getStringArray(R.array.password_title)[type]
        findViewById<TextView>(R.id.tv_password_msg).text = resources.getStringArray(R.array.password_msg)[type]
    }

    override fun finish() {
        // Opens the home screen without calling super.finish, so this activity is left in place.
        if (background) {
            Intent()
                    .setAction(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME)
                    .let {
                        startActivity(it)
                    }
        } else {
            super.finish()
        }
    }
}

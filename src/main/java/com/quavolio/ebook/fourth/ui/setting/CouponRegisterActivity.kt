/*
 * Checks, in order, login, an empty number and the network before calling the server; the radio
 * group picks which of the two register calls runs. Both calls are observed on the main thread,
 * where success closes the screen and failure shows a dialog. Subscriptions go into the view
 * model's disposeBag, cleared in onDestroy.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Registers a coupon number for the logged-in user: a book-club coupon or an e-reader coupon.
 */
class CouponRegisterActivity : Yes24Activity() {

    /**
     * One view model per activity instance; its bag holds any request in flight.
     */
    private val couponViewModel = CouponViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_register)

        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_title).text = "쿠폰 등록"

        findViewById<Button>(R.id.btn_coupon_register).setOnClickListener {
            // Trimmed, so a number of only spaces counts as empty.
            val couponNo = findViewById<EditText>(R.id.et_coupon_no).text.toString().trim()
            // Read on each tap, so a login made after the screen opened counts.
            val user = LoginViewModel().loginedUser()
            when {
                user == null -> AlertBuilder.showNotLoginedAlertDialog(this) {}
                couponNo.isEmpty() -> showConfirmDialog(R.string.msg_coupon_empty)
                else -> checkNetworkDialog {
                    // Shown before the request and dismissed in both subscribe branches.
                    ProgressUtil.show(this)
                    (if (findViewById<RadioGroup>(R.id.rg_coupon_type).checkedRadioButtonId == R.id.rb_coupon_ereader)
                        couponViewModel.couponRegister(user.userNo, couponNo)
                    else couponViewModel.bookClubCouponRegister(user.userNo, couponNo))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            ProgressUtil.dismiss(this)
                            Toast.makeText(this, R.string.msg_coupon_registered, Toast.LENGTH_SHORT).show()
                            finish()
                        }, {
                            ProgressUtil.dismiss(this)
                            // An error without a message falls back to the generic failure text.
                            showConfirmDialog(it.message ?: getString(R.string.msg_coupon_fail))
                        }).disposeBy(couponViewModel.disposeBag)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes a request still running, so its callbacks do not touch a destroyed screen.
        couponViewModel.disposeBag.clear()
    }
}

/*
 * Runs the login screen: the button checks the ID field, then the password field, then the
 * network, and only then calls the view model's login; the activity finishes when login succeeds.
 * Two view model streams are subscribed in onCreate. deviceCheck parses the device list into
 * Model.deivce and opens DeviceManageActivity. idCheck can offer a web page. All subscriptions are
 * added to compositeDisposable.
 */
package com.quavolio.ebook.fourth.ui.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.parser.LoginParser
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.setting.DeviceManageActivity
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.NetworkUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginActivity : Yes24Activity() {

    private val viewModel = LoginViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        bindUI()

        // Parsing and Model.deivce.renew run on the io scheduler, so the device list is stored
        // before DeviceManageActivity starts with the returned user number and ID.
        viewModel.deviceCheck
            .observeOn(Schedulers.io())
            .map {
                it.kepub_Info?.let { kepubInfo ->
                    val beans = LoginParser().parseDeviceCheck(kepubInfo)
                    Model.deivce.renew(beans)
                    kepubInfo
                }
            }
            .subscribe {
                startActivity(
                    Intent(this, DeviceManageActivity::class.java)
                        .putExtra("KEY_LOGIN_USER_NO", it?.userNo)
                        .putExtra("KEY_LOGIN_USER_ID", it?.userId)
                )
            }
            .disposeBy(compositeDisposable)

        viewModel.idCheck
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Only the code -102 is handled; it shows the msg_dormant_id alert, and any other
                // value is ignored.
                if (it == -102) {
                    showAlertDialog(R.string.msg_dormant_id) {
                        // Here it is the dialog's Boolean result, not the outer code, so the web
                        // page opens only when this is true.
                        if (it) {
                            Extension.openWeb(this@LoginActivity, "https://m.ebookstore.example/Momo/Templates/FTLogin.aspx")
                        }
                    }
                }
            }
            .disposeBy(compositeDisposable)
    }

    private fun bindUI() {
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_title).run {
            text = "로그인"
        }

        findViewById<Button>(R.id.btn_login).run {
            setOnClickListener {
                // 아이디, 비밀번호를 체크
                if (this@LoginActivity.findViewById<EditText>(R.id.et_login_id).text.isNullOrEmpty()) {
                    showConfirmDialog(R.string.bt_alert_002)
                } else if (this@LoginActivity.findViewById<EditText>(R.id.et_login_password).text.isNullOrEmpty()) {
                    showConfirmDialog(R.string.bt_alert_003)
                } else {

                    // 네트워크 체크
                    if (NetworkUtil.isNetworkStat(this@LoginActivity)) {
                        login()
                    } else {
                        showAlertDialog(R.string.ml_alert_034) {}
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tv_find_id).setOnClickListener {
            Extension.openWeb(this, "https://m.ebookstore.example/Momo/Templates/FTPopupForgetID.aspx")
        }

        findViewById<TextView>(R.id.tv_find_password).setOnClickListener {
            Extension.openWeb(this, "https://m.ebookstore.example/Momo/Templates/FTPopupForgetPW.aspx")
        }

        findViewById<TextView>(R.id.tv_join_member).setOnClickListener {
            Extension.openWeb(this, "https://m.ebookstore.example/Momo/Member/FTMemAcc.aspx")
        }

    }


    private fun login() {

        // The progress indicator shown here is dismissed in both the success and error handlers.
        ProgressUtil.show(this)

        viewModel.login(
            findViewById<EditText>(R.id.et_login_id).text.toString(),
            findViewById<EditText>(R.id.et_login_password).text.toString()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { (isChanged, isReal) ->
                    ProgressUtil.dismiss(this)
                    // Previous user info is cleared only when both flags are true; for example,
                    // (true, false) keeps it, and the activity still finishes.
                    if (isChanged && isReal) {
                        viewModel.clearPrevUserInfo()
                    }
                    finish()
                },
                {
                    // On failure the activity stays open and shows the error's message, so the
                    // user can try again.
                    ProgressUtil.dismiss(this)
                    Toast.makeText(this, it.localizedMessage, Toast.LENGTH_LONG).show()
                }
            )
            .disposeBy(compositeDisposable)

    }
}

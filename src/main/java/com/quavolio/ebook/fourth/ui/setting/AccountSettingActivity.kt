/*
 * Shows the logged-in user's ID and leads to logout, device management, coupon registration and
 * auth-number screens. A subscription to the login view model's data change closes the screen once
 * no user is logged in, and otherwise refreshes the shown ID. Logout is a two-step chain: a device
 * check for the current user must succeed before logout runs. A failure at either step hides the
 * progress indicator and shows the error in a confirm dialog.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import io.reactivex.android.schedulers.AndroidSchedulers

class AccountSettingActivity : Yes24Activity() {

    private val loginViewModel = LoginViewModel()
    private val deviceViewModel = DeviceViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_setting)

        // Runs on each data change. If logout leaves no logged-in user, this branch closes the
        // screen, because the logout success callback below does nothing itself.
        loginViewModel.dataChange.subscribe({
            if (loginViewModel.loginedUser() == null) {
                finish()
            } else {
                findViewById<TextView>(R.id.tv_login_id).text = loginViewModel.loginedUser()?.userId.toString()
            }
        }, {

        }).disposeBy(compositeDisposable)

        /**
         * 툴바(back버튼)
         */
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_toolbar_title).text = "계정 설정"

        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            // Only a true result from the dialog starts logout.
            showAlertDialog(R.string.bt_alert_001) { result ->
                if (result) {
                    // 현재 로그인한 유저의 정보를 확인해서, 로그아웃
                    ProgressUtil.show(this@AccountSettingActivity)

                    // Logout is requested only inside the device-check success callback, so a
                    // failed check never logs out. The user passed here may be null.
                    deviceViewModel.deviceCheck(loginViewModel.loginedUser())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            loginViewModel.logout().subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                }, {
                                    // 에러 처리
                                    ProgressUtil.dismiss(this@AccountSettingActivity)
                                    // Falls back to the throwable's string form when it has no
                                    // message.
                                    showConfirmDialog(it.message ?: it.toString())
                                })
                        }, {
                            // 에러 처리
                            ProgressUtil.dismiss(this@AccountSettingActivity)
                            showConfirmDialog(it.message ?: it.toString())
                        }).disposeBy(compositeDisposable)
                }
            }
        }

        findViewById<LinearLayout>(R.id.ll_device_manage).setOnClickListener {
            checkNetworkDialog {
                // Opens only through the network-check wrapper. The user ID and number are passed
                // as extras and are null when no user is logged in.
                startActivity(Intent(this, DeviceManageActivity::class.java).putExtra("KEY_LOGIN_USER_ID", loginViewModel.loginedUser()?.userId).putExtra("KEY_LOGIN_USER_NO", loginViewModel.loginedUser()?.userNo))
            }
        }

        findViewById<LinearLayout>(R.id.ll_coupon_registration).setOnClickListener {
            startActivity(Intent(this, CouponRegisterActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.ll_crema_login).setOnClickListener {
            startActivity(Intent(this, AuthNumberActivity::class.java))
        }
    }
}

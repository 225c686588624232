/*
 * Lets a logged-in user request an authentication number, shows it, and waits for it to be
 * confirmed. Tapping the button sends a request with the user's number; on success the number is
 * shown, and two subscriptions start: one waits on selectAccountAuthentication and the other
 * counts down the validity time. All subscriptions share one CompositeDisposable, which is cleared
 * on each new number and on destroy.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_auth_number.*

import java.util.concurrent.TimeUnit

class AuthNumberActivity : Yes24Activity() {

    var loginViewModel = LoginViewModel()
    var authNumberViewModel = AuthNumberViewModel()

    private val disposable: CompositeDisposable by lazy { CompositeDisposable() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_number)

        tv_toolbar_title.text = "크레마 간편 로그인"

        iv_toolbar_close.setOnClickListener {
            finish()
        }

        btn_create_auth_number.setOnClickListener {
            // When loginedUser() returns null the tap does nothing.
            loginViewModel.loginedUser()?.let {
                disposable.add(authNumberViewModel.reqAccountAuthentication(it.userNo)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ n ->
                            disposable.clear()

                            // The clear() just above cancels the check and countdown from an
                            // earlier tap, so a new number runs with only one timer.
                            btn_create_auth_number.text = "인증번호 재생성"

                            ll_crema_login_img.visibility = View.GONE
                            ll_auth_number.visibility = View.VISIBLE
                            ll_auth_number_expire.visibility = View.GONE

                            tv_auth_number.text = n.toString()

                            // When this emits, a dialog closes the screen once it is accepted; on
                            // an error the message is shown and the screen stays open.
                            disposable.add(authNumberViewModel.selectAccountAuthentication(n)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({

                                        AlertDialog.Builder(this@AuthNumberActivity).setMessage(R.string.auth_number_dialog_message_valid).setPositiveButton(R.string.accept) { _, _ ->
                                            finish()
                                        }.show()

                                    }, { e ->
                                        AlertDialog.Builder(this@AuthNumberActivity).setMessage(e.message).setPositiveButton(R.string.accept, null).show()
                                    })
                            )

                            // Count down the remaining validity time once per second, then show the expired state
                            disposable.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .take(3, TimeUnit.MINUTES)
                                    .subscribe {n->
                                        var interval = 179 - n

                                        // The interval emits n = 0, 1, 2… once per second, so the
                                        // label reads 179 at first. At n = 179 the value reaches
                                        // 0, and the expired panel takes the number's place.
                                        if(interval > 0) {
                                            tv_limit_time.text = "유효시간 " + interval + "초"
                                        } else {
                                            ll_auth_number.visibility = View.INVISIBLE
                                            ll_auth_number_expire.visibility = View.VISIBLE
                                        }
                                    }
                            )

                        }, { e ->
                            AlertDialog.Builder(this@AuthNumberActivity).setMessage(e.message).setPositiveButton(R.string.accept, null).show()
                        })
                )
            }
        }
    }

    override fun onDestroy() {
        // Clearing disposes every pending request and timer, so no callback touches views after
        // the activity is destroyed.
        disposable.clear()
        super.onDestroy()
    }
}

/*
 * Re-authenticates a user from a password dialog: on click it picks the user, sends their id and
 * the typed password to the login view model, and hands the result to AuthSuccessConsumer or
 * AuthErrorConsumer, which read the activity and dialog back from this listener.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.User
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.util.NetworkUtil

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlin.jvm.internal.Ref

internal class AuthCheckClickListener(val activity: PurchaseActivity, val userRef: Ref.ObjectRef<User>, val dialog: AlertDialog, val passwordField: EditText): View.OnClickListener {
    override fun onClick(v: View?) {
        val user: User? = Model.login.loginedUser()
        // A valid current login overwrites userRef, so the user already held there is used only
        // when no valid login exists.
        if (user?.isValid() == true) {
            userRef.element = user
        }
        if (userRef.element.isValid()) {
            if (NetworkUtil.isNetworkStat(activity)) {
                activity.loginViewModel.login(userRef.element.userId, passwordField.text.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AuthSuccessConsumer(this), AuthErrorConsumer(this))
                    .disposeBy(activity.compositeDisposable)
            } else {
                AlertBuilder.showNetworkDialog(activity)
            }
        } else {
            // Neither user is valid, so no request is sent; the case is logged and the dialog
            // simply closes.
            FirebaseCrashlytics.getInstance().log("checkAuthToken user invalid")
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
            dialog.dismiss()
        }
    }
}

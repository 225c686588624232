/*
 * Reacts to a login change by reading the current user from the model, ignoring the change value
 * itself.
 */
package com.quavolio.ebook.fourth.ui.purchase

import com.quavolio.ebook.fourth.db.data.User
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.viewModel.ViewModelChange

import io.reactivex.functions.Consumer

internal class LoginChangeConsumer(private val model: LoginViewModel, private val activity: PurchaseActivity): Consumer<ViewModelChange> {
    override fun accept(change: ViewModelChange?) {
        val user: User? = model.loginedUser()
        // With a user, the device is marked available, sync(true) runs with its errors discarded,
        // and pushLogin is sent only while KEY_FINGER_PUSH_INIT is false.
        if (user != null) {
            activity.allViewModel.isDeviceAvailable.postValue(true)
            // Any use_Yn other than "Y" deletes the book-club purchases and clears the stored last
            // book-club sync date.
            if (user.use_Yn != "Y") {
                activity.bookClubViewModel.deleteBookclubPurchase()
                PreferenceManager.setString(
                    "KEY_BOOK_CLUB_LAST_SYNC_DATE",
                    ""
                )
            }
            activity.sync(true, EmptyThrowableHandler)
            if (!PreferenceManager.getBoolean("KEY_FINGER_PUSH_INIT")) {
                model.pushLogin(user)
            }
        } else {
            // With no user, sycnPurchaseFree runs instead of the logged-in path.
            activity.sycnPurchaseFree()
        }
    }
}

/*
 * Checks that the all-purchases list starts newest order first and then follows the sort sheet and
 * the filter sheet. Three books of the signed-in reader go straight into Realm, and a
 * PurchaseAllViewModel is built over them. Each sheet is shown on a bare AppCompatActivity. After
 * every show and click the main looper is idled, so the sheet's choice has reached the view model
 * before its data is read again.
 */
package com.quavolio.ebook.fourth.ui.purchase.all

import android.os.Looper
import android.widget.Button
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilterDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSortDialogFragment
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class PurchaseAllViewModelTest {

    /**
     * Each book uses one number as both ebookCode and productCode, with saleType 1. Only title,
     * orderDate and isDownload differ, and these are what the sort and filter steps tell apart.
     */
    private fun book(user: Int, code: Int, title: String, orderDate: String, downloaded: Boolean) = Purchase().apply {
        userNo = user; ebookCode = code; productCode = code; saleType = 1; this.title = title; this.orderDate = orderDate
        isDownload = downloaded
        setPrimaryKey()
    }

    @Test
    fun theSortAndFilterSheetsReorderAndNarrowTheAllList() {
        // signed in on the store (this device registered): a library an earlier test left open syncs
        // the reader who signs in, and signs out one whose device the store does not know
        StoreServer.start()
        // blockingGet waits for the sign-in to finish, so loginedUser on the next line is already
        // set.
        LoginViewModel().login("library-all-sort", "secret").blockingGet()
        val user = Model.login.loginedUser()!!.userNo
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // The order dates are Apple 2020, Banana 2022 and Cherry 2021, and only Apple is
                // not downloaded.
                it.insertOrUpdate(book(user, 1, "Apple", "2020-01-01 00:00:00", false))
                it.insertOrUpdate(book(user, 2, "Banana", "2022-01-01 00:00:00", true))
                it.insertOrUpdate(book(user, 3, "Cherry", "2021-01-01 00:00:00", true))
            }
        }
        val viewModel = PurchaseAllViewModel()
        // The expected order is by orderDate, newest first: 2022 Banana, 2021 Cherry, 2020 Apple.
        assertEquals(listOf("Banana", "Cherry", "Apple"), viewModel.data!!.map { it.title })

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sort = PurchaseSortDialogFragment.newInstance(PurchaseAllViewModel::class.java.name, viewModel.purchaseSort.copy())
        sort.show(activity.supportFragmentManager, null)
        // The looper is idled so the dialog is attached and requireView has a view to return.
        shadowOf(Looper.getMainLooper()).idle()
        // Ticking the title radio button alone reorders the list, with no apply button involved.
        // The result is alphabetical: Apple, Banana, Cherry.
        sort.requireView().findViewById<RadioButton>(R.id.rb_sort_title).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Apple", "Banana", "Cherry"), viewModel.data!!.map { it.title })

        val filter = PurchaseFilterDialogFragment.newInstance(PurchaseAllFragment::class.java.name, viewModel.purchaseFilter.copy())
        filter.show(activity.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
        // The download button is pressed, then apply. Only Banana and Cherry are downloaded, and
        // they stay in title order, so the sort chosen earlier still holds under the filter.
        filter.requireView().findViewById<Button>(R.id.btn_download).performClick()
        filter.requireView().findViewById<Button>(R.id.btn_apply).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Banana", "Cherry"), viewModel.data!!.map { it.title })
    }
}

/*
 * Checks that the sort, filter and category sheets of the library's All tab each reorder or narrow
 * the list it shows. Three purchases for a newly signed-in reader are written to Realm with
 * falling order dates, distinct categories and mixed download states. The local shown function
 * reads the test titles currently laid out in the list. Each sheet is opened from its button and
 * found with the reified shown helper after idling. The choices add up in turn: ascending order,
 * then downloaded only, then one category.
 */
package com.quavolio.ebook.fourth.ui.purchase.all

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.ui.purchase.PurchaseActivity
import com.quavolio.ebook.fourth.ui.purchase.category.PurchaseCategoryDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilterDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.rows
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSortDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.texts
import com.quavolio.ebook.fourth.ui.purchase.waitFor
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class PurchaseAllDialogsTest {

    /** The sign-in is kept for the whole run: signed out after, as the other tests expect. */
    @After
    fun signOut() {
        Model.login.logout()
    }

    /**
     * Idles so the sheet's fragment transaction commits, then requires exactly one fragment of
     * type T.
     */
    private inline fun <reified T : Fragment> PurchaseActivity.shown(): T {
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    @Test
    fun theSortFilterAndCategoryChosenInTheirSheetsReachTheAllList() {
        StoreServer.start()
        PreferenceManager.setBoolean("KEY_FIRST_LIBRARY_ACTION", false)
        PreferenceManager.setInt("KEY_DEFAULT_SCREEN", 2)
        PreferenceManager.setInt("KEY_ALL_VIEW_TYPE", Const.LIST_MODE_ITEM)
        LoginViewModel().login("library-all-dialogs", "secret").blockingGet()
        val user = Model.login.loginedUser()!!
        val titles = listOf("Aster Days", "Birch Days", "Cedar Days")
        // books of the store's sub-categories: two under 소설 (017001045), one under 시/에세이
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { r ->
                listOf(Triple(8901, "017001045001", false), Triple(8902, "017001044001", true), Triple(8903, "017001045002", true)).forEachIndexed { i, (code, category, downloaded) ->
                    r.insertOrUpdate(Purchase().apply {
                        userNo = user.userNo; ebookCode = code; productCode = code; ebookId = "E$code"; title = titles[i]
                        // The day digit is 3 - i, so Aster is the newest order and Cedar the
                        // oldest. Newest-first therefore lists Aster, Birch, Cedar, and ascending
                        // order reverses that.
                        saleType = 1; contentsType = Const.CONTENT_TYPE_EPUB; orderDate = "2026-01-0${3 - i} 00:00:00"; categoryNo = category
                        // Birch and Cedar are downloaded and Aster is not, which is what the
                        // download filter separates.
                        isDownload = downloaded; download = if (downloaded) Const.IS_DOWNLOADED else Const.IS_NOT_DOWNLOADED
                        setPrimaryKey()
                    })
                }
            }
        }

        val library = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        val all = library.shown<PurchaseAllFragment>().requireView()
        val list = all.findViewById<RecyclerView>(R.id.recycler_view_list)
        // Keeps only the three test titles, in on-screen order, and drops headers and other
        // labels.
        fun shown() = list.rows().flatMap { it.texts() }.filter { it in titles }
        // If the default order differs, the failure message prints every text in the list.
        assertEquals(list.rows().flatMap { it.texts() }.toString(), titles, shown())

        all.findViewById<ImageButton>(R.id.btn_sort).performClick()
        // Ascending by order date puts the oldest book, Cedar, first.
        library.shown<PurchaseSortDialogFragment>().requireView().findViewById<RadioButton>(R.id.rb_sort_order_asc).performClick()
        assertEquals(titles.reversed(), shown())

        all.findViewById<ImageButton>(R.id.btn_filter).performClick()
        library.shown<PurchaseFilterDialogFragment>().requireView().run {
            findViewById<Button>(R.id.btn_download).performClick()
            findViewById<Button>(R.id.btn_apply).performClick()
        }
        // The downloaded-only filter drops Aster and keeps the ascending order.
        assertEquals(listOf("Cedar Days", "Birch Days"), shown())

        // the sheet lists the main categories the library's sync brought from the store
        all.findViewById<View>(R.id.ll_category_area).performClick()
        val categories = library.shown<PurchaseCategoryDialogFragment>().requireView().findViewById<RecyclerView>(R.id.category_list)
        // The category rows load asynchronously, so the row labelled with the main category is
        // clicked once it appears.
        waitFor { categories.rows().singleOrNull { "소설" in it.texts() } }!!.performClick()
        // Birch, filed under 017001044001, drops out, leaving Cedar as the only book both
        // downloaded and under the chosen category.
        assertEquals(listOf("Cedar Days"), shown())
        assertEquals("소설", all.findViewById<TextView>(R.id.tv_category).text.toString())
    }
}

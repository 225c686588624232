/*
 * Checks that a title search finds a stored purchase and that clearing the box lists the search
 * term as history. It also checks that tapping that history entry fills the box and searches
 * again. shownTexts gathers every TextView text under the list after the typing pause, so the
 * assertions match on words rather than on row layout.
 */
package com.quavolio.ebook.fourth.ui.purchase.search

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storeserver.StoreServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PurchaseSearchActivityTest {

    /** The sign-in is kept for the whole run: signed out after, as the other tests expect. */
    @After
    fun signOut() {
        Model.login.logout()
    }

    /** The texts the list shows (titles keep their words together with no-break spaces), after the typing pause. */
    private fun RecyclerView.shownTexts(): List<String> {
        // idleFor moves the main looper's clock on 600 ms, so a search delayed after typing runs
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        // Walks the view tree depth first, taking each TextView's text and descending into every
        // ViewGroup.
        fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString().replace('\u00A0', ' '))
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        // A hidden list counts as showing nothing, so stale rows in it are not counted.
        return if (visibility == View.VISIBLE) texts(this) else emptyList()
    }

    @Test
    fun aSearchFindsTheBookAndIsKeptInTheHistoryWhichSearchesAgain() {
        StoreServer.start()
        LoginViewModel().login("library-search", "secret").blockingGet()
        val book = Purchase().apply {
            userNo = Model.login.loginedUser()!!.userNo; ebookCode = 8201; productCode = 8201; ebookId = "E8201"
            saleType = 1; title = "Zephyr Atlas"; orderDate = "2026-02-03 04:05:06"
            setPrimaryKey()
        }
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(book) } }

        val screen = Robolectric.buildActivity(PurchaseSearchActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view_list)
        screen.findViewById<EditText>(R.id.et_search).setText("Zephyr")
        // The search button runs the search for the text set just above.
        screen.findViewById<View>(R.id.btn_search).performClick()
        assertTrue(list.shownTexts().contains("Zephyr Atlas"))

        screen.findViewById<View>(R.id.btn_clear).performClick()
        val history = list.shownTexts()
        // The list now shows the history term "Zephyr" and not the result "Zephyr Atlas". The
        // shown texts serve as the failure message.
        assertTrue(history.toString(), history.contains("Zephyr") && !history.contains("Zephyr Atlas"))

        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_title)?.text == "Zephyr" }.performClick()
        // Tapping the history entry copies its term back into the search box.
        assertEquals("Zephyr", screen.findViewById<EditText>(R.id.et_search).text.toString())
        // The same result comes back, from the search the tap started.
        assertTrue(list.shownTexts().contains("Zephyr Atlas"))
    }
}

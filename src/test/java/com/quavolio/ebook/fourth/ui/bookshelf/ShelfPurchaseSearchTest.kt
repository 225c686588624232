/*
 * Checks that ShelfPurchaseSearchActivity searches only the books on the given shelf. It also
 * checks that clearing the query empties the field and lists the earlier query as history. Three
 * purchases are written for the signed-in user, but only the first two go on the shelf. "Quill
 * Meadow" therefore matches the query yet must not be shown. shownTexts gathers every text in the
 * list after delayed work has run.
 */
package com.quavolio.ebook.fourth.ui.bookshelf

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.bookshelf.purchase.ShelfPurchaseSearchActivity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storeserver.StoreServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShelfPurchaseSearchTest {

    /** The sign-in is kept for the whole run: signed out after, as the other tests expect. */
    @After
    fun signOut() {
        Model.login.logout()
    }

    /** The texts the list shows, after the typing pause. */
    private fun RecyclerView.shownTexts(): List<String> {
        // Moves the main looper's clock forward 600 ms and runs what falls due, so any search
        // delayed by less than that has happened before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // Lays the list out at a fixed size so its rows exist as views.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString().replace('\u00A0', ' '))
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        // A list that is not visible counts as showing nothing.
        return if (visibility == View.VISIBLE) texts(this) else emptyList()
    }

    @Test
    fun theShelfSearchFindsOnlyTheShelfsBooksAndKeepsTheQuery() {
        StoreServer.start()
        LoginViewModel().login("library-shelf-search", "secret").blockingGet()
        val user = Model.login.loginedUser()!!
        val books = listOf(8911 to "Quill Harbor", 8912 to "Moss Lantern", 8913 to "Quill Meadow").map { (code, name) ->
            Purchase().apply {
                userNo = user.userNo; ebookCode = code; productCode = code; ebookId = "E$code"; title = name
                // The day comes from the code: 8911 gives "2026-07-01", through to "2026-07-03"
                // for 8913.
                saleType = 1; orderDate = "2026-07-0${code - 8910} 00:00:00"
                setPrimaryKey()
            }
        }
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { r -> books.forEach { r.insertOrUpdate(it) } } }
        val shelves = ShelfViewModel()
        shelves.createShelf(Shelf("Nook", "", false, ShelfType.PURCHASE.type))
        val shelf = shelves.getShelfByName("Nook")!!
        // take(2) puts "Quill Harbor" and "Moss Lantern" on the shelf. Each is read back through
        // Model before being added.
        shelves.insertPurchaseInShelf(shelf, books.take(2).map { Model.purchase.select(it.pk)!! })

        val screen = Robolectric.buildActivity(ShelfPurchaseSearchActivity::class.java, Intent().putExtra("KEY_PK", shelf.pk)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view_list)
        screen.findViewById<EditText>(R.id.et_search).setText("Quill")
        screen.findViewById<View>(R.id.btn_search).performClick()
        val found = list.shownTexts()
        // The message prints the texts found if the assertion fails.
        assertTrue(found.toString(), "Quill Harbor" in found && "Quill Meadow" !in found && "Moss Lantern" !in found)

        screen.findViewById<View>(R.id.btn_clear).performClick()
        val history = list.shownTexts()
        // After clearing, the earlier query "Quill" is listed, but the matching book is no longer
        // shown.
        assertTrue(history.toString(), "Quill" in history && "Quill Harbor" !in history)
        assertEquals("", screen.findViewById<EditText>(R.id.et_search).text.toString())
    }
}

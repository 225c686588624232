/*
 * Opens the store tab against the local server and checks the best-seller grid and the links the
 * screen fires. The grid fills asynchronously, so the loop idles the main looper and lays the
 * RecyclerView out again until a row exists at position 1. Position 0 holds the header. Each click
 * on a cover, the novel category and the search button is then checked by the URL in the intent it
 * starts.
 */
package com.quavolio.ebook.fourth.ui.market

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class MarketActivityTest {

    @Test
    fun theStoreTabShowsTheBestSellersAndOpensCategoriesBooksAndSearches() {
        StoreServer.start()
        val market = Robolectric.buildActivity(MarketActivity::class.java).setup().get()
        val grid = market.findViewById<RecyclerView>(R.id.recycler_view_list)
        var first: View? = null
        // Up to 200 tries, 50 ms apart. Measure and layout are repeated every round because rows
        // added after the last layout have no view holders until the list is laid out again.
        for (i in 1..200) {
            shadowOf(Looper.getMainLooper()).idle()
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            grid.layout(0, 0, 1080, 1920)
            first = grid.findViewHolderForAdapterPosition(1)?.itemView
            if (first != null) break
            Thread.sleep(50)
        }
        val header = grid.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(market.getString(R.string.best_seller), header.findViewById<TextView>(R.id.tv_header_label).text.toString())
        // The first!! here fails if the loop ran out of tries. The top seller's rank label reads
        // "1".
        assertEquals("1", first!!.findViewById<TextView>(R.id.tv_lank).text.toString())

        // without the store app, links open in the browser
        // rank 1 in the stand-in's catalogue
        first.findViewById<View>(R.id.iv_cover).performClick()
        assertEquals("http://m.store.example/Product/Goods/90002", shadowOf(market).nextStartedActivity.dataString)
        market.findViewById<View>(R.id.iv_novel).performClick()
        assertEquals(MarketActivity.CATEGORY_URL + "017001045", shadowOf(market).nextStartedActivity.dataString)
        market.findViewById<EditText>(R.id.et_search).setText("a b")
        market.findViewById<View>(R.id.ib_search).performClick()
        // The query "a b" is form-encoded, so its space becomes '+', and the domain parameter is
        // appended after it.
        assertEquals(MarketActivity.SEARCH_URL + "a+b&domain=EBOOK", shadowOf(market).nextStartedActivity.dataString)
    }
}

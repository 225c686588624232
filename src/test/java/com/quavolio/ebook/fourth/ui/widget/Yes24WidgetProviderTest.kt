/*
 * Checks the reading widget under Robolectric along two paths: an update broadcast sent straight
 * to the provider, which must leave the inflated widget with black empty-list text, and the row
 * factory, which must build a row for a book stored in Realm as being read that has no cover field
 * set.
 */
package com.quavolio.ebook.fourth.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.widget.TextView

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import io.realm.Realm

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Yes24WidgetProviderTest {

    @Test
    fun anUpdateDrawsTheReadingListWhoseEmptyTextShowsOnTheLightBackground() {
        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // The shadow manager registers an instance of the provider with this layout and returns
        // its id, which the update intent then names.
        val id = widgets.createWidget(Yes24WidgetProvider::class.java, R.layout.widget_reading)

        Yes24WidgetProvider().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))

        assertEquals(Color.BLACK, widgets.getViewFor(id).findViewById<TextView>(R.id.tv_widget_reading_empty).currentTextColor)
    }

    @Test
    fun aBookBeingReadWithoutACoverAddressStillGetsItsRow() {
        val app = RuntimeEnvironment.getApplication()
        Purchase().apply {
            ebookCode = 8403; productCode = 8403; ebookId = "E8403"; title = "No Cover"
            saleType = 1; contentsType = Const.CONTENT_TYPE_EPUB; orderDate = "2026-03-04 05:06:07"
            isDownload = true; download = Const.IS_DOWNLOADED; savePath = "/book/8403"
            // The primary key is set first because the sync record below copies pk, so both rows
            // share one key.
            setPrimaryKey()
            syncInfo = SyncInfo().also { it.pk = pk; it.syncEbookList_finishRead = ReadStatus.READING.value }
        }.also { b -> Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(b) } } }
        // onCreate runs before onDataSetChanged, as in the service lifecycle; after that the test
        // expects the inserted book at position 0.
        val factory = Yes24RemoteViewsFactory(app, Intent()).apply { onCreate(); onDataSetChanged() }

        // the widget's service builds its rows off the main thread
        var row: android.widget.RemoteViews? = null
        // join blocks until the worker ends, which also makes its write to row visible to the
        // assertion.
        Thread { row = factory.getViewAt(0) }.apply { start(); join() }

        assertNotNull(row)
    }
}

/*
 * Starts a real DownloadImpl download of a purchase against the local store, with no sign-in. The
 * purchase has only a few fields set. The test waits until its job reaches ERROR, then opens
 * DownloadListActivity. It checks that the book's row shows the job's own failMessage and that the
 * failure group is visible.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class DownloadListActivityTest {

    @Test
    fun aFailedDownloadIsListedWithItsReason() {
        StoreServer.start()
        val purchase = Purchase().apply {
            userNo = 7301; ebookCode = 8301; ebookId = "E8301"; title = "Queued Book"
            setPrimaryKey()
            syncInfo = SyncInfo().also { it.pk = pk }
        }
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(purchase) } }
        // The app's own DownloadImpl is installed before download is called.
        DownloadManager.downloadInterface = DownloadImpl()
        DownloadManager.download(purchase)
        // The job is looked up by pk right after download. The !! fails the test if no job was
        // made.
        val job = DownloadManager.getDownloadJob(purchase.pk)!!
        // Polls up to 100 times at 50 ms each, with no assert. If the job never fails, the row
        // checks below compare against whatever the job then holds.
        repeat(100) { if (job.downloadStatus != DownloadStatus.ERROR) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }

        val screen = Robolectric.buildActivity(DownloadListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // Measuring and laying out the list creates its rows under Robolectric.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // single() requires exactly one row titled "Queued Book".
        val row = (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tv_title).text == "Queued Book" }
        assertEquals(job.failMessage, row.findViewById<TextView>(R.id.tv_fail_message).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.group_fail).visibility)
    }
}

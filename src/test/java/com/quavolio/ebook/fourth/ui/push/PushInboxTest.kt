/*
 * Drives a push message end to end under Robolectric. An intent carrying data.title, data.message
 * and data.weblink starts PushService, which must post one notification whose tap opens that link.
 * PushActivity then lists the message below a date header row and marks it read once it is opened.
 * The second inbox built at the end only passes if the read mark is stored outside the first
 * activity instance.
 */
package com.quavolio.ebook.fourth.ui.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class PushInboxTest {

    /**
     * Runs pending main-looper work first so the adapter has its data, then measures and lays out
     * at 1080 by 1920 pixels. RecyclerView only creates view holders during layout; without it
     * findViewHolderForAdapterPosition returns null and the !! throws.
     */
    private fun RecyclerView.row(position: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aDeliveredMessageIsListedUnderItsDayAndMarkedReadWhenOpened() {
        val app = RuntimeEnvironment.getApplication()
        val push = Intent(app, PushService::class.java)
            .putExtra("data.title", "Core push sale").putExtra("data.message", "Half price today").putExtra("data.weblink", "http://m.store.example/event")
        // startCommand(0, 1) passes no flags and start id 1, delivering the push intent to
        // onStartCommand as the system would.
        Robolectric.buildService(PushService::class.java, push).create().startCommand(0, 1)
        // single() fails if the service posted no notification or more than one, so a duplicate
        // post is caught here.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("http://m.store.example/event", shadowOf(notification.contentIntent).savedIntent.dataString)

        val inbox = Robolectric.buildActivity(PushActivity::class.java).setup().get()
        val list = inbox.findViewById<RecyclerView>(R.id.rv_push_msg_list)
        // Row 0 is the day header. The row view itself is the TextView, and its text is today's
        // date in yyyy.MM.dd form, e.g. 2024.02.10 for a message received that day.
        assertEquals(SimpleDateFormat("yyyy.MM.dd").format(Date()), (list.row(0) as TextView).text.toString())
        val message = list.row(1)
        assertEquals("Core push sale", message.findViewById<TextView>(R.id.tv_msg_title).text.toString())
        assertEquals(View.VISIBLE, message.findViewById<View>(R.id.iv_msg_new).visibility)

        message.findViewById<View>(R.id.Iv_list_icon).performClick()
        // The row is fetched again after the click, since the adapter may have rebound a different
        // view for position 1.
        val opened = list.row(1)
        assertEquals(View.VISIBLE, opened.findViewById<View>(R.id.cl_msg_content).visibility)
        assertEquals("Half price today", opened.findViewById<TextView>(R.id.tv_msg_content).text.toString())
        assertEquals(View.GONE, opened.findViewById<View>(R.id.iv_msg_new).visibility)

        // the read mark is kept: the inbox opened again shows the message read
        val again = Robolectric.buildActivity(PushActivity::class.java).setup().get()
        assertEquals(View.GONE, again.findViewById<RecyclerView>(R.id.rv_push_msg_list).row(1).findViewById<View>(R.id.iv_msg_new).visibility)
    }
}

package com.quavolio.ebook.fourth.ui.purchase.meta

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.ui.purchase.all.PurchaseAllFragment
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class PurchaseMetaActivityTest {

    /** The sign-in is kept for the whole run: signed out after, as the other tests expect. */
    @After
    fun signOut() {
        Model.login.logout()
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString().replace('\u00A0', ' '))
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun aSeriesListsItsBooksAndDownloadsThemAll() {
        StoreServer.start()
        LoginViewModel().login("library-meta", "secret").blockingGet()
        val user = Model.login.loginedUser()!!
        fun book(code: Int, title: String, meta: Boolean) = Purchase().apply {
            userNo = user.userNo; ebookCode = code; productCode = code; ebookId = "E$code"; this.title = title
            saleType = 1; seriesCode = 8600; isSeriesMeta = meta; isCdnUpload = 1; contentsType = Const.CONTENT_TYPE_EPUB
            orderDate = "2026-05-0${code - 8599} 00:00:00"
            setPrimaryKey()
            syncInfo = SyncInfo().also { it.pk = pk }
        }
        val series = book(8600, "Series Box", true)
        val parts = listOf(book(8601, "Part One", false), book(8602, "Part Two", false))
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { r -> (parts + series).forEach { r.insertOrUpdate(it) } } }
        PreferenceManager.setBoolean("KEY_DATA_POPUP", false)

        // from the All tab, through the password checker
        val library = Robolectric.buildActivity(Activity::class.java).setup().get()
        PasswordCheckerActivity.moveMeta(library, series.pk, caller = PurchaseAllFragment::class.java.name)
        val checker = Robolectric.buildActivity(PasswordCheckerActivity::class.java, shadowOf(library).nextStartedActivity).setup().get()
        val next = shadowOf(checker).nextStartedActivity
        assertEquals(PurchaseMetaActivity::class.java.name, next.component!!.className)
        val meta = Robolectric.buildActivity(PurchaseMetaActivity::class.java, next).setup().get()

        val list = meta.findViewById<RecyclerView>(R.id.recycler_view_list)
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val shown = list.texts()
        assertEquals(listOf(true, true), listOf("Part One" in shown, "Part Two" in shown))

        meta.findViewById<View>(R.id.btn_download_all).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        parts.forEach { assertNotNull(it.title, DownloadManager.getDownloadJob(it.pk)) }
    }
}

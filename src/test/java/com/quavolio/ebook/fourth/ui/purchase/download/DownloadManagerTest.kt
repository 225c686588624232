package com.quavolio.ebook.fourth.ui.purchase.download

import android.os.Looper
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.util.PathUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import storeserver.StoreServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {

    @Before
    fun startStore() {
        StoreServer.start()
        // The end of an earlier test (BravoApp.onTerminate finalizes the manager) drops the status
        // subscription the manager makes once, in its init: it is made again here as there.
        DownloadManager.finalize()
        fun <T> member(name: String) = DownloadManager::class.java.getDeclaredMethod(name).also { it.isAccessible = true }.invoke(DownloadManager) as T
        DownloadManager.statusSubject.observeOn(AndroidSchedulers.mainThread()).filter(member<Predicate<PurchaseDownloadJob>>("getStatusFilter"))
            .subscribe(member<Consumer<PurchaseDownloadJob>>("getStatusConsumer")).disposeBy(DownloadManager.disposeBag)
    }

    /** A purchase stored as the library keeps it, to be downloaded through the app's own DownloadImpl. */
    private fun storedPurchase(user: Int, ebook: Int): Purchase {
        val purchase = Purchase().apply {
            userNo = user
            ebookCode = ebook
            ebookId = "E$ebook"
            setPrimaryKey()
            syncInfo = SyncInfo().also { it.pk = pk }
        }
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(purchase) } }
        DownloadManager.downloadInterface = DownloadImpl()
        return purchase
    }

    @Test
    fun aRefusedLicenceStopsTheDownloadWithTheLicenceErrorAndTheFailureToast() {
        val purchase = storedPurchase(7004, 5003)

        DownloadManager.download(purchase)
        val job = DownloadManager.getDownloadJob(purchase.pk)!!
        // until the job has failed and the end of the downloads is told
        repeat(100) {
            if (job.downloadStatus != DownloadStatus.ERROR || ShadowToast.shownToastCount() == 0) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        assertEquals(DownloadStatus.ERROR, job.downloadStatus)
        assertEquals(BravoApp.instance.getString(R.string.error_license_unauth), job.failMessage)
        assertFalse(Model.purchase.select(purchase.pk)!!.isDownload)
        // nothing was fetched: no encrypted file waits for decryption
        assertTrue(File(PathUtil.getUNDRMBasePath()).listFiles().isNullOrEmpty())
        // the one download ended without its book: told as failed, never as downloaded
        assertEquals(BravoApp.instance.getString(R.string.download_notification_partial_complete), ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowToast.showedToast(BravoApp.instance.getString(R.string.download_notification_completed, 1)))
    }

    @Test
    fun aDownloadCancelledWhileItRunsIsNotToldAsFailed() {
        val purchase = storedPurchase(7005, 5004)

        DownloadManager.download(purchase)
        // its button tapped again while it runs
        DownloadManager.download(purchase)
        val job = DownloadManager.getDownloadJob(purchase.pk)!!
        // the end of the downloads is told once on the cancel and once on its status
        repeat(20) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(BravoApp.instance.getString(R.string.download_cancel), job.failMessage)
        assertFalse(ShadowToast.showedToast(BravoApp.instance.getString(R.string.download_notification_partial_complete)))
    }
}

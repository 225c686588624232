package com.quavolio.ebook.fourth.ui.purchase.download

import android.os.Looper
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.util.PathUtil
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storeserver.StoreServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {

    @Before
    fun startStore() {
        StoreServer.start()
    }

    @Test
    fun aRefusedLicenceStopsTheDownloadWithTheLicenceError() {
        val purchase = Purchase().apply {
            userNo = 7004
            ebookCode = 5003
            ebookId = "E5003"
            setPrimaryKey()
            syncInfo = SyncInfo().also { it.pk = pk }
        }
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(purchase) } }
        DownloadManager.downloadInterface = DownloadImpl()

        DownloadManager.download(purchase)
        val job = DownloadManager.getDownloadJob(purchase.pk)!!
        repeat(100) {
            if (job.downloadStatus != DownloadStatus.ERROR) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        assertEquals(DownloadStatus.ERROR, job.downloadStatus)
        assertEquals(BravoApp.instance.getString(R.string.error_license_unauth), job.failMessage)
        assertFalse(Model.purchase.select(purchase.pk)!!.isDownload)
        // nothing was fetched: no encrypted file waits for decryption
        assertTrue(File(PathUtil.getUNDRMBasePath()).listFiles().isNullOrEmpty())
    }
}

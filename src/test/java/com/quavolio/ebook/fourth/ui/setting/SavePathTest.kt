package com.quavolio.ebook.fourth.ui.setting

import android.content.Context
import android.content.ContextWrapper
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.util.PathUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SavePathTest {

    @Test
    fun theSdCardChosenInTheSettingsTakesTheBooks() {
        val app = RuntimeEnvironment.getApplication()
        // a device with a second storage volume, the SD card (the host has only one)
        val card = File(app.cacheDir, "card/Android/data/${app.packageName}/files").apply { mkdirs() }
        val device = object : ContextWrapper(app) {
            override fun getApplicationContext(): Context = this
            override fun getExternalFilesDirs(type: String?): Array<File?> = arrayOf(app.getExternalFilesDir(type), card)
        }
        PathUtil.initPath(device)
        try {
            // what the save-path screen stores when the card is picked
            SavePathViewModel.changeSavePath(Const.KEY_SECANDARY_STORAGE)
            assertEquals(File(card, "book").path + File.separator, PathUtil.getBookBasePath())
        } finally {
            PathUtil.initPath(app)
        }
    }
}

package com.quavolio.ebook.fourth.ui.viewer.audio

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.NumberPicker
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.util.PathUtil
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.time.Duration

/** The audio player's sleep timer, on an audio book of two parts of ten minutes. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVisualizerRange::class])
class AudioBookMoreTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val io = TestScheduler()

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { io }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        AudioViewModel.delete()
    }

    private fun idleUntil(check: () -> Boolean) {
        repeat(500) {
            io.triggerActions()
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(5)
        }
        fail("timed out")
    }

    @Test
    fun aOneMinuteSleepTimerPausesThePlayerAfterAMinute() {
        val dir = File(PathUtil.getBookBasePath(), "audiotimer")
        mapOf(
            "mimetype" to "application/epub+zip",
            "META-INF/container.xml" to """<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
                <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
            "OEBPS/content.opf" to """<package xmlns="http://www.idpf.org/2007/opf" version="2.0">
                <metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>Long Part</dc:title></metadata>
                <manifest><item id="p" href="part.xhtml" media-type="application/xhtml+xml"/>
                <item id="a1" href="audio/one.mp3" media-type="audio/mpeg"/><item id="a2" href="audio/two.mp3" media-type="audio/mpeg"/>
                <item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/></manifest>
                <spine toc="ncx"><itemref idref="p"/></spine></package>""",
            "OEBPS/toc.ncx" to """<ncx xmlns="http://www.daisy.org/z3986/2005/ncx/" version="2005-1"><navMap>
                <navPoint id="n1" playOrder="1"><navLabel><text>Long part(00:10:00)</text></navLabel><content src="audio/one.mp3"/></navPoint>
                <navPoint id="n2" playOrder="2"><navLabel><text>Last part(00:10:00)</text></navLabel><content src="audio/two.mp3"/></navPoint>
                </navMap></ncx>""",
            "OEBPS/part.xhtml" to "<html><body><p>Long part</p></body></html>",
            "OEBPS/audio/one.mp3" to "long part",
            "OEBPS/audio/two.mp3" to "last part",
        ).forEach { (name, text) -> File(dir, name).apply { parentFile!!.mkdirs() }.writeText(text) }
        val book = Purchase().apply {
            title = "Long Part"; contentsType = Const.CONTENT_TYPE_AUDIO; savePath = dir.path; ebookId = "A300"; ebookCode = 300
            isDownload = true; setPrimaryKey(); syncInfo = SyncInfo().also { it.pk = pk }
        }
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(book) } }

        val player = Robolectric.buildActivity(AudioActivity::class.java, Intent(app, AudioActivity::class.java).putExtra("KEY_PK", book.pk)).setup().get()
        val service = Robolectric.buildService(BDBAudioService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BDBAudioService::class.java), service.get().onBind(Intent()))
        idleUntil { service.get().audioPlay.isPlaying }

        // the timer screen: one minute picked, then start
        player.findViewById<View>(R.id.btn_timerSet).performClick()
        val request = shadowOf(player).nextStartedActivityForResult
        val timer = Robolectric.buildActivity(BDBAudioTimerActivity::class.java, request.intent).setup().get()
        val minutes = timer.findViewById<NumberPicker>(R.id.picker_min)
        shadowOf(minutes).onValueChangeListener.onValueChange(minutes, 0, 1)
        timer.findViewById<View>(R.id.btn_TimerStopGo).performClick()
        val result = shadowOf(timer)
        shadowOf(player).internalCallDispatchActivityResult(null, request.requestCode, result.resultCode, result.resultIntent)
        assertTrue(result.resultCode == Activity.RESULT_OK && player.findViewById<ImageView>(R.id.iv_timer_audioMain).isSelected)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50))
        assertTrue(service.get().audioPlay.isPlaying)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        idleUntil { !service.get().audioPlay.isPlaying }
        assertFalse(player.findViewById<ImageView>(R.id.iv_timer_audioMain).isSelected)
        service.destroy()
    }
}

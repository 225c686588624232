/*
 * Plays a small audio book through AudioActivity and BDBAudioService and checks many behaviours:
 * part changes, the saved place and share heard, speed, bookmarks, the chapter list, the sleep
 * timer, progress reports and audio focus. writeBook lays out an EPUB folder whose NCX labels hold
 * each part's length in parentheses, and stores a Purchase for it in Realm. open starts the
 * activity with that key and binds it to a service built by hand, then waits until playback
 * starts. The io scheduler is a TestScheduler, so background work runs only when idleUntil
 * triggers it. play advances the main looper's clock so the shadow media player moves on. tearDown
 * resets the RxJava hooks and AudioViewModel.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.view.View
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.util.PathUtil
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * An audio book as the store hands it over: a package (OPF and NCX) whose chapters are audio files.
 * Robolectric's media player plays each file for 3.5 seconds; the io scheduler is held so that the
 * player service is bound before the book is parsed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVisualizerRange::class])
class AudioBookTest {
    /**
     * Being a getter, it is read afresh on each use, so every test sees its own application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance per test, so each test gets its own scheduler with nothing left
     * queued from another test.
     */
    private val io = TestScheduler()

    @Before
    fun setUp() {
        // Every Schedulers.io() call now returns this scheduler, so work queued there waits until
        // triggerActions runs it.
        RxJavaPlugins.setIoSchedulerHandler { io }
        // Every file the shadow player prepares reports a 3500 ms length; tests that need another
        // length set the provider again before open.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3500, 0) }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        // Clears the view model left by the finished test so the next one builds its own.
        AudioViewModel.delete()
    }

    /** An audio book of two parts, each partTime long as its contents say. */
    private fun writeBook(ebookCode: Int = 100, partTime: String = "00:00:03"): Purchase {
        // Each ebookCode gets its own folder, so the tests that pass distinct codes never share
        // files.
        val dir = File(PathUtil.getBookBasePath(), "audiobook$ebookCode")
        // Each part's length sits in its NCX label, for example "Part one(00:00:03)"; the audio
        // files hold plain text, which the shadow player plays without decoding.
        mapOf(
            "mimetype" to "application/epub+zip",
            "META-INF/container.xml" to """<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
                <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
            "OEBPS/content.opf" to """<package xmlns="http://www.idpf.org/2007/opf" version="2.0">
                <metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>Two Parts</dc:title></metadata>
                <manifest><item id="p" href="part.xhtml" media-type="application/xhtml+xml"/>
                <item id="a1" href="audio/one.mp3" media-type="audio/mpeg"/><item id="a2" href="audio/two.mp3" media-type="audio/mpeg"/>
                <item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/></manifest>
                <spine toc="ncx"><itemref idref="p"/></spine></package>""",
            "OEBPS/toc.ncx" to """<ncx xmlns="http://www.daisy.org/z3986/2005/ncx/" version="2005-1"><navMap>
                <navPoint id="n1" playOrder="1"><navLabel><text>Part one($partTime)</text></navLabel><content src="audio/one.mp3"/></navPoint>
                <navPoint id="n2" playOrder="2"><navLabel><text>Part two($partTime)</text></navLabel><content src="audio/two.mp3"/></navPoint>
                </navMap></ncx>""",
            "OEBPS/part.xhtml" to "<html><body><p>Two parts</p></body></html>",
            "OEBPS/audio/one.mp3" to "first part",
            "OEBPS/audio/two.mp3" to "second part",
        ).forEach { (name, text) -> File(dir, name).apply { parentFile!!.mkdirs() }.writeText(text) }
        val book = Purchase().apply {
            // ebookId is "A" followed by the code, so the default book is "A100", the ID the
            // bookmark lookup uses.
            title = "Two Parts"; contentsType = Const.CONTENT_TYPE_AUDIO; savePath = dir.path; ebookId = "A$ebookCode"; this.ebookCode = ebookCode
            // setPrimaryKey fills pk, and the SyncInfo gets the same key, so the saved place is
            // read back from this purchase.
            isDownload = true; setPrimaryKey(); syncInfo = SyncInfo().also { it.pk = pk }
        }
        // insertOrUpdate replaces a row with the same key instead of failing on a duplicate.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(book) } }
        return book
    }

    /**
     * Each round runs the queued io work, then the main looper; after 500 rounds 5 ms apart the
     * test fails.
     */
    private fun idleUntil(check: () -> Boolean) {
        repeat(500) {
            io.triggerActions()
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(5)
        }
        fail("timed out")
    }

    /** Opens the player as the library does; its service answers the bind. */
    private fun open(pk: String): Pair<ActivityController<AudioActivity>, ServiceController<BDBAudioService>> {
        // The purchase key travels as the KEY_PK extra, as the library passes it.
        val player = Robolectric.buildActivity(AudioActivity::class.java, Intent(app, AudioActivity::class.java).putExtra("KEY_PK", pk)).setup()
        val service = Robolectric.buildService(BDBAudioService::class.java).create()
        // Robolectric does not start a service on bind; this registers the binder of the service
        // built here, so the activity's bindService connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BDBAudioService::class.java), service.get().onBind(Intent()))
        // Returning only once the service is playing means the book has been parsed and its first
        // part started.
        idleUntil { service.get().audioPlay.isPlaying }
        return player to service
    }

    /**
     * idleFor moves the paused main looper's clock forward by the given time and runs the tasks
     * that fall due, so the shadow player's position advances and completion fires.
     */
    private fun play(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun theFirstPartPlaysThenTheSecondAndTheBookReopensWhereItWasLeft() {
        val book = writeBook()
        val (player, serviceController) = open(book.pk)
        val service = serviceController.get()
        val vm = player.get().vm
        assertEquals(listOf("Part one", "Part two"), vm.arrPlayList.map { it.title })
        assertEquals(0, vm.currFileIndex.value)
        assertEquals("Part one", player.get().findViewById<TextView>(R.id.tv_CurTitleMain).text)
        assertTrue(player.get().findViewById<ImageView>(R.id.btn_next_file).isActivated)

        // past the end of the first part the second one plays
        play(3800)
        // 3800 ms passes the 3500 ms length of part one, so completion moves the player to index
        // 1.
        idleUntil { vm.currFileIndex.value == 1 && service.audioPlay.isPlaying }
        assertEquals("Part two", player.get().findViewById<TextView>(R.id.tv_CurTitleMain).text)
        play(1000)
        // currPlayTime counts whole seconds: about 1 s into part two it is at least 1.
        val at = vm.currPlayTime
        assertTrue(at >= 1)

        // closing keeps the place in part two, in whole seconds
        player.get().findViewById<ImageView>(R.id.btn_AudioPlayer_Close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(player.get().isFinishing)
        // The wait for the saved place comes only after the activity and service have been torn
        // down.
        player.pause().stop().destroy()
        serviceController.destroy()
        // The place is saved as "00:00:0" followed by the seconds, for example 1 gives "00:00:01";
        // chapter number 1 is part two.
        idleUntil { Model.purchase.select(book.pk)!!.syncInfo!!.syncLastPage_startPath == "00:00:0$at" }
        assertEquals(1, Model.purchase.select(book.pk)!!.syncInfo!!.syncLastPage_chapterNo)

        val (again, service2) = open(book.pk)
        assertEquals(1, again.get().vm.currFileIndex.value)
        // Reopening must seek at least to the saved second, in ms: 1 s gives 1000.
        assertTrue(service2.get().audioPlay.currentPosition >= at * 1000)
        service2.destroy()
    }

    @Test
    fun aFasterSpeedIsKeptAndABookmarkSetWhilePlayingIsListedAndTakesThePlayerBack() {
        val book = writeBook()
        val (player, serviceController) = open(book.pk)
        val service = serviceController.get()
        play(1000)
        // a faster speed is shown and kept for the next book
        player.get().findViewById<View>(R.id.btn_SpeedPlus).performClick()
        // One press raises the speed from the stored default of 1.0 to 1.2, both on the label and
        // in the preference.
        assertEquals("1.2배속", player.get().findViewById<TextView>(R.id.tv_SpeedSec).text)
        assertEquals(1.2f, PreferenceManager.getFloat("KEY_AUDIO_PLAY_SPEED", 1.0f))

        val at = player.get().vm.currPlayTime
        player.get().findViewById<ImageView>(R.id.btn_BookMark).performClick()
        // single() requires exactly one annotation for this book.
        val mark = Model.annotation.selectByEbookId("A100")!!.single()
        assertEquals("00:00:0$at", mark.startPath)

        // the notes screen lists it; tapping it moves the player back there
        play(1500)
        player.get().findViewById<View>(R.id.btn_readingNoteList).performClick()
        val notes = Robolectric.buildActivity(BDBAudioBookMarkListActivity::class.java, shadowOf(player.get()).nextStartedActivity).setup().get()
        assertEquals("총 1개", notes.findViewById<TextView>(R.id.tv_BookMarkTotalNum).text)
        // measure(0, 0) passes UNSPECIFIED specs; the layout at 600 by 600 creates the children
        // that getChildAt reads.
        val list = notes.findViewById<RecyclerView>(R.id.BookMarkListView).apply { measure(0, 0); layout(0, 0, 600, 600) }
        assertEquals(mark.startPath, list.getChildAt(0).findViewById<TextView>(R.id.tv_BookMarkPlayTime).text)
        list.getChildAt(0).performClick()
        // The position must land in [at*1000, at*1000+500): with at = 1 that is 1000 to 1499 ms,
        // back from about 2.5 s.
        idleUntil { service.audioPlay.currentPosition in at * 1000 until at * 1000 + 500 }

        serviceController.destroy()
    }

    @Test
    fun aPartTappedInTheChapterListIsPlayed() {
        val book = writeBook()
        val (player, serviceController) = open(book.pk)
        val vm = player.get().vm
        // Picks the part not playing: index 0 gives 1, and 1 gives 0.
        val other = 1 - vm.currFileIndex.value!!
        player.get().findViewById<View>(R.id.btn_file_list).performClick()
        // Only the intent of the for-result request is used; this test dispatches no result, so
        // the change checked below comes without onActivityResult.
        val chapters = Robolectric.buildActivity(BDBAudioTocActivity::class.java, shadowOf(player.get()).nextStartedActivityForResult.intent).setup().get()
        val list = chapters.findViewById<RecyclerView>(R.id.PlayListView).apply { measure(0, 0); layout(0, 0, 600, 1200) }
        assertEquals(2, list.adapter!!.itemCount)
        // A 1200 px layout fits both rows, so the child index equals the part index.
        list.getChildAt(other).performClick()

        idleUntil { vm.currFileIndex.value == other && serviceController.get().audioPlay.isPlaying }
        assertEquals(listOf("Part one", "Part two")[other], player.get().findViewById<TextView>(R.id.tv_CurTitleMain).text)
        serviceController.destroy()
    }

    @Test
    fun aOneMinuteSleepTimerPausesThePlayerAfterAMinute() {
        // Ten-minute parts keep playing past the minute, so only the timer can pause them.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        val (controller, service) = open(writeBook(300, "00:10:00").pk)
        val player = controller.get()

        // the timer screen: one minute picked, then start
        player.findViewById<View>(R.id.btn_timerSet).performClick()
        val request = shadowOf(player).nextStartedActivityForResult
        val timer = Robolectric.buildActivity(BDBAudioTimerActivity::class.java, request.intent).setup().get()
        val minutes = timer.findViewById<NumberPicker>(R.id.picker_min)
        // The shadow's listener is called directly with the value moving from 0 to 1 minute.
        shadowOf(minutes).onValueChangeListener.onValueChange(minutes, 0, 1)
        timer.findViewById<View>(R.id.btn_TimerStopGo).performClick()
        val result = shadowOf(timer)
        // The timer's result is handed to the player by hand, since the two activities were built
        // apart.
        shadowOf(player).internalCallDispatchActivityResult(null, request.requestCode, result.resultCode, result.resultIntent)
        assertTrue(result.resultCode == Activity.RESULT_OK && player.findViewById<ImageView>(R.id.iv_timer_audioMain).isSelected)

        // At 50 s the player still plays; 12 s more brings the clock to 62 s, past the minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50))
        assertTrue(service.get().audioPlay.isPlaying)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        idleUntil { !service.get().audioPlay.isPlaying }
        assertFalse(player.findViewById<ImageView>(R.id.iv_timer_audioMain).isSelected)
        service.destroy()
    }

    @Test
    fun aBookWhosePartTitleHoldsNoTimeClosesWithAMessage() {
        // "live" puts no time in the labels; the player is expected to finish with a toast, and no
        // service is bound.
        val book = writeBook(400, "live")
        val player = Robolectric.buildActivity(AudioActivity::class.java, Intent(app, AudioActivity::class.java).putExtra("KEY_PK", book.pk)).setup()
        idleUntil { player.get().isFinishing }
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
    }

    @Test
    fun aTaskSwipedAwayInTheSecondPartSavesThePartOfTheBookHeard() {
        val book = writeBook(500)
        val (player, serviceController) = open(book.pk)
        val vm = player.get().vm
        play(3800)
        idleUntil { vm.currFileIndex.value == 1 && serviceController.get().audioPlay.isPlaying }
        play(1000)
        // 3 s of part one and about 1 s of part two, out of 6 s
        serviceController.get().onTaskRemoved(null)
        // The 60 % mark is crossed only if part one's 3 s are counted with part two's second: that
        // second alone is about 17 %.
        idleUntil { Model.purchase.select(book.pk)!!.syncInfo!!.syncEbookList_lastReadPercent > 60.0 }
        player.get().finish()
        serviceController.destroy()
    }

    /**
     * The command string rides as the message's obj, sent through a new Messenger on the service's
     * binder.
     */
    private fun command(service: BDBAudioService, what: String) =
        Messenger(service.onBind(Intent())).send(Message.obtain(null, BDBAudioService.MSG_SEND_TO_SERVICE, what))

    @Test
    fun aCommandAfterThePlayerIsClosedAndTheServiceEndLeaveTheReleasedPlayerAlone() {
        val (player, serviceController) = open(writeBook(600).pk)
        val service = serviceController.get()
        // EMULATE makes the shadow player answer calls in invalid states as a real MediaPlayer
        // would, instead of ignoring them.
        shadowOf(service.audioPlay).invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
        player.get().findViewById<ImageView>(R.id.btn_AudioPlayer_Close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The test passes if no exception escapes these calls.
        command(service, "PLAY")
        shadowOf(Looper.getMainLooper()).idle()
        serviceController.destroy()
        player.pause().stop().destroy()
    }

    @Test
    fun aSleepTimerHandedToTheServiceEndsWithIt() {
        val (player, serviceController) = open(writeBook(700).pk)
        val service = serviceController.get()
        // A 60 s timer ticking each second is set on the view model before the service is told to
        // start it.
        player.get().vm.playTimer = BDBCountDownTimer(1000).apply { startTimer(60_000) }
        command(service, "TIMER_START")
        shadowOf(Looper.getMainLooper()).idle()
        serviceController.destroy()
        // The clock runs 61 s, past the timer's end, after the service is gone; the test passes if
        // nothing throws.
        play(61_000)
        player.pause().stop().destroy()
    }

    @Test
    fun aPartOfWholeSecondsIsFollowedByTheNext() {
        // 3000 ms matches the "00:00:03" in the labels exactly.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        val (player, serviceController) = open(writeBook(800).pk)
        // 3300 ms is past the end of the 3 s part, so the next part should start.
        play(3300)
        idleUntil { player.get().vm.currFileIndex.value == 1 && serviceController.get().audioPlay.isPlaying }
        serviceController.destroy()
        player.pause().stop().destroy()
    }

    @Test
    fun aPartChangedWhilePlayingReportsItsProgressOnceATick() {
        val (player, serviceController) = open(writeBook(900).pk)
        val service = serviceController.get()
        player.get().findViewById<ImageView>(R.id.btn_next_file).performClick()
        idleUntil { player.get().vm.currFileIndex.value == 1 && service.audioPlay.isPlaying }
        var reports = 0
        // MSG_REGISTER_CLIENT2 registers a reply handler that counts only messages whose "type" is
        // "PROGRESSCHANGE".
        Messenger(service.onBind(Intent())).send(Message.obtain(null, BDBAudioService.MSG_REGISTER_CLIENT2).apply {
            replyTo = Messenger(Handler(Looper.getMainLooper()) { if (it.data.getString("type") == "PROGRESSCHANGE") reports++; true })
        })
        play(1000)
        // At most 11 reports in one second of play; the count is shown if the check fails.
        assertTrue("$reports", reports <= 11)
        serviceController.destroy()
        player.pause().stop().destroy()
    }

    @Test
    fun playPressedAfterAnotherAppTookTheSoundAsksForItAgain() {
        val (player, serviceController) = open(writeBook(1000).pk)
        val service = serviceController.get()
        val audio = shadowOf(app.getSystemService(AudioManager::class.java))
        // The service is told directly that another app took the sound.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        shadowOf(Looper.getMainLooper()).idle()
        // The request is kept for the identity check below.
        val before = audio.lastAudioFocusRequest
        player.get().findViewById<ImageView>(R.id.btn_playnstop).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // !== compares references, so it holds only if pressing play made a new focus request.
        assertTrue(service.audioPlay.isPlaying && audio.lastAudioFocusRequest !== before)
        serviceController.destroy()
        player.pause().stop().destroy()
    }
}

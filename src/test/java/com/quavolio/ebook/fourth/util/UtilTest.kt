/*
 * Feeds fixed input to the helpers in Util, DateUtil, FileUtil, ZipUtil, NetworkUtil and
 * CfiComparator and checks the exact output. The file and archive tests write into their own
 * temporary folders, and the date test puts the default zone back when it ends.
 */
package com.quavolio.ebook.fourth.util

import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Annotation
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilTest {

    @Test
    fun sha256GivesTheStandardHexDigest() {
        // The expected digest is lowercase hex, 64 characters for the 32 bytes of SHA-256.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Util.SHA256("abc"))
    }

    @Test
    fun drmErrorCodesFindTheirMessages() {
        val res = BravoApp.instance
        // A known code gives its hex form in brackets with an L suffix, followed by the string
        // resource for it.
        assertEquals("[0xC1120011L]" + res.getString(R.string.C1120011L), Util.getUndrmErrormessage(0xC1120011L))
        // the licence-count code is negative; a code with a leading zero still matches
        assertEquals("[0xFFFFFC18L]" + res.getString(R.string.M112000FL), Util.getUndrmErrormessage(Const.LICENSE_COUNT_OVER))
        assertTrue(Util.getUndrmErrormessage(0x01120C00L).endsWith(res.getString(R.string.Error_drm_message03)))
        // Only the end of the message is fixed here, so the prefix format of this code is not
        // checked.
        assertTrue(Util.getUndrmErrormessage(Const.CONNECTION_FAIL.toLong()).endsWith(res.getString(R.string.ml_alert_034)))
        // An unknown code yields only its lowercase hex digits plus L, with no brackets and no
        // message.
        assertEquals("c1121234L", Util.getUndrmErrormessage(0xC1121234L))
    }

    @Test
    fun annotationsCompareByChapterThenPathThenOffset() {
        fun at(chapter: Int, path: String) = Annotation().apply { chapterNo = chapter; startPath = path }
        // Chapter decides first: chapter 1 sorts before chapter 2 even though its path is later.
        assertTrue(CfiComparator.compare(at(1, "/4/10:5"), at(2, "/4/2:0")) < 0)
        // Same chapter, so the paths decide, and step 10 beats step 2, so steps compare as numbers
        // rather than as text.
        assertTrue(CfiComparator.compare(at(2, "/4/10:5"), at(2, "/4/2:0")) > 0)
        // With paths equal up to the colon, the offsets 3 and 7 decide.
        assertTrue(CfiComparator.compare(at(2, "/4/2:3"), at(2, "/4/2:7")) < 0)
        assertEquals(0, CfiComparator.compare(at(2, "/4/2:7"), at(2, "/4/2:7")))
    }

    @Test
    fun datesFromTheServerAndFromPdfsAreRewrittenForDisplay() {
        assertEquals("2024.03.05 10:20", DateUtil.dateFormatChanger("2024-03-05 10:20:30", DateUtil.BOOK_CLUB_DATE_PATTERN, DateUtil.LAST_READ_PATTERTN))
        assertEquals("", DateUtil.dateFormatChanger("yesterday", DateUtil.BOOK_CLUB_DATE_PATTERN, DateUtil.LAST_READ_PATTERTN))
        val zone = DateTimeZone.getDefault()
        try {
            // A fixed +9 zone matches the offset in the PDF date, so the expected local time of
            // 10:00:00 holds on any machine.
            DateTimeZone.setDefault(DateTimeZone.forOffsetHours(9))
            assertEquals("2024.03.05 10:00:00", DateUtil.getPdfDateString("D:20240305100000+09'00'"))
        } finally {
            DateTimeZone.setDefault(zone)
        }
    }

    @Test
    fun aTakenFileNameGetsANumberBeforeItsExtension() {
        val dir = Files.createTempDirectory("names").toFile()
        File(dir, "a.b.pdf").writeText("x")
        // The number goes before the last dot only, so a.b.pdf becomes a.b(0).pdf, and the result
        // is an absolute path.
        assertEquals(File(dir, "a.b(0).pdf").absolutePath, FileUtil.GetUniqueFileName(dir.path, "a.b.pdf"))
        assertEquals(File(dir, "c.pdf").absolutePath, FileUtil.GetUniqueFileName(dir.path, "c.pdf"))
    }

    @Test
    fun anArchiveIsUnpackedInsideItsFolderOnly() {
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z ->
                for ((name, text) in listOf("OEBPS/ch1.xhtml" to "one", "../outside.txt" to "no", "mimetype" to "application/epub+zip")) {
                    z.putNextEntry(ZipEntry(name)); z.write(text.toByteArray()); z.closeEntry()
                }
            }
        }.toByteArray()
        val root = Files.createTempDirectory("unzip").toFile()
        val dest = File(root, "book")
        ZipUtil.unzip(ByteArrayInputStream(zip), dest, false)
        assertEquals("one", File(dest, "OEBPS/ch1.xhtml").readText())
        assertEquals("application/epub+zip", File(dest, "mimetype").readText())
        // The ../ entry would land in root, the parent of dest; the test requires that nothing is
        // written there.
        assertFalse(File(root, "outside.txt").exists())
    }

    @Test
    fun networkErrorsBecomeConnectionCodes() {
        assertEquals(Integer.toHexString(Const.CONNECTION_SOCKET_TIMEOUT), NetworkUtil.getNetworkErrorCode(SocketTimeoutException()))
        assertEquals(Integer.toHexString(Const.CONNECTION_FAIL), NetworkUtil.getNetworkErrorCode(UnknownHostException()))
        // Any other exception falls to the general action-failure code; each code is compared as
        // Integer.toHexString text.
        assertEquals(Integer.toHexString(Const.CONNECTION_ACTION_FAIL), NetworkUtil.getNetworkErrorCode(IllegalStateException()))
    }
}

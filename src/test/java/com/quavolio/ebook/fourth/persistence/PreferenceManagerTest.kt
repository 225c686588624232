/*
 * Exercises PreferenceManager's typed setters and getters, its object storage and cleanPreference.
 * It also covers storing an enum by ordinal, and how that stored theme decides Util's night mode.
 * Reads are checked both through the typed getters and through the raw preferences returned by
 * getPreference.
 */
package com.quavolio.ebook.fourth.persistence

import com.quavolio.ebook.fourth.api.response.LastRead
import com.quavolio.ebook.fourth.util.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceManagerTest {

    @Test
    fun settingsAreWrittenReadBackAndCleared() {
        // An unset string with no default reads as null. The next line shows that a given default
        // is returned instead.
        assertNull(PreferenceManager.getString("KEY_PASSWORD"))
        assertEquals("noTheme", PreferenceManager.getString("KEY_PDF_THEME", "noTheme"))
        PreferenceManager.setString("KEY_PDF_THEME", "theme3")
        PreferenceManager.setBoolean("KEY_APP_LOCK", true)
        PreferenceManager.setFloat("KEY_AUDIO_PLAY_SPEED", 1.5f)
        assertEquals("theme3", PreferenceManager.getString("KEY_PDF_THEME", "noTheme"))
        assertTrue(PreferenceManager.getBoolean("KEY_APP_LOCK"))
        assertEquals(1.5f, PreferenceManager.getFloat("KEY_AUDIO_PLAY_SPEED", 1f))
        // both ways of reaching the file see the same values
        assertTrue(PreferenceManager.getPreference().getBoolean("KEY_APP_LOCK", false))

        // setObject and getObject round-trip a LastRead. getObject takes the class and returns an
        // untyped value that must be cast.
        PreferenceManager.setObject("KEY_LAST_EBOOK_POPUP_DATA", LastRead().apply { chapterNo = 4; startPath = "/4/2" })
        (PreferenceManager.getObject("KEY_LAST_EBOOK_POPUP_DATA", LastRead::class) as LastRead).run {
            assertEquals(4, chapterNo)
            assertEquals("/4/2", startPath)
        }

        // After clearing, a boolean reads false. getInt with no default reads -1.
        PreferenceManager.cleanPreference()
        assertFalse(PreferenceManager.getBoolean("KEY_APP_LOCK"))
        assertEquals(-1, PreferenceManager.getInt("KEY_LAST_LOGIN_USER_NO"))
    }

    @Test
    fun anEnumIsStoredAsItsOrdinalAndDecidesTheNightMode() {
        PreferenceManager.setEnum("KEY_APP_THEME", PreferenceManager.AppTheme.DARK)
        // DARK is stored as its ordinal, 1.
        assertEquals(1, PreferenceManager.getInt("KEY_APP_THEME"))
        // The property nightMode and getNightMode() both follow the stored theme: DARK turns night
        // mode on and LIGHT turns it off.
        assertTrue(Util.nightMode)
        PreferenceManager.setEnum("KEY_APP_THEME", PreferenceManager.AppTheme.LIGHT)
        assertFalse(Util.getNightMode())
        PreferenceManager.setEnum<PreferenceManager.AppTheme>("KEY_APP_THEME", null)
        // The default 5 is not returned, so a null enum stores -1 rather than removing the key. A
        // stored -1 gives no night mode.
        assertEquals(-1, PreferenceManager.getInt("KEY_APP_THEME", 5))
        assertFalse(Util.nightMode)
    }
}

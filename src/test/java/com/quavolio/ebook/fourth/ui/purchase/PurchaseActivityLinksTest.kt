/*
 * Launches the library screen, PurchaseActivity, with deep-link view intents and checks which
 * activities each link starts; it also checks the double back-press exit. Setup starts the store
 * server and presets preferences so no tutorial shows and the first tab opens by default. The
 * started helper idles the looper and then drains every pending started intent as a list of class
 * names. Tests that need a reader sign in through LoginViewModel first, and the teardown signs
 * out.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.bookclub.BookclubActivity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.ui.setting.SettingActivity
import com.quavolio.ebook.fourth.util.Util
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class PurchaseActivityLinksTest {

    @Before
    fun noTutorial() {
        StoreServer.start()
        PreferenceManager.setBoolean("KEY_FIRST_LIBRARY_ACTION", false)
        PreferenceManager.setInt("KEY_DEFAULT_SCREEN", 0)
    }

    /** The sign-in is kept for the whole run: signed out after, as the other tests expect. */
    @After
    fun signOut() {
        Model.login.logout()
    }

    /**
     * Builds and fully sets up the activity with an ACTION_VIEW intent whose data is the link.
     */
    private fun open(link: String) = Robolectric.buildActivity(PurchaseActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()

    private fun PurchaseActivity.started(): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        // Each nextStartedActivity call removes the intent it returns and gives null once none
        // remain, which ends the sequence. Intents without a component are dropped.
        return generateSequence { shadowOf(this).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
    }

    @Test
    fun theSettingLinkOpensTheSettings() {
        assertTrue(SettingActivity::class.java.name in open("yes24ebook://setting").started())
    }

    @Test
    fun theMainLinkShowsAllBooksAndItsClickOpensTheBookClub() {
        LoginViewModel().login("library-main-link", "secret").blockingGet()
        val library = open("yes24ebook://main/onclick")
        // The main link moves the pager to index 2 even though the default-screen preference is 0.
        assertEquals(2, library.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertTrue(BookclubActivity::class.java.name in library.started())
    }

    @Test
    fun aDownloadLinkWithAnEmptyBookCodeLeavesTheLibraryOpen() {
        LoginViewModel().login("library-main-link", "secret").blockingGet()
        // The link's id is the MD5 of the signed-in user id, lowercased and trimmed.
        val id = Util.getMD5String(LoginViewModel().loginedUser()!!.userId!!.lowercase().trim())
        assertFalse(open("yes24ebook://downloadbook?id=$id&ebookcode=").isFinishing)
    }

    @Test
    fun backTwiceInQuickSuccessionClosesTheApp() {
        val library = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        library.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // The first back press only shows the confirmation toast; a second press right after it
        // finishes the activity.
        assertEquals(library.getString(R.string.back_confrim), ShadowToast.getTextOfLatestToast())
        assertFalse(library.isFinishing)
        library.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(library.isFinishing)
    }
}

/*
 * Signs in a store account through the local StoreServer. It checks that BookclubActivity, for
 * this account, loads nothing in its WebView and shows a dialog instead. The dialog's join button
 * starts a view intent for the club's main page and closes the dialog.
 */
package com.quavolio.ebook.fourth.ui.bookclub

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class BookclubActivityTest {

    /** The sign-in is kept for the whole run: signed out after, as the other tests expect. */
    @After
    fun signOut() {
        Model.login.logout()
    }

    @Test
    fun aReaderWhoHasNotPaidIsOfferedTheJoinPageAndNotTheClubStore() {
        StoreServer.start()
        // blockingGet waits for the sign-in to finish before the screen is built.
        LoginViewModel().login("library-club", "secret").blockingGet()

        val club = Robolectric.buildActivity(BookclubActivity::class.java).setup().get()
        // Runs the work posted to the main looper, so the screen's checks and its dialog are done
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(club.findViewById<WebView>(R.id.wv_bookclub)).lastLoadedUrl)

        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_join).performClick()
        val join = shadowOf(club).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, join.action)
        assertEquals("http://bookclub.ebookstore.example/BookClub/Main", join.dataString)
        // Pressing join also dismisses the dialog.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
    }
}

/*
 * Drives MainActivity under Robolectric through its two start paths: the first start, where a
 * dialog must be confirmed before the tutorial screen is started, and later starts, which go
 * straight to the library screen with the key passed in. Read and write storage are granted before
 * each test. MainActivity moves on from a background coroutine, so the next screen is found by
 * polling: idle the main looper, check for a started activity, then sleep. Each following screen
 * is built as its own activity from the intent the previous one started.
 */
package com.quavolio.ebook.fourth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import androidx.viewpager.widget.ViewPager

import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.purchase.PurchaseActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun grantStorage() {
        // Granting on the shadow application makes checks for these two permissions succeed in
        // every activity the test builds.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** The start moves on after a second on a background coroutine: wait for the screen it starts. */
    private fun nextScreen(activity: Activity): Intent {
        // Up to 50 rounds with a 100 ms sleep each, so the background work has about five seconds
        // to start a screen before the test fails.
        repeat(50) {
            // Idling runs the work queued on the main looper so far; a screen started from that
            // work only shows up after this.
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivity removes the intent it returns, so each started screen is handed
            // out once.
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("no screen started")
    }

    @Test
    fun theFirstStartAsksForPermissionThenShowsTheTutorialWhoseEndOpensTheLibrary() {
        // setup() takes the activity through create, start and resume, so the dialog it shows at
        // start is already up.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The latest dialog is the one MainActivity showed on start; its confirm button lets the
        // start move on.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(R.id.btn_dialog_confirm).performClick()

        val tutorialIntent = nextScreen(main)
        assertEquals(TutorialActivity::class.java.name, tutorialIntent.component?.className)
        // By the time the tutorial intent appears, the push registration flag must already be
        // stored.
        assertTrue("push registered", PreferenceManager.getBoolean("KEY_FINGER_PUSH_INIT_MKT"))

        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java, tutorialIntent).setup().get()
        val start = tutorial.findViewById<Button>(R.id.btn_start)
        // On the first page the start button is disabled; the pager is moved to its last item,
        // count - 1, before the click.
        assertFalse(start.isEnabled)
        tutorial.findViewById<ViewPager>(R.id.vp_tutorial).run { currentItem = adapter!!.count - 1 }
        start.performClick()

        // The default true would come back if the flag had never been written, so false proves the
        // tutorial stored it.
        assertFalse(PreferenceManager.getBoolean("KEY_FIRST_APP_ACTION", true))
        val appFirst = shadowOf(tutorial).nextStartedActivity
        // The started intent is resolved through the package manager instead of read from its
        // component, so it passes however it is addressed, as long as it lands on
        // PurchaseActivity.
        val library = RuntimeEnvironment.getApplication().packageManager.resolveActivity(appFirst, 0)
        assertEquals(PurchaseActivity::class.java.name, library?.activityInfo?.name)
    }

    @Test
    fun laterStartsOpenTheLibraryWithTheGivenKey() {
        // Storing false up front takes the later-start path: no dialog, and the library opens
        // directly.
        PreferenceManager.setBoolean("KEY_FIRST_APP_ACTION", false)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("KEY_PK", "pk-7")).setup().get()
        assertNull(ShadowDialog.getLatestDialog())

        val library = nextScreen(main)
        assertEquals(PurchaseActivity::class.java.name, library.component?.className)
        // The KEY_PK extra given to MainActivity reaches the library screen unchanged.
        assertEquals("pk-7", library.getStringExtra("KEY_PK"))
    }
}

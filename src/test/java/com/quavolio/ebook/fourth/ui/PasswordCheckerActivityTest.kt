/*
 * Follows a locked comic purchase through PasswordCheckerActivity. openViewer starts the checker,
 * and the checker asks PasswordActivity for a result. Typing the password set through
 * PasswordViewModel returns RESULT_OK. The checker then starts ComicActivity with the purchase key
 * and finishes. A second pass through moveDetail gets a cancelled result, and the checker must
 * finish without starting anything. Robolectric shadows collect the started intents, and results
 * are delivered to the checker by hand.
 */
package com.quavolio.ebook.fourth.ui

import android.app.Activity
import android.widget.TextView

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.PasswordType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.setting.PasswordActivity
import com.quavolio.ebook.fourth.ui.setting.PasswordViewModel
import com.quavolio.ebook.fourth.ui.viewer.comic.ComicActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PasswordCheckerActivityTest {

    /**
     * Clicks the key view whose resource id is tv_password_key_ followed by each character, so
     * every character must have a matching id.
     */
    private fun PasswordActivity.type(digits: String) =
        digits.forEach { findViewById<TextView>(resources.getIdentifier("tv_password_key_$it", "id", packageName)).performClick() }

    @Test
    fun aLockedBookAsksForThePasswordThenOpensItsViewer() {
        // the library screens open books from an activity
        val app = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Stores the password that is typed further down.
        PasswordViewModel().setPassword("2580", PasswordType.SET)
        val book = Purchase().apply {
            ebookCode = 7701
            ebookId = "locked-7701"
            contentsType = Const.CONTENT_TYPE_COMIC
            isLock = true
            // Builds pk from the fields set above. The test then uses pk as the purchase's key.
            setPrimaryKey()
        }
        Model.purchase.insertPurchase(book)

        PasswordCheckerActivity.openViewer(app, book.pk)
        // Builds the checker from the intent that openViewer started.
        val checker = Robolectric.buildActivity(PasswordCheckerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val ask = shadowOf(checker).nextStartedActivityForResult
        assertEquals(PasswordActivity::class.java.name, ask.intent.component?.className)

        val password = Robolectric.buildActivity(PasswordActivity::class.java, ask.intent).setup().get()
        password.type("2580")
        // Typing the stored digits makes PasswordActivity finish with RESULT_OK.
        assertTrue(password.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(password).resultCode)

        // Hands the OK result to the checker by hand, using the request code it asked with.
        shadowOf(checker).internalCallDispatchActivityResult(null, ask.requestCode, Activity.RESULT_OK, null)
        val viewer = shadowOf(checker).nextStartedActivity
        assertEquals(ComicActivity::class.java.name, viewer.component?.className)
        // The viewer receives the purchase key under "KEY_PK".
        assertEquals(book.pk, viewer.getStringExtra("KEY_PK"))
        assertTrue(checker.isFinishing)

        // without the password the detail screen is not opened
        PasswordCheckerActivity.moveDetail(app, book.pk, "test")
        val detail = Robolectric.buildActivity(PasswordCheckerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val again = shadowOf(detail).nextStartedActivityForResult
        // Drops the pending PasswordActivity request, so the null check below concerns only what
        // the cancelled result started.
        shadowOf(detail).clearNextStartedActivities()
        shadowOf(detail).internalCallDispatchActivityResult(null, again.requestCode, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(detail).nextStartedActivity)
        assertTrue(detail.isFinishing)
    }
}

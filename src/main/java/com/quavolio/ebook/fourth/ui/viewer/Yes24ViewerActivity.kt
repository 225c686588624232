/*
 * Base activity for the viewers: it routes S Pen remote air actions to page, TTS and volume
 * callbacks, and shows a notice when a screenshot-like image shows up in external storage.
 * onCreate gets the SPenRemoteManager instance, registers this activity as its listener, then
 * builds and registers the media content observer, which onDestroy unregisters. The manager is
 * told about foreground state through disabledActivities in onResume and enableActivitiesAll in
 * onPause. Key presses go to the manager first and fall back to the default handling. Here page
 * moves do nothing, TTS callbacks show an unsupported message and volume callbacks step the music
 * stream.
 */
package com.quavolio.ebook.fourth.ui.viewer

import android.content.Context
import android.content.res.Configuration
import android.database.ContentObserver
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.widget.Toast
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.viewer.spenremote.SPenRemoteManager

open class Yes24ViewerActivity : Yes24Activity(), SPenRemoteManager.AirActionListener {
    /**
     * Set once in onCreate; every use goes through ?. so a missing manager just skips the S Pen
     * work.
     */
    private var sPenManager: SPenRemoteManager? = null
    /**
     * Assigned in onCreate and read again in onDestroy; reading an unset lateinit throws, so
     * onDestroy depends on onCreate having reached the assignment.
     */
    lateinit var contentObserver: ContentObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registering as listener is what makes air actions come back to the overridden callbacks
        // below.
        sPenManager = SPenRemoteManager.getInstance(this@Yes24ViewerActivity)
        sPenManager?.setAirActionListener(this@Yes24ViewerActivity)

        // Shows a notice whenever a new image whose name or path looks like a screenshot appears
        contentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
            // A null uri means no specific item was reported, so nothing is queried.
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                super.onChange(selfChange, uri)
                uri?.let {
                    // RELATIVE_PATH only exists from Android Q (API 29); older versions read the
                    // DATA column, which holds the full file path instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val projection = arrayOf(
                            MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.RELATIVE_PATH,
                        )

                        // No selection is passed, so only the row or rows behind the changed uri
                        // are read; use closes the cursor when the block ends.
                        contentResolver.query(
                            it,
                            projection,
                            null,
                            null,
                            null
                        )?.use { cursor ->
                            val relColumn =
                                cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH)
                            val dsnColumn =
                                cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)

                            // Each matching row shows its own toast, so a uri covering several
                            // rows can show several.
                            while (cursor.moveToNext()) {
                                val dspName = cursor.getString(dsnColumn)
                                val relPath = cursor.getString(relColumn)

                                // The match ignores case, so a relative path such as
                                // Pictures/Screenshots/ matches even when the file name does not;
                                // with or, both sides are always evaluated.
                                if (dspName.contains("screenshot", true) or relPath.contains(
                                        "screenshot",
                                        true
                                    )
                                ) {
                                    Toast.makeText(
                                        this@Yes24ViewerActivity,
                                        R.string.msg_screenshot,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    } else {
                        val projection = arrayOf(
                            MediaStore.Images.Media.DATA,
                        )

                        contentResolver.query(
                            it,
                            projection,
                            null,
                            null,
                            null
                        )?.use { cursor ->
                            val dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA)

                            while (cursor.moveToNext()) {
                                val data = cursor.getString(dataColumn)

                                // Because DATA is the absolute path, a screenshot folder anywhere
                                // in the path counts as a match.
                                if (data.contains("screenshot", true)) {
                                    Toast.makeText(
                                        this@Yes24ViewerActivity,
                                        R.string.msg_screenshot,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }
                }
            }
        }

        // notifyForDescendants is true so that changes to individual image uris under this
        // collection are reported, not just the collection uri itself.
        val mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        contentResolver.registerContentObserver(mediaContentUri, true, contentObserver)
    }

    override fun onResume() {
        super.onResume()

        sPenManager?.disabledActivities()
    }

    override fun onPause() {
        super.onPause()

        sPenManager?.enableActivitiesAll()
    }

    /**
     * doAirAction returning false, or having no manager, hands the key to the default handler;
     * otherwise the key counts as consumed and true is returned.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        sPenManager?.let { manager ->
            if (manager.doAirAction(keyCode, event).not()) {
                return super.onKeyDown(keyCode, event)
            }
        } ?: return super.onKeyDown(keyCode, event)

        return true
    }

    private fun showToast(msg: String) {
        Toast.makeText(this@Yes24ViewerActivity, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Protected so subclasses can show the not-using-TTS notice.
     */
    protected fun showBeNotTTSingToast() {
        showToast(getString(R.string.msg_is_not_using_tts))
    }

    /**
     * Left empty, so page-turn air actions do nothing unless a subclass overrides these.
     */
    override fun moveToNextPage() {
    }

    override fun moveToPreviousPage() {
    }

    /**
     * All three TTS callbacks show the same message that the viewer does not support TTS.
     */
    override fun playNStopTTS() {
        showToast(getString(R.string.msg_dont_support_tts_on_viewer))
    }

    override fun playNextSentence() {
        showToast(getString(R.string.msg_dont_support_tts_on_viewer))
    }

    override fun playPreviousSentence() {
        showToast(getString(R.string.msg_dont_support_tts_on_viewer))
    }

    /**
     * Sets the music stream one step above its current level and shows the system volume UI; at
     * level 5 it asks for 6.
     */
    override fun raiseTheVolume() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1,
            AudioManager.FLAG_SHOW_UI
        )
    }

    /**
     * Mirror of raiseTheVolume: at level 5 it asks for 4.
     */
    override fun lowerTheVolume() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1,
            AudioManager.FLAG_SHOW_UI
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onMultiWindowModeChanged(
        isInMultiWindowMode: Boolean,
        newConfig: Configuration?
    ) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
    }

    override fun onSupportNavigateUp(): Boolean {
        return super.onSupportNavigateUp()
    }

    /**
     * Unregistered before super.onDestroy so that no further screenshot toasts are posted for this
     * activity.
     */
    override fun onDestroy() {
        contentResolver.unregisterContentObserver(contentObserver)
        super.onDestroy()
    }
}

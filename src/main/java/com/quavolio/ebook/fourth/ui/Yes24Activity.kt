/*
 * Base activity that the app's screens extend: it applies the day or night theme, fills app-wide
 * static interface slots with default implementations, sends bottom-bar and toolbar clicks to
 * other screens, and maps hardware keys to page turns through a listener. Two shared subjects in
 * the companion link all live instances: a theme signal makes each one recreate itself, and a
 * badge subject holds the latest unread-push state for each resumed screen to show. checkNewPush
 * writes that badge state, and onResume reads it. Because setTheme runs inside onCreate, a
 * subclass must call super.onCreate before it inflates its layout so the theme takes effect.
 */
package com.quavolio.ebook.fourth.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.lanbevia.Yes24DrmImpl
import com.fingerpush.android.FingerPushManager
import com.fingerpush.android.NetworkUtility
import com.fingerpush.android.dataset.PushList
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.TutorialActivity
import com.quavolio.ebook.fourth.TutorialType
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.bookclub.BookclubActivity
import com.quavolio.ebook.fourth.ui.life.BDBReadLifeActivity
import com.quavolio.ebook.fourth.ui.market.MarketActivity
import com.quavolio.ebook.fourth.ui.purchase.PurchaseActivity
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadImpl
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.search.PurchaseSearchActivity
import com.quavolio.ebook.fourth.ui.push.PushActivity
import com.quavolio.ebook.fourth.ui.setting.SettingActivity
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.viewModel.EbookPackageViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import org.json.JSONObject

/**
 * Open so screens can extend it. The ids looked up in onClick and onResume are expected in the
 * subclass layout; a screen without them simply never matches them.
 */
open class Yes24Activity : AppCompatActivity(), View.OnClickListener {

    /**
     * Public and mutable so subclasses can attach their own subscriptions with disposeBy. It is
     * disposed in onDestroy, and anything RxJava adds to a disposed composite is disposed at once.
     */
    var compositeDisposable = CompositeDisposable()

    /**
     * Kept outside the composite because it is replaced on every onResume; disposing the previous
     * one first stops badge subscriptions from piling up.
     */
    private var pushIconDisposable: Disposable? = null

    companion object {
        /**
         * A PublishSubject replays nothing, so only instances subscribed at the moment of emission
         * recreate; screens created afterwards read Util.nightMode in onCreate instead.
         */
        val themeChangeSubject = PublishSubject.create<Unit>()
        /**
         * A BehaviorSubject hands its latest value to each new subscriber, so a screen resumed
         * after checkNewPush ran still shows the right badge; false keeps the badge hidden until a
         * result arrives.
         */
        val pushIconSubject = BehaviorSubject.createDefault(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The mode is read only at creation; a later change reaches this screen only through
        // recreate from themeChangeSubject.
        if (Util.nightMode) {
            setTheme(R.style.theme_dark)
        } else {
            setTheme(R.style.theme_light)
        }

        // recreate destroys this instance, and its onDestroy disposes this subscription, so
        // recreated screens do not accumulate subscribers.
        themeChangeSubject.subscribe {
            recreate()
        }.disposeBy(compositeDisposable)

        // Each step only fills an empty slot, so calling this again in onResume changes nothing
        // unless a slot has been set back to null.
        initInterface()
    }

    override fun onResume() {
        super.onResume()

        initInterface()

        pushIconDisposable?.dispose()
        // The BehaviorSubject emits at subscribe time, so the badge is refreshed as soon as the
        // screen resumes; the safe call skips layouts without iv_notice_new.
        pushIconDisposable = pushIconSubject.subscribe { isNewPush ->
            findViewById<ImageView>(R.id.iv_notice_new)?.visibility = if (isNewPush) View.VISIBLE else View.GONE
        }
    }

    /**
     * The first activity to run this installs the defaults; any implementation already in a slot
     * is left in place.
     */
    private fun initInterface() {
        if (EbookPackageViewModel.ebookPackageInterface == null) {
            EbookPackageViewModel.ebookPackageInterface = EbookPackageViewModel()
        }

        if (ViewerViewModel.drmInterface == null) {
            ViewerViewModel.drmInterface = Yes24DrmImpl()
        }

        if (DownloadManager.downloadInterface == null) {
            DownloadManager.downloadInterface = DownloadImpl()
        }

        if (AlertDialogManager.alertDialogInterface == null) {
            // Two-button dialog: accept reports true and cancel reports false. Closing it with
            // back or an outside touch calls neither button listener, so doing is not invoked.
            AlertDialogManager.alertDialogInterface = object : AlertDialogInterface {
                override fun showAlertDialog(context: Context, msg: String, doing: ((Boolean) -> Unit)?) {
                    AlertDialog.Builder(context)
                            .setMessage(msg)
                            .setPositiveButton(R.string.accept, DialogInterface.OnClickListener { dialog, which ->
                                doing?.invoke(true)
                                dialog.dismiss()
                            })
                            .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, which ->
                                doing?.invoke(false)
                                dialog.dismiss()
                            })
                            .show()

                }

                // Single-button variant, so doing can only ever receive true.
                override fun showConfirmDialog(context: Context, msg: String, doing: ((Boolean) -> Unit)?) {
                    AlertDialog.Builder(context)
                            .setMessage(msg)
                            .setPositiveButton(R.string.accept, DialogInterface.OnClickListener { dialog, which ->
                                doing?.invoke(true)
                                dialog.dismiss()
                            })
                            .show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the theme subscription and the badge subscription added in onResume.
        compositeDisposable.dispose()
        pushIconDisposable?.dispose()
    }

    /**
     * Inflating with a null root means the tab_layout root's own layout params are not applied
     * until the caller attaches the view.
     */
    fun createTabView(title: String): View {
        val view = LayoutInflater.from(this)
                .inflate(R.layout.tab_layout, null)

        view.findViewById<TextView>(R.id.tv_tab_title).text = title

        return view
    }

    /**
     * Matches v by identity against views looked up by id. Book club, market and notices first go
     * through the network check; library, life, settings and search open directly. CLEAR_TOP with
     * SINGLE_TOP brings an existing instance of the target forward instead of stacking a new one,
     * and the zero transition makes tab switches instant.
     */
    override fun onClick(v: View?) {

        when (v) {
            findViewById<FrameLayout>(R.id.fl_bottom_book_club) -> {
                checkNetworkDialog {
                    startActivity(Intent(applicationContext, BookclubActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    overridePendingTransition(0, 0)
                }
            }
            findViewById<FrameLayout>(R.id.fl_bottom_market) -> {
                checkNetworkDialog {
                    startActivity(Intent(applicationContext, MarketActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    overridePendingTransition(0, 0)
                }
            }
            findViewById<FrameLayout>(R.id.fl_bottom_library) -> {
                startActivity(Intent(applicationContext, PurchaseActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP))
                overridePendingTransition(0, 0)
            }
            findViewById<FrameLayout>(R.id.fl_bottom_life) -> {
                startActivity(Intent(applicationContext, BDBReadLifeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP))
                overridePendingTransition(0, 0)
            }
            findViewById<FrameLayout>(R.id.fl_bottom_set) -> {
                startActivity(Intent(applicationContext, SettingActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP))
                overridePendingTransition(0, 0)
            }
            findViewById<ImageView>(R.id.iv_toolbar_notice) -> {
                checkNetworkDialog {
                    startActivity(Intent(applicationContext, PushActivity::class.java))
                    overridePendingTransition(0, 0)
                }
            }

            findViewById<ImageView>(R.id.iv_toolbar_search) -> {
                startActivity(Intent(this, PurchaseSearchActivity::class.java))
                overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * While this is null, onKeyDown passes every key straight to the default handling.
     */
    private var mOnKeyPressedListener: onKeyPressedListener? = null

    /**
     * For onNextPage and onPreviousPage, returning false means no page turned, and a volume key
     * then falls back to changing volume. onMenu's result is returned as the key result, while
     * onMedia's result is ignored.
     */
    interface onKeyPressedListener {

        fun onMenu(): Boolean

        fun onNextPage(): Boolean

        fun onPreviousPage(): Boolean

        fun onMedia(keyEvent: KeyEvent): Boolean
    }


    /**
     * Passing null restores default key handling.
     */
    fun setOnKeyPressedListener(listener: onKeyPressedListener?) {
        mOnKeyPressedListener = listener
    }

    // While a listener is set, volume, page and direction keys turn pages
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // run is inline, so each return inside it exits onKeyDown itself, and the listener's
        // methods are called on it as receiver.
        mOnKeyPressedListener?.run {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                return onMenu()
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // While audio is playing, volume keys keep their normal volume function.
                if (isMusicActive()) return super.onKeyDown(keyCode, event)

                // The first volume press only shows the guide and is consumed, so no page turns.
                if (showVolumeGuide()) return true

                // Example: if onNextPage returns false at the last page, the stream is set to
                // music and the default handler then changes media volume.
                return if (!onNextPage()) {
                    volumeControlStream = AudioManager.STREAM_MUSIC
                    super.onKeyDown(keyCode, event)
                } else {
                    true
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (isMusicActive()) return super.onKeyDown(keyCode, event)

                if (showVolumeGuide()) return true

                return if (!onPreviousPage()) {
                    volumeControlStream = AudioManager.STREAM_MUSIC
                    super.onKeyDown(keyCode, event)
                } else {
                    true
                }
            } else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // The key is consumed even when no page turns, so focus navigation never receives
                // it.
                onNextPage()
                return true
            } else if (keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                onPreviousPage()
                return true
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                // Media and headset keys are always consumed and passed on with the full event.
                onMedia(event)
                return true
            }
        }

        // Reached when no listener is set or the key matches none of the cases above.
        return super.onKeyDown(keyCode, event)
    }

    fun isMusicActive(): Boolean {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.isMusicActive
    }

    /**
     * Each type reads its own first-run preference, which defaults to true; any other type yields
     * false. This method never writes the flag, so it launches the tutorial on every call until
     * something sets that preference to false.
     */
    fun showTutorial(type: TutorialType): Boolean {
        val showTutorial = when (type) {
            TutorialType.APP -> {
                PreferenceManager.getBoolean("KEY_FIRST_APP_ACTION", true)
            }
            TutorialType.LIBRARY -> {
                PreferenceManager.getBoolean("KEY_FIRST_LIBRARY_ACTION", true)
            }
            TutorialType.VIEWER -> {
                PreferenceManager.getBoolean("KEY_FIRST_VIEWER_ACTION", true)
            }
            TutorialType.READ_LIFE -> {
                PreferenceManager.getBoolean("KEY_FIRST_READ_LIFE_ACTION", true)
            }
            else -> false
        }

        if (showTutorial) {
            val intent = Intent()
            intent.setClass(applicationContext, TutorialActivity::class.java)
            // Enum values are Serializable, so the type travels as a Serializable extra.
            intent.putExtra("KEY_TUTORIAL_TYPE", type)
            startActivity(intent)
        }

        return showTutorial
    }

    private fun showVolumeGuide(): Boolean {
        // The flag is cleared only by the close or accept buttons. Dismissing the dialog any other
        // way leaves it set, so the guide appears again on the next volume press.
        if (!PreferenceManager.getBoolean("KEY_FIRST_VOLUMNE_KEY_ACTION", true)) {
            return false
        }

        var builder = AlertDialog.Builder(this)

        var view = LayoutInflater.from(this)
                .inflate(R.layout.volume_key_guide, null)

        // The dialog is created before the listeners are attached so both lambdas can capture and
        // dismiss it.
        var dialog = builder.setView(view).create()

        view.findViewById<ImageButton>(R.id.ib_close).setOnClickListener {
            PreferenceManager.setBoolean("KEY_FIRST_VOLUMNE_KEY_ACTION", false)
            dialog.dismiss()
        }

        view.findViewById<Button>(R.id.btn_accept).setOnClickListener {
            PreferenceManager.setBoolean("KEY_FIRST_VOLUMNE_KEY_ACTION", false)
            dialog.dismiss()
        }

        dialog.show()

        return true
    }

    /**
     * DownloadManager.download runs only from the callback, that is, after the data-use check lets
     * it proceed.
     */
    fun download(purchase: Purchase) {
        checkUseDataDialog {
            DownloadManager.download(purchase)
        }
    }

    fun checkNetworkDialog(doing: () -> Unit) {
        AlertBuilder.checkNetworkDialog(this, doing)
    }

    fun checkUseDataDialog(doing: () -> Unit) {
        AlertBuilder.checkUseDataDialog(this, doing)
    }

    fun checkUseDataDialog(msg1: Int, msg2: Int?, doing: (Boolean) -> Unit) {
        AlertBuilder.checkUseDataDialog(this, msg1, msg2, doing)
    }

    /**
     * With the safe call, nothing is shown and doing never runs if the dialog slot is empty;
     * initInterface fills it during onCreate.
     */
    fun showAlertDialog(msg: Int, doing: (Boolean) -> Unit) {
        AlertDialogManager.alertDialogInterface?.showAlertDialog(this, getString(msg), doing)
    }

    fun showConfirmDialog(msg: Int) {
        AlertDialogManager.alertDialogInterface?.showAlertDialog(this, getString(msg), null)
    }

    /**
     * Uses the single-button dialog with no callback.
     */
    fun showConfirmDialog(msg: String) {
        AlertDialogManager.alertDialogInterface?.showConfirmDialog(this, msg, null)
    }

    fun showConfirmDialog(msg: Int, doing: (Boolean) -> Unit) {
        AlertDialogManager.alertDialogInterface?.showAlertDialog(this, getString(msg), doing)
    }

    /**
     * Scans the push list for any entry whose OPENED field is "N" and publishes whether one
     * exists. A list with no unopened entries, including an empty one, publishes false, and a null
     * result leaves the badge unchanged.
     */
    fun checkNewPush() {
        FingerPushManager.getInstance(this).getPushList(object : NetworkUtility.ObjectListener {

            override fun onComplete(status: String?, message: String?, resultObj: JSONObject?) {
                if (resultObj == null) return

                resultObj.getJSONArray(PushList.PUSHLIST)?.run {
                    for (i in 0 until length()) {
                        val jsonObj = getJSONObject(i) ?: continue

                        if (jsonObj.optString(PushList.OPENED) == "N") {
                            pushIconSubject.onNext(true)
                            // Returns from onComplete at the first unopened entry, which skips the
                            // false emission below.
                            return
                        }
                    }

                    pushIconSubject.onNext(false)
                }
            }

            override fun onError(code: String?, message: String?) {

            }
        })
    }
}

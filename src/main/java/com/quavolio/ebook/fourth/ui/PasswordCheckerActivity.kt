/*
 * Routes a request to open a purchase's viewer, detail screen or meta screen through an optional
 * password check before the target screen starts. Companion functions start this activity with a
 * purchase key and a request code (10 viewer, 9 detail, 14 meta) plus extras to forward; onCreate
 * reads them, loads the purchase and runs checkPassword. A locked purchase goes through
 * PasswordActivity and returns via onActivityResult, while an unlocked one feeds RESULT_OK
 * straight into doRequestCode. For the viewer path, a book club expiry alert may come first, then
 * checkLicence renews a stale rental license over the network before the viewer is chosen by
 * content type.
 */
package com.quavolio.ebook.fourth.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.lanbevia.UnDrmAuthHelper
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.PasswordType
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.purchase.detail.PurchaseDetailActivity
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.meta.PurchaseMetaActivity
import com.quavolio.ebook.fourth.ui.setting.PasswordActivity
import com.quavolio.ebook.fourth.ui.viewer.audio.AudioActivity
import com.quavolio.ebook.fourth.ui.viewer.audio.AudioPlayerBar
import com.quavolio.ebook.fourth.ui.viewer.comic.ComicActivity
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubActivity
import com.quavolio.ebook.fourth.ui.viewer.pdf.PDFActivity
import com.quavolio.ebook.fourth.util.DeviceUtil
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.NetworkUtil
import com.quavolio.ebook.fourth.util.TimeUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.UUID

class PasswordCheckerActivity : AppCompatActivity() {

    /**
     * Purchase key from KEY_PK, used both to load the purchase and as the key forwarded to the
     * next screen.
     */
    lateinit var pk: String
    var caller: String? = null
    /**
     * Chooses the branch in doRequestCode and is also the request code given to PasswordActivity,
     * so the password result comes back to the same branch.
     */
    var requestCode: Int = 0
    /**
     * Filter, caller flags and search text are only carried through to the detail or meta screen.
     */
    var filter: PurchaseFilter? = null
    var isDefaultCaller: Boolean = false
    var isFavoriteCaller: Boolean = false
    var searchText: String? = null

    /**
     * Assigned only when the purchase is found in onCreate; every later method reads it, so they
     * must not run before that.
     */
    public lateinit var purchase: Purchase

    companion object {
        /**
         * Entry point for opening a viewer (code 10); does nothing when no purchase matches pk. A
         * modified purchase first asks the user: confirming re-downloads it instead of opening,
         * declining opens the current copy anyway.
         */
        fun openViewer(context: Context?, pk: String) {
            Model.refreshRealm()
            Model.purchase.select(pk)?.let { purchase: Purchase ->
                if (Extension.isModified(purchase)) {
                    AlertBuilder.showDownloadModifiedPurchase(context) { isConfirm: Boolean ->
                        if (isConfirm) {
                            DownloadManager.download(purchase)
                        } else {
                            context?.let {
                                // 컨텐츠 outh
                                val intent = Intent(context, PasswordCheckerActivity::class.java)
                                intent.putExtra("KEY_PK", pk)
                                intent.putExtra("KEY_REQ_CODE", 10)
                                context.startActivity(intent)
                            }
                        }
                    }
                } else {
                    context?.let {
                        // 컨텐츠 outh
                        val intent = Intent(context, PasswordCheckerActivity::class.java)
                        intent.putExtra("KEY_PK", pk)
                        intent.putExtra("KEY_REQ_CODE", 10)
                        context.startActivity(intent)
                    }
                }
            }
        }

        /**
         * Entry point for the detail screen (code 9); the filter travels as a Parcelable extra and
         * is read back with a cast in onCreate.
         */
        fun moveDetail(context: Context?, pk: String, caller: String, filter: PurchaseFilter? = null,
                       isDefaultCaller: Boolean = false) {
            context?.let {
                val intent: Intent = Intent(context, PasswordCheckerActivity::class.java)
                intent.putExtra("KEY_PK", pk)
                intent.putExtra("KEY_CALLER", caller)
                intent.putExtra("KEY_REQ_CODE", 9)
                intent.putExtra("KEY_FILTER", filter)
                intent.putExtra("KEY_IS_DEFAULT_SHELF_CALLER", isDefaultCaller)
                context.startActivity(intent)
            }
        }

        /**
         * Entry point for the meta screen (code 14), which additionally carries the favourite flag
         * and search text.
         */
        fun moveMeta(context: Context?, pk: String, isFavoriteCaller: Boolean = false,
                     filter: PurchaseFilter? = null, searchText: String? = null,
                     caller: String, isDefaultCaller: Boolean = false
        ) {
            context?.let {
                val intent = Intent(context, PasswordCheckerActivity::class.java)
                intent.putExtra("KEY_PK", pk)
                intent.putExtra("FAVORITE_ITEM_CALLER", isFavoriteCaller)
                intent.putExtra("KEY_FILTER", filter)
                intent.putExtra("KEY_SEARCH_TEXT", searchText)
                intent.putExtra("KEY_CALLER", caller)
                intent.putExtra("KEY_IS_DEFAULT_SHELF_CALLER", isDefaultCaller)
                intent.putExtra("KEY_REQ_CODE", 14)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra becomes the text "null" rather than throwing, since toString is called
        // on a nullable value.
        pk = intent.getStringExtra("KEY_PK").toString()
        caller = intent.getStringExtra("KEY_CALLER")
        // A missing code gives 0, which matches no branch in doRequestCode.
        requestCode = intent.getIntExtra("KEY_REQ_CODE", 0)
        // The safe cast leaves filter null if the extra is absent or of another type.
        filter = intent.getParcelableExtra<Parcelable>("KEY_FILTER") as? PurchaseFilter
        isDefaultCaller = intent.getBooleanExtra("KEY_IS_DEFAULT_SHELF_CALLER", false)
        isFavoriteCaller = intent.getBooleanExtra("FAVORITE_ITEM_CALLER", false)
        searchText = intent.getStringExtra("KEY_SEARCH_TEXT")

        // If no purchase matches, purchase stays uninitialised and nothing further runs, so this
        // activity neither starts a screen nor finishes.
        Model.purchase.select(pk)?.let {
            purchase = it
            checkPassword()
        }
    }

    /**
     * Locked purchases ask for the password in CONFIRM mode; unlocked ones take the same route as
     * a confirmed password.
     */
    private fun checkPassword() {
        if (purchase.isLock) {
            val intent = Intent(this, PasswordActivity::class.java)
            intent.putExtra("KEY_PASSWORD_TYPE", PasswordType.CONFIRM.ordinal)
            startActivityForResult(intent, requestCode)
        } else {
            doRequestCode(requestCode, RESULT_OK)
        }
    }

    /**
     * Decides whether the license must be renewed before opening; every branch ends in finish,
     * though the renewal branch finishes only after its asynchronous result arrives.
     */
    private fun checkLicence() {
        when {
            // Purchases of the order sale type skip the rent date comparison and open at once.
            purchase.saleType == Const.SALE_TYPE_ORDER -> {
                openViewer()
                finish()
            }

            // Differing dates mean the license stored with the download does not cover the current
            // rent end date; offline, the viewer opens with the existing license.
            purchase.downloadedRentEndDate != purchase.rentEndDate -> {
                if (NetworkUtil.isNetworkStat(this)) {
                    Observable.just(purchase.pk)
                            .flatMap {
                                // Fetches a fresh license string for this purchase from the
                                // download interface.
                                DownloadManager.downloadInterface?.getLicense(it, null)
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .map {
                                val reNewAuthDRM = reNewAuthDRM(it, purchase.savePath)
                                // A result of 0 counts as success; recording the current rent end
                                // date as downloaded makes the next open take the plain branch. A
                                // null end date is stored as an empty string.
                                if (reNewAuthDRM.first == 0L) {
                                    Model.purchase.updateDownloadedRentEndDate(purchase.pk, purchase.rentEndDate ?: "")
                                }
                                reNewAuthDRM
                            }
                            .subscribe({
                                when {
                                    it.first == 0L -> {
                                        Toast.makeText(this, getString(R.string.renew_license_success), Toast.LENGTH_SHORT).show()
                                        openViewer()
                                    }

                                    else -> {
                                        val errorMessage = it.second.errorMessage
                                        // The failure code is shown in uppercase hex after
                                        // truncation to Int, for example 255 gives "[FF]".
                                        var errorText = "${getString(R.string.renew_license_fail)} [${Integer.toHexString(it.first.toInt()).toUpperCase()}]"
                                        if (!errorMessage.isNullOrEmpty()) {
                                            errorText += "\n\n${it.second.errorMessage}"
                                        }
                                        Toast.makeText(this, errorText, Toast.LENGTH_SHORT).show()
                                    }
                                }

                                // Finishes after either outcome; only success starts the viewer.
                                finish()
                        }, {
                            // Errors from the fetch or renewal show their message and close
                            // without opening.
                            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                            finish()
                        })
                } else {
                    openViewer()
                    finish()
                }
            }

            else -> {
                openViewer()
                finish()
            }
        }
    }

    /**
     * Builds an intent carrying only KEY_PK and chooses the viewer class from the content type
     * string.
     */
    private fun openViewer() {
        // start viewer
        val contentsType = purchase.contentsType.toString()
        val pk = purchase.pk
        val intent = Intent()
        intent.putExtra("KEY_PK", pk)

        // The launch is wrapped in a lambda so it can be handed to the audio player bar when one
        // exists.
        val openViewer: () -> Unit = {
            when {
                (contentsType == Const.CONTENT_TYPE_CPUB) or (contentsType == Const.CONTENT_TYPE_COMIC) -> {
                    // CPUB and comic content both use ComicActivity, as does user ZIP content
                    // below.
                    intent.setClass(this, ComicActivity::class.java)
                }

                contentsType == Const.CONTENT_TYPE_USER_ZIP -> {
                    intent.setClass(this, ComicActivity::class.java)
                }

                contentsType == Const.CONTENT_TYPE_PDF -> {
                    intent.setClass(this, PDFActivity::class.java)
                }

                contentsType == Const.CONTENT_TYPE_AUDIO -> {
                    intent.setClass(this, AudioActivity::class.java)
                }

                contentsType == Const.CONTENT_TYPE_PDF_EDU -> {
                    intent.setClass(this, PDFActivity::class.java)
                }

                else -> {
                    // Any type not matched above, including unknown ones, falls back to
                    // EpubActivity.
                    intent.setClass(this, EpubActivity::class.java)
                }
            }

            startActivity(intent)
        }

        // When a player bar instance exists, CloseBar receives the pk and the launch lambda
        // instead of starting the viewer directly here.
        AudioPlayerBar.instance?.let {
            it.CloseBar(pk, openViewer)
        } ?: run {
            openViewer()
        }
    }

    /**
     * Forwards the extras received in onCreate unchanged to the detail screen.
     */
    private fun moveDetail() {
        val intent = Intent(this, PurchaseDetailActivity::class.java)
        intent.putExtra("KEY_PK", pk)
        intent.putExtra("KEY_CALLER", caller)
        intent.putExtra("KEY_FILTER", filter)
        intent.putExtra("KEY_IS_DEFAULT_SHELF_CALLER", isDefaultCaller)
        startActivity(intent)
    }

    /**
     * Forwards the extras received in onCreate unchanged to the meta screen.
     */
    private fun moveMeta() {
        val intent = Intent(this, PurchaseMetaActivity::class.java)
        intent.putExtra("KEY_PK", pk)
        intent.putExtra("FAVORITE_ITEM_CALLER", isFavoriteCaller)
        intent.putExtra("KEY_FILTER", filter)
        intent.putExtra("KEY_SEARCH_TEXT", searchText)
        intent.putExtra("KEY_CALLER", caller)
        intent.putExtra("KEY_IS_DEFAULT_SHELF_CALLER", isDefaultCaller)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Sends the password screen's result through the same dispatcher used for unlocked
        // purchases.
        doRequestCode(requestCode, resultCode)
    }

    /**
     * Codes 9 and 14 open their screen only on RESULT_OK and always finish; code 10 continues to
     * the license check or finishes on failure. Any other code leaves the activity open.
     */
    private fun doRequestCode(requestCode: Int, resultCode: Int) {
        when (requestCode) {
            9 -> {
                if (resultCode == RESULT_OK) {
                    moveDetail()
                }

                finish()
            }

            14 -> {
                if (resultCode == RESULT_OK) {
                    moveMeta()
                }

                finish()
            }

            10 -> {
                if (resultCode == RESULT_OK) {
                    // Shows the expiry alert only once the book club has expired and the popup
                    // flag is still unset.
                    if (TimeUtil.isBookclubExpire(purchase) && !purchase.bookClubEndPopupFlag) {
                        var endDate: String = TimeUtil.bookclubEndDate(purchase)

                        AlertBuilder.showBookClubEndDateAlertDialog(
                            this, getString(R.string.bookclub_end_date_expire, endDate)
                        ) { isCheck ->
                            if (isCheck) {
                                checkLicence()
                            } else {
                                // Choosing false sets the popup flag so the alert is not shown
                                // again; both choices continue to the license check.
                                Model.purchase.updateBookclubEndPopupFlag(pk, true)
                                checkLicence()
                            }
                        }
                    } else {
                        checkLicence()
                    }

                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Configures a DRM helper with the application context, device ID and fetched license, then
     * renews against the saved file using a fresh random UUID. The helper is returned with the
     * result code so the caller can read its error message.
     */
    private fun reNewAuthDRM(license: String, savePath: String): Pair<Long, UnDrmAuthHelper> {
        val unDrmAuthHelper = UnDrmAuthHelper()
        unDrmAuthHelper.setContext(BravoApp.instance.applicationContext)
        unDrmAuthHelper.setDeviceID(DeviceUtil.uuid())
        unDrmAuthHelper.setBaseInfo(license)

        val result = unDrmAuthHelper.reNewAuthDRMProcess(savePath, UUID.randomUUID().toString())
        return Pair(result, unDrmAuthHelper)
    }
}

/*
 * Hosts a WebView for the book club pages and connects them to the native download and viewer
 * flow. Once LoginViewModel.dataChange emits, checkValidToken does one of three things: it sends
 * the user to the login alert, shows the join dialog, or trades the session for a token and loads
 * the authenticated page. The WebViewClient intercepts intent-scheme links, passing those with the
 * app's own scheme to parseScheme and launching the others externally. parseScheme records
 * downloadBookclubPk before starting a download, and the status stream bound in bindSubject
 * matches that key to open the viewer once the download succeeds.
 */
package com.quavolio.ebook.fourth.ui.bookclub

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.api.response.ResEbookVaildate
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.ui.purchase.all.BookClubViewModel
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadStatus
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.KeyboardUtil
import com.quavolio.ebook.fourth.util.Util

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.bookclub_activity.*

class BookclubActivity : Yes24Activity() {

    // Pk of the book club purchase whose download this screen is waiting on; bindSubject ignores
    // status jobs with any other pk.
    var downloadBookclubPk = ""
    private lateinit var loginViewModel: LoginViewModel

    // Decides per URL whether the WebView loads it or the app handles it, and keeps the back and
    // next buttons in step with history.
    private val webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            try {
                val uri = Uri.parse(url)
                // Only intent-scheme URLs are intercepted, and parseUri turns the whole URL into
                // an Intent so its data scheme can be inspected.
                if (uri.scheme.equals("intent", ignoreCase = true)) {
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    if (intent.data?.scheme == "yes24ebook") {
                        // The app's own scheme is handled in-process and returns true, so the
                        // WebView never tries to load it.
                        intent.data?.let { parseScheme(it) }
                        return true
                    } else {
                        // Adding the browsable category and clearing component and selector means
                        // the intent resolves only through browsable filters, not through a
                        // component named inside the URL.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        startActivity(intent)
                    }
                } else {
                    // Non-intent URLs such as http(s) return false, so the WebView loads them
                    // itself.
                    return false
                }
            } catch (e: ActivityNotFoundException) {
                // When no installed app can take the intent, the URL is parsed again to read its
                // target package, and that package's store page is opened.
                Extension.openWeb(this@BookclubActivity, "market://details?id=" + Intent.parseUri(url, Intent.URI_INTENT_SCHEME).getPackage())
            } catch (e: Exception) {
            }
            // Reached after an external launch or a caught exception, so the intent URL still
            // counts as handled and is not loaded.
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Refreshed after every page load because history only changes on navigation.
            ib_back.isEnabled = wv_bookclub.canGoBack()
            ib_next.isEnabled = wv_bookclub.canGoForward()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bookclub_activity)

        loginViewModel = LoginViewModel()
        fl_bottom_book_club.isSelected = true

        wv_bookclub.webViewClient = webViewClient
        wv_bookclub.settings.javaScriptEnabled = true
        // A fixed 100 percent stops the system font size setting from rescaling page text.
        wv_bookclub.settings.textZoom = 100

        ib_back.setOnClickListener {
            wv_bookclub.goBack()
        }

        ib_next.setOnClickListener {
            wv_bookclub.goForward()
        }

        iv_reload.setOnClickListener {
            wv_bookclub.reload()
        }

        tv_bookclub_market.setOnClickListener {
            Extension.openWeb(this, "http://m.ebookstore.example/momo/MobileEvent/bookClub/bcShop.aspx")
        }

        // The page is not loaded here; checkValidToken runs only when dataChange emits. This
        // subscription is held in the view model's disposeBag, not in compositeDisposable.
        loginViewModel.dataChange.subscribe({ checkValidToken() }, {}).disposeBy(loginViewModel.disposeBag)

        // Returning false hides the keyboard but still lets the WebView handle the touch.
        wv_bookclub.setOnTouchListener { _, _ ->
            KeyboardUtil.hideKeyboard(this, null)
            false
        }

        bindSubject()
    }

    override fun onPause() {
        super.onPause()
        // Zero animation resources turn off the transition animation as this screen is left.
        overridePendingTransition(0, 0)
    }

    private fun bindSubject() {
        // Status events are moved to the main thread because the handler starts an activity.
        DownloadManager.statusSubject.observeOn(AndroidSchedulers.mainThread())
                .filter { it.pk == downloadBookclubPk }
                .subscribe({ job ->
                    if (job.downloadStatus == DownloadStatus.SUCCESS) {
                        PasswordCheckerActivity.openViewer(this, downloadBookclubPk)
                    }
                }).disposeBy(compositeDisposable)
    }

    private fun parseScheme(uri: Uri) {
        // Scheme links do nothing without a logged-in user.
        val loginedUser = Model.login.loginedUser() ?: return

        if (uri.host == "downloadbook") {
            // The "id" parameter must be the MD5 of the logged-in user's lower-cased id
            val id = uri.getQueryParameter("id")?.trim()
            if (id != Util.getMD5String(loginedUser.userId!!.toLowerCase().trim())) {
                return
            } else {
                // For example, ebookcode=123 gives 123, while a missing or non-numeric value such
                // as "abc" ends the handling.
                val ebookCode = uri.getQueryParameter("ebookcode")?.toIntOrNull() ?: return
                val bookClub = Model.purchase.getBookClubPurchase(loginedUser.userNo, ebookCode)
                if (bookClub != null) {
                    // A book already on the device opens straight away. Otherwise the pk is stored
                    // first so the status stream can match the download it starts.
                    if (!bookClub.isDownload) {
                        downloadBookclubPk = bookClub.pk
                        download(bookClub)
                    } else {
                        PasswordCheckerActivity.openViewer(this, bookClub.pk)
                    }
                } else {
                    Toast.makeText(this, getString(R.string.update_bookclub_data), Toast.LENGTH_SHORT).show()
                    // No local purchase row exists yet, so the data is fetched and the lookup is
                    // retried once. A failed fetch is ignored silently.
                    BookClubViewModel().getBookClubData(ebookCode)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // The database is refreshed before the second lookup so it sees
                                // what getBookClubData just stored.
                                Model.refreshRealm()
                                val bookClubBook = Model.purchase.getBookClubPurchase(loginedUser.userNo, ebookCode)
                                if (bookClubBook != null) {
                                    downloadBookclubPk = bookClubBook.pk
                                    download(bookClubBook)
                                } else {
                                    Toast.makeText(this, getString(R.string.bookclub_error), Toast.LENGTH_SHORT).show()
                                }
                            }, {}).disposeBy(compositeDisposable)
                }
            }
        }
    }

    private fun checkValidToken() {

        val user = Model.login.loginedUser()
        if (user == null) {
            // Without a login the alert's callback closes the screen.
            AlertBuilder.showNotLoginedAlertDialog(this, {
                finish()
            })
            return
        }

        // Any value other than exactly "Y" counts as not a member and shows the join dialog
        // instead of loading the page.
        if (user.use_Yn != "Y") {
            showBookclubJoin()
            return
        }

        API.request(RequestBuilder.checkValidateReq, ResEbookVaildate::class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The page loads only when three checks pass in order: success, a userNo that
                    // matches the local user, and a non-empty token. Each failing check shows its
                    // own toast.
                    if (it?.success == true) {
                        if (user.userNo == it.userNo) {
                            if (!TextUtils.isEmpty(it.Token)) {
                                wv_bookclub.loadUrl(String.format("https://m.ebookstore.example/App/Index?APPNAME=ANDROIDPHONEEBOOK&APP_V=%s&ReturnURL=http://m.ebookstore.example/momo/MobileEvent/bookClub/main.aspx&AuthToken=%s", "1.0.6", it.Token))
                            } else {
                                Toast.makeText(this, getString(R.string.auth_token_empty), Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.auth_token_diff), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.auth_token_incorrect), Toast.LENGTH_SHORT).show()
                    }
                }, {
                    Toast.makeText(this, getString(R.string.auth_token_incorrect), Toast.LENGTH_SHORT).show()
                })
                .disposeBy(compositeDisposable)
    }

    override fun onBackPressed() {
        // Back steps through WebView history first and leaves the screen only when there is no
        // history left.
        if (wv_bookclub.canGoBack()) {
            wv_bookclub.goBack()
        } else {
            finish()
        }
    }

    private fun showBookclubJoin() {
        val view = LayoutInflater.from(this).inflate(R.layout.bookclub_join_view, null)
        // Not cancelable, so the user has to pick join or cancel.
        val dlg = AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .create()

        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dlg.dismiss()
            // Declining closes both the dialog and this screen.
            finish()
        }

        view.findViewById<Button>(R.id.btn_join).setOnClickListener {
            // If the companion shopping app is installed it is opened with extras naming the call
            // type and page. Otherwise the same page opens in a browser.
            val intent = packageManager.getLaunchIntentForPackage("com.quavolio.commerce")
            if (intent != null) {
                intent.putExtra("CallType", 3)
                intent.putExtra("WebviewURL", "http://bookclub.ebookstore.example/BookClub/Main")
                startActivity(intent)
            } else {
                Extension.openWeb(this, "http://bookclub.ebookstore.example/BookClub/Main")
            }
            // After join the dialog closes but this screen stays open.
            dlg.dismiss()
        }

        dlg.show()
    }
}

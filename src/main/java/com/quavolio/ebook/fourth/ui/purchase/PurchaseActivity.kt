/*
 * Hosts the library screen: a three-page pager (reading, shelf, all purchases) switched by tabs,
 * plus the startup work that migrates, syncs and checks the logged-in user's data. onCreate runs
 * init to obtain the view models and choose a migration or sync path. It then wires Rx streams and
 * LiveData in bindSubject and the tabs and pager in bindUI, and only after that parses the
 * launching intent. Custom-scheme links open settings, download or open a purchased book, or jump
 * to the purchase page; content and file URIs add a user file; a KEY_PK extra opens a stored
 * purchase. Rx subscriptions are collected in compositeDisposable, and model observers are
 * attached in onResume and removed in onPause.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.app.Activity
import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.content.ComponentCallbacks2
import android.content.ComponentName
import android.content.ContentResolver
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.tabs.TabLayout
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.PasswordType
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.TutorialType
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.APIRequest
import com.quavolio.ebook.fourth.api.APIRequestFactory
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.repo.android.sqlite.SqliteHelper
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.Yes24Dialog
import com.quavolio.ebook.fourth.ui.bookshelf.ShelfFragment
import com.quavolio.ebook.fourth.ui.login.LoginActivity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.ui.purchase.all.BookClubViewModel
import com.quavolio.ebook.fourth.ui.purchase.all.PurchaseAllFragment
import com.quavolio.ebook.fourth.ui.purchase.all.PurchaseAllViewModel
import com.quavolio.ebook.fourth.ui.purchase.all.PurchaseFreeViewModel
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadStatus
import com.quavolio.ebook.fourth.ui.purchase.reading.PurchaseReadingFragment
import com.quavolio.ebook.fourth.ui.purchase.reading.PurchaseReadingViewModel
import com.quavolio.ebook.fourth.ui.setting.PasswordActivity
import com.quavolio.ebook.fourth.ui.setting.UserFileAddViewModel
import com.quavolio.ebook.fourth.ui.widget.Yes24WidgetProvider
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.NetworkUtil
import com.quavolio.ebook.fourth.util.TimeUtil
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.viewModel.ViewModelChange

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Singles
import io.reactivex.subjects.BehaviorSubject

import kotlinx.android.synthetic.main.purchase_activity.*

import org.jsoup.Jsoup

class PurchaseActivity : Yes24Activity() {

    lateinit var loginViewModel: LoginViewModel
    private lateinit var readingViewModel: PurchaseReadingViewModel
    lateinit var allViewModel: PurchaseAllViewModel
    private lateinit var freeViewModel: PurchaseFreeViewModel
    lateinit var bookClubViewModel: BookClubViewModel
    private lateinit var bannerViewmodel: BannerViewmodel
    private lateinit var userFileViewModel: UserFileAddViewModel

    /**
     * Holds the time of each back press. It is seeded with 0 so that the first real press already
     * forms a pair in the buffer below, and that pair's difference is far outside the 1500 ms
     * window.
     */
    private val backPressedSubject = BehaviorSubject.createDefault<Long>(0L)
    lateinit var dialog: Yes24Dialog
    /**
     * Page that was shown before the locked all-purchases tab was chosen. onActivityResult returns
     * to it when the password check for request 13 does not end with RESULT_OK.
     */
    private var lastTabIndex = 0
    /**
     * Pk of a book whose download was started from a link. The DownloadManager status stream opens
     * the viewer when a SUCCESS status for this pk arrives.
     */
    var opneBookPk = ""

    /**
     * Compared in init with KEY_FULL_SYNC_VERSION from preferences. Example: stored 0 and value 1
     * gives 1 > 0, so a full sync runs and, on success, stores 1. On the next launch 1 > 1 is
     * false and only a partial sync runs.
     */
    var fullSyncVersion: Int = 1

    /**
     * Links delivered to an already running instance go through the same parsing as the launch
     * intent in onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        parseIntent(intent)
    }
	
	override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Records that the UI was hidden; onResume consumes this flag once to run a partial sync
        // when the screen returns.
        if(level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            allViewModel.wasInBackground = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showTutorial(TutorialType.LIBRARY)
		
        setContentView(R.layout.purchase_activity)
        fl_bottom_library.isSelected = true
        // Order matters here: init must create the view models before bindSubject and bindUI
        // subscribe to them. parseIntent comes last because it uses the pager, the view models and
        // the download status subscription.
        init()
        bindSubject()
        bindUI()
        dialog = Yes24Dialog(this)
        parseIntent(intent)
		
        // Requests the popup list from the server on every creation of the activity.
        geteBookAppPopupData()
    }

    private fun parseIntent(intent : Intent?) {
        // Routing depends on the data URI: a custom scheme is dispatched by host, content and file
        // URIs add a user file, and with no URI only the KEY_PK extra is read.
        val uri = intent?.data

        if(uri != null) {
            // Only the hosts setting, downloadbook and main are handled; any other host does
            // nothing.
            if(uri.scheme == "yes24ebook"){
                when(uri.host) {
                    "setting" -> {
                        fl_bottom_set.performClick()
                    }
                    "downloadbook" -> {
                        val user = loginViewModel.loginedUser()
                        // With no logged-in user, a non-empty auth_token query parameter is used
                        // to log in. On success only the progress indicator is dismissed. On a
                        // login failure, or with no token, a toast is shown and LoginActivity is
                        // started.
                        if(user == null){
                            val auth_token = uri.getQueryParameter("auth_token")
                            if(!auth_token.isNullOrEmpty()){
                                ProgressUtil.show(this)
                                loginViewModel.login(auth_token)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            ProgressUtil.dismiss(this)
                                        }, {
                                            ProgressUtil.dismiss(this)
                                            Toast.makeText(this, "로그인이 필요합니다.", Toast.LENGTH_SHORT).show()
                                            startActivity(Intent(this, LoginActivity::class.java ))
                                        })
                            }else{
                                Toast.makeText(this, "로그인이 필요합니다.", Toast.LENGTH_SHORT).show()
                                startActivity(Intent(this, LoginActivity::class.java ))
                            }
                        }else{
                            val uid = uri.getQueryParameter("id")?.trim()

                            // The link's id must equal the MD5 of the logged-in user id after
                            // lowercasing and trimming, so "User1 " and "user1" give the same
                            // hash. Any other id, or a missing one, makes the link do nothing.
                            if(uid == Util.getMD5String(user.userId!!.toLowerCase().trim())){

                                // A missing or non-numeric ebookcode also ends handling without
                                // any message.
                                val ebookcode = uri.getQueryParameter("ebookcode")?.toIntOrNull()
                                if(ebookcode != null){
                                    val intCode = ebookcode

                                    val saleType = uri.getQueryParameter("sale_type")
                                    // A non-empty sale_type marks a regular purchase, looked up by
                                    // code, order number, sale type and user. Otherwise the link
                                    // refers to a book club item, looked up by user and code only.
                                    val isBook = !saleType.isNullOrEmpty()

                                    // order_no arrives Base64-encoded; it is decoded and given a
                                    // fixed prefix, while an empty value becomes null.
                                    val order_no = uri.getQueryParameter("order_no")?.let {
                                        if(it.isNotEmpty()){
                                            "YES24-" + Util.getBase64Decode(it)
                                        }else{
                                            null
                                        }
                                    }

                                    // A sale_type that is missing or not a number falls back to 0.
                                    val saleTypeCode = saleType?.toIntOrNull() ?: 0

                                    val purchase = if(isBook){
                                        Model.purchase.getPurchase(intCode, order_no, saleTypeCode, user.userNo)
                                    }else{
                                        Model.purchase.getBookClubPurchase(user.userNo, intCode)
                                    }

                                    // A local record that is not yet downloaded is downloaded and
                                    // its pk kept in opneBookPk, so the viewer opens once the
                                    // download succeeds. An already downloaded record opens in the
                                    // viewer right away.
                                    if(purchase != null){
                                        if(!purchase.isDownload){
                                            opneBookPk = purchase.pk
                                            download(purchase)
                                        }else{
                                            PasswordCheckerActivity.openViewer(this, purchase.pk)
                                        }
                                    }else{
                                        // With no local record, the data is fetched from the
                                        // server and the same local lookup is then repeated once
                                        // with the same keys.
                                        Toast.makeText(this, getString(R.string.update_bookclub_data), Toast.LENGTH_SHORT).show()

                                        if(isBook){
                                            // Uses a new BookClubViewModel instance rather than
                                            // the activity's one, and passes an empty string when
                                            // order_no is null.
                                            BookClubViewModel().getPurchaseSelect(intCode, order_no ?: "", saleTypeCode)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe({
                                                        Model.purchase.getPurchase(intCode, order_no, saleTypeCode, user.userNo).let {
                                                            if(it != null){
                                                                it.let { purchase ->
                                                                    if(!purchase.isDownload){
                                                                        opneBookPk = purchase.pk
                                                                        download(purchase)
                                                                    }else{
                                                                        PasswordCheckerActivity.openViewer(this, purchase.pk)
                                                                    }
                                                                }
                                                            }else{
                                                                Toast.makeText(this, "다운로드 할 수 없는 도서 입니다.", Toast.LENGTH_SHORT).show()
                                                            }
                                                        }
                                                    },
                                                    {
                                                        Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                                                    })
                                        }else{
                                            // For book club items, a record found after the
                                            // refresh is always passed to download, without
                                            // checking isDownload.
                                            BookClubViewModel().getBookClubData(intCode)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe({
                                                        Model.purchase.getBookClubPurchase(user.userNo, intCode).let {
                                                            if(it != null){
                                                                opneBookPk = it.pk
                                                                download(it)
                                                            }else{
                                                                Toast.makeText(this, getString(R.string.bookclub_error), Toast.LENGTH_SHORT).show()
                                                            }
                                                        }
                                                    },
                                                    {
                                                        Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                                                    })
                                        }
                                    }
                                }
                            }
                        }
                    }
                    "main" -> {
                        // The /onclick path syncs the book club user and clicks the book club
                        // bottom tab when the sync emits true.
                        if(uri.path == "/onclick"){
                            bookClubViewModel.syncBookclubUser()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        if(it) fl_bottom_book_club.performClick()
                                    },{
                                        Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                                    })
                        }
                        // Moves to page 2 (all purchases) at once for every main link, without
                        // waiting for the sync above.
                        view_pager.currentItem = 2
                    }
                }
            }else if(uri.scheme == ContentResolver.SCHEME_CONTENT || uri.scheme == ContentResolver.SCHEME_FILE){
                // The URI is added as a user file; the value emitted on success is shown in the
                // success toast, and the error message in the failure toast.
                Toast.makeText(this, "도서 추가중입니다. 잠시만 기다려주세요", Toast.LENGTH_SHORT).show()
                userFileViewModel.addUserFile(uri)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            Toast.makeText(this, "$it 추가 성공 ", Toast.LENGTH_SHORT).show()
                        },{
                            Toast.makeText(this, "추가 실패 : ${it.message}", Toast.LENGTH_SHORT).show()
                        })
            }

        }else{
            // A non-empty KEY_PK first moves the pager to page 2. An expired rental, a record that
            // is not downloaded and a missing record each show their own toast; only a downloaded,
            // unexpired record opens the viewer with that pk.
            intent?.getStringExtra("KEY_PK")?.let{
                if(it.isNotEmpty()){
                    view_pager.currentItem = 2
                    Model.purchase.select(it)?.apply {
                        if(isDownload) {
                            if(TimeUtil.isRentExpire(this)) {
                                Toast.makeText(this@PurchaseActivity, getString(R.string.expire_rent), Toast.LENGTH_LONG).show()
                            } else {
                                PasswordCheckerActivity.openViewer(this@PurchaseActivity, it)
                            }
                        } else
                            Toast.makeText(this@PurchaseActivity, getString(R.string.deleted_file), Toast.LENGTH_LONG).show()
                    } ?: run {
                        Toast.makeText(this@PurchaseActivity, getString(R.string.hided_file), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each view model is refreshed right after its observer is attached; both observers are
        // removed again in onPause.
        allViewModel.setModelObserver()
        allViewModel.refresh()

        readingViewModel.setModelObserver()
        readingViewModel.refresh()

        // The flag is cleared before syncPartial, so the partial sync runs once for each return
        // from the background.
        if(allViewModel.wasInBackground) {
            allViewModel.wasInBackground = false
            syncPartial()
        }
        checkAuthToken()

        // When the stored app version differs from this fixed string, the login view model is
        // asked to update it.
        if("1.0.6" != PreferenceManager.getString(Const.KEY_APP_VERSION)) {
            loginViewModel.appVersionUpdate()
        }
    }

    fun checkAuthToken() {
        // The password prompt appears only when a user is logged in, KEY_LEGACY_MIG is set and the
        // user has no auth token. Since it is called from onResume, it repeats on each resume
        // until a token is stored.
        loginViewModel.loginedUser()?.let { user ->
            if(PreferenceManager.getBoolean("KEY_LEGACY_MIG", false)) {
                if(user.auth_Token.isNullOrEmpty()) {
                    val editText = EditText(this).apply {
                        inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
                        transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    val dialog = AlertDialog.Builder(this)
                            .setTitle(R.string.title_alert_password_check)
                            .setMessage(getString(R.string.msg_alert_password_check, user.userId))
                            .setView(editText)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.accept, null)
                        .show()
                    // The click listener is replaced after show(), so the dialog is not dismissed
                    // automatically; it closes only on the success path below.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {

                        // The password is lowercased and trimmed before hashing. Both the plain
                        // text and its MD5 are passed to the request.
                        val pw = editText.text.toString().toLowerCase().trim()
                        val encPw = Util.getMD5String(pw)
                        val request = APIRequestFactory.checkPasswordRequest(user, pw, encPw!!)

                        API.request(request, String::class)
                                .flatMapSingle {
                                    // The response is parsed as markup. Only a verify text of
                                    // exactly True counts as success. In that case the
                                    // Base64-decoded Timestamp is encrypted with the MD5 bytes as
                                    // key to form the new token. The token is stored before the
                                    // error text, or an empty string, is emitted for the toast.
                                    val doc = Jsoup.parse(it)
                                    val verify = doc.selectFirst("verify")!!.text()
                                    val error = doc.selectFirst("error")
                                    val timestamp = doc.selectFirst("Timestamp")!!.text()

                                    if(verify == "True") {
                                        val timeStamp = Base64.decode(timestamp, Base64.NO_WRAP)
                                        val token = Util.get3DesEbcPadding5Encrypt(timeStamp, encPw.toByteArray())

                                        loginViewModel.updateToken(token!!)
                                                .andThen(Single.just(error?.text() ?: ""))
                                    } else {
                                        // Any other verify value fails with the server's error
                                        // text, or with the generic failure string when there is
                                        // no error element.
                                        error?.let {
                                            Single.error<String>(Exception(it.text()))
                                        } ?: run {
                                            Single.error<String>(Exception(getString(R.string.fail_password_check)))
                                        }
                                    }
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe ({
                                    Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                                    dialog.dismiss()
                                }, {
                                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                                    // Besides the toast, a ClassCastException also brings up an
                                    // update message offering to open Const.MARKET_URL.
                                    if(it is ClassCastException) {
                                        AlertDialog.Builder(this).setMessage(R.string.exception_update_app)
                                        .setPositiveButton(R.string.accept, { _, _ ->
                                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Const.MARKET_URL)))
                                        })
                                        .setNegativeButton(R.string.cancel, null)
                                        .show()
                                    }
                                })
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        allViewModel.removeModelObserver()
        readingViewModel.removeModelObserver()
    }

    private fun init() {
        // isDoingSync is reset each time the activity is created. sync() skips work while it is
        // true, and the view model obtained here can outlive a single activity instance.
        allViewModel = ViewModelProviders.of(this).get(PurchaseAllViewModel::class.java).apply {
            isDoingSync = false
        }
        readingViewModel = ViewModelProviders.of(this).get(PurchaseReadingViewModel::class.java)
        freeViewModel = ViewModelProviders.of(this).get(PurchaseFreeViewModel::class.java)
        bookClubViewModel = ViewModelProviders.of(this).get(BookClubViewModel::class.java)
        bannerViewmodel = ViewModelProviders.of(this).get(BannerViewmodel::class.java)
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        // Unlike the others, this view model is constructed directly, so each activity instance
        // gets its own.
        userFileViewModel = UserFileAddViewModel(this)

        allViewModel.userNo.let {
            // With userNo -1, init returns here and no migration or sync starts.
            if(it == -1) return
            if(isNeedLegacyMig()){
                // The legacy migration needs the network. Without it, the alert's only action
                // calls finishAffinity, and init returns without migrating.
                if(!NetworkUtil.isNetworkStat(this)){
                    showAlertDialog(R.string.mig_network) {
                        finishAffinity()
                    }
                    return
                }

                legacyMirgrate()
            }
            else if(isNeedPkMig()){
                pkMirgrate()
            }
            else{
                // Exactly one path runs per creation: legacy migration, pk migration, or a full or
                // partial sync. Only this last path also syncs the book club user.
                if(fullSyncVersion > PreferenceManager.getInt("KEY_FULL_SYNC_VERSION", 0)){
                    fullSync()
                }else{
                    syncPartial()
                }

                // The result and any error of this book club user sync are ignored.
                bookClubViewModel.syncBookclubUser()
                        .subscribe({

                        },{

                        })
            }
        }
    }
	
	private fun syncPartial() {
        // Runs an incremental sync only when a user is logged in, with an empty completion
        // callback.
        loginViewModel.loginedUser()?.run {
            sync(false) { }
        }
    }

    private fun bindSubject() {
        // Lets the reading view model choose the visible pager page.
        readingViewModel.moveViewPagerSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view_pager.currentItem = it
                }
                .disposeBy(compositeDisposable)

        readingViewModel.dataChange.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Each reading data change updates the home-screen widget in two ways. The
                    // list data behind R.id.lv_widget_reading is marked as changed, and an
                    // ACTION_APPWIDGET_UPDATE broadcast carrying every widget id of the provider
                    // is sent.
                    val widgetManager = AppWidgetManager.getInstance(this)
                    widgetManager?.notifyAppWidgetViewDataChanged(widgetManager.getAppWidgetIds(ComponentName(this, Yes24WidgetProvider::class.java)), R.id.lv_widget_reading)
                    val intent = Intent(this, Yes24WidgetProvider::class.java).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    intent.putExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.getInstance(this).getAppWidgetIds(ComponentName(this, Yes24WidgetProvider::class.java))
                    )
                    sendBroadcast(intent)

                }.disposeBy(compositeDisposable)

        // a second back press shortly after the first one closes the app
        backPressedSubject
                .buffer(2, 1)
                .map { it[1] - it[0] in 0..1500 }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    // buffer(2, 1) pairs each press with the previous one. Example: presses at
                    // 10000 and 11200 ms give 1200, inside 0..1500, so the app closes. A press
                    // 2000 ms after the previous one shows the toast instead.
                    if(it) {
                        finishAffinity()
                    }
                    else {
                        Toast.makeText(this, getString(R.string.back_confrim), Toast.LENGTH_SHORT).show()
                    }
                }.disposeBy(compositeDisposable)

        bannerViewmodel.bannerData.observe(this, Observer { result ->
            result?.let { banners ->
                if(banners.isNotEmpty()) {
                    // The banner dialog is added only when more banners arrive than the number
                    // stored as not used. It then receives only the banners whose ImagePath is not
                    // in that set. Example: 3 banners and 2 stored paths gives 3 > 2, so the
                    // dialog shows the remaining banner.
                    val notUseBannerSize = PreferenceManager.getStringSet(Const.KEY_NOT_USED_BANNER, HashSet())?.size ?: 0

                    if(banners.size > notUseBannerSize) {
                        supportFragmentManager.beginTransaction().add(R.id.layout_dialog_container,
                                BannerDialogFragment(this, banners.filterNot { banner ->
                                    PreferenceManager.getStringSet(Const.KEY_NOT_USED_BANNER).contains(banner.ImagePath)
                                })).commit()
                    }
                }
            }
        })

        loginViewModel.run {
            // An error change clears preferences and calls logout, ignoring its result. It then
            // starts LoginActivity with CLEAR_TOP and NEW_TASK and finishes this activity.
            dataChange.subscribe(
                    {
                        if(it == ViewModelChange.error) {
                            PreferenceManager.cleanPreference()
                            logout().subscribe({ }, { })
                            startActivity(Intent(this@PurchaseActivity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))
                            finish()
                        }
                    },
                    {
                    }).disposeBy(compositeDisposable)
            // A second subscriber to the same changes, with errors ignored by ThrowableIgnorer.
            dataChange.subscribe(LoginChangeConsumer(this, this@PurchaseActivity), ThrowableIgnorer).disposeBy(compositeDisposable)
        }

        allViewModel.isDeviceAvailable.observe(this, Observer {
            it?.let {
                // When the device is reported unavailable, a non-cancelable alert is shown whose
                // only button calls finishAffinity. An available device triggers the free-book
                // sync.
                if (!it) {
                    AlertDialog.Builder(this)
                            .setMessage(R.string.check_device)
                            .setPositiveButton(R.string.accept, { _, _ ->
                                finishAffinity()
                            })
                            .setCancelable(false)
                            .show()
                } else {
                    sycnPurchaseFree()
                }
            }
        })

        // Every download's status passes through this stream; only a SUCCESS for opneBookPk opens
        // the viewer.
        DownloadManager.statusSubject.observeOn(AndroidSchedulers.mainThread())
                .filter {
                    it.pk == opneBookPk
                }
                .subscribe({
                    if(it.downloadStatus == DownloadStatus.SUCCESS){
                        PasswordCheckerActivity.openViewer(this, opneBookPk)
                    }
                })
                .disposeBy(compositeDisposable)
    }

    private fun bindUI() {
        // The tab order must match PagerAdapter: 0 reading, 1 shelf, 2 all purchases.
        tab_purchase.addTab(tab_purchase.newTab().setCustomView(createTabView(getString(R.string.read_status_reading))))
        tab_purchase.addTab(tab_purchase.newTab().setCustomView(createTabView(getString(R.string.shelf))))
        tab_purchase.addTab(tab_purchase.newTab().setCustomView(createTabView(getString(R.string.purchase_all))))

        tab_purchase.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                view_pager.currentItem = position

                // Selecting the all-purchases tab runs a partial sync. If KEY_ALL_BOOK_LOCK is
                // set, it starts the password confirmation with request code 13 and returns before
                // lastTabIndex is updated, so the previous page is still known if the check fails.
                if(position == 2) {
                    syncPartial()

                    if(PreferenceManager.getBoolean("KEY_ALL_BOOK_LOCK")) {
                        startActivityForResult(Intent(this@PurchaseActivity, PasswordActivity::class.java).putExtra("KEY_PASSWORD_TYPE", PasswordType.CONFIRM.ordinal), 13)
                        return
                    }
                }

                lastTabIndex = position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // Swiping the pager updates the selected tab, which in turn runs onTabSelected.
        view_pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab_purchase))
        // With three pages and a limit of 2, every page stays within range of any current page.
        view_pager.offscreenPageLimit = 2
        view_pager.adapter = PagerAdapter(supportFragmentManager)


        // When no KEY_DEFAULT_SCREEN is stored yet, a full-screen dialog asks for the start page.
        // Confirming stores the checked radio index and shows that page. Closing with the close
        // icon stores nothing, so the dialog appears again on the next creation.
        if(PreferenceManager.getInt("KEY_DEFAULT_SCREEN", -1) == -1) {
            Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).apply {
                setContentView(R.layout.dialog_default_screen)
                findViewById<Button>(R.id.btn_confirm).setOnClickListener {
                    // The checked radio index is used directly as the pager page, so the radio
                    // buttons' order must follow the page order.
                    PreferenceManager.setInt("KEY_DEFAULT_SCREEN", Extension.getCheckedIndex(findViewById<RadioGroup>(R.id.rg_default_screen)))
                    this@PurchaseActivity.view_pager.currentItem = Extension.getCheckedIndex(findViewById<RadioGroup>(R.id.rg_default_screen))
                    dismiss()
                }
                findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
                    dismiss()
                }
                setCancelable(false)
                show()
            }
        } else {
            view_pager.currentItem = PreferenceManager.getInt("KEY_DEFAULT_SCREEN", -1)
        }
    }

    fun sycnPurchaseFree() {
        // Skipped without network. Otherwise progress is shown while free books are synced and
        // reloaded with getFreeData, and both outcomes dismiss the progress indicator.
        if(!NetworkUtil.isNetworkStat(this)) return
        ProgressUtil.show(this)
        freeViewModel.sync()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            freeViewModel.getFreeData()
            ProgressUtil.dismiss(this)
        }, {
            ProgressUtil.dismiss(this)
            Toast.makeText(this, it.localizedMessage, Toast.LENGTH_LONG).show()
        }).disposeBy(compositeDisposable)
    }

    fun sync(isFullSync: Boolean = false, completion: (Throwable?) -> Unit) {
        // Each guard still calls completion(null), so callers hear back even when nothing syncs: a
        // pending pk migration, a sync already running, or no network.
        if(isNeedPkMig()){
            completion(null)
            return
        }

        if(allViewModel.isDoingSync){
            completion(null)
            return
        }

        if(!NetworkUtil.isNetworkStat(this)){
            completion(null)
            return
        }

        ProgressUtil.show(this)

        // A pending status-removal job is cancelled before syncing; finishSync calls
        // checkStatusRemove once the sync ends.
        allViewModel.checkStausRemoveJob?.cancel()
        // zip succeeds only when both the purchase sync and the book club sync succeed, and fails
        // on the first error, which is shown as a toast. Both outcomes end in finishSync.
        Singles.zip(allViewModel.sync(isFullSync), bookClubViewModel.sync(isFullSync))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    finishSync(completion)
                }, {
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    finishSync(completion)
                }).disposeBy(compositeDisposable)

    }

    private fun finishSync(completion: (Throwable?) -> Unit){
        ProgressUtil.dismiss(this)
        allViewModel.isDoingSync = false
        // The completion is called with null even when the sync failed. The modified purchases are
        // then shown after every sync.
        completion(null)
        showModifiedPurchase(allViewModel.getModifiedPurchase())
        allViewModel.checkStatusRemove()
    }

    private fun isNeedLegacyMig(): Boolean {
        // A legacy migration is needed when the flag is not set and the old book info table still
        // exists.
        return !PreferenceManager.getBoolean("KEY_LEGACY_MIG", false) && SqliteHelper.existTable(SqliteHelper.BOOK_INFO_TABLE_NAME)
    }

    private fun isNeedPkMig(): Boolean {
        // A pk migration is needed when the flag is not set and allViewModel reports records that
        // still use old pks.
        return !PreferenceManager.getBoolean("KEY_PK_MIG", false) && allViewModel.checkOldPk()
    }

    private fun legacyMirgrate(){
        // A non-cancelable full-screen dialog blocks the screen while the legacy data is migrated
        // and fully synced.
        val migDialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).apply {
            setContentView(R.layout.migration_view)
            setCancelable(false)
            show()
        }

        SqliteHelper.migSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // migSubject stage 0 carries progress text for the dialog; stage 1 triggers
                    // appVersionUpdate.
                    when(it.first) {
                        0 -> {
                            migDialog.findViewById<TextView>(R.id.tv_mig).text = it.second
                        }
                        1 -> {
                            loginViewModel.appVersionUpdate()
                        }
                    }
                }.disposeBy(compositeDisposable)

        // The first message is pushed after the subscription above, so the dialog shows the
        // in-progress text at once.
        SqliteHelper.migSubject.onNext(Pair(0, getString(R.string.purchase_mig_ing)))

        // This zip has no observeOn, so its results may arrive off the UI thread. runOnUiThread
        // moves the dialog work onto the UI thread, and the dialog is dismissed on success and on
        // error.
        Singles.zip(allViewModel.sync(true), bookClubViewModel.sync(true))
                .subscribe({
                    runOnUiThread {
                        migDialog.dismiss()
                    }
                }, {
                    runOnUiThread {
                        migDialog.dismiss()
                        Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    }
                })
                .disposeBy(compositeDisposable)
    }

    private fun pkMirgrate(){
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).apply {
            setContentView(R.layout.migration_view)
            findViewById<TextView>(R.id.tv_mig).text = getString(R.string.purchase_mig_ing)
            setCancelable(false)
            show()
        }

        // The migration reports completion through a callback, and the dialog is dismissed on the
        // UI thread.
        allViewModel.migPk {
            runOnUiThread {
                dialog.dismiss()
            }
        }
    }

    private fun fullSync(){
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).apply {
            setContentView(R.layout.migration_view)
            findViewById<TextView>(R.id.tv_mig).text = getString(R.string.purchase_mig_ing)
            setCancelable(false)
            show()
        }

        Singles.zip(allViewModel.sync(true), bookClubViewModel.sync(true))
                .subscribe({
                    runOnUiThread {
                        // The version is stored only on success, so after a failed full sync the
                        // comparison in init still triggers it on the next creation.
                        PreferenceManager.setInt("KEY_FULL_SYNC_VERSION", fullSyncVersion)
                        dialog.dismiss()
                    }
                }, {
                    runOnUiThread {
                        dialog.dismiss()
                        Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    }
                })
                .disposeBy(compositeDisposable)
    }
	
	private fun showModifiedPurchase(purchases: List<Purchase>?) {
        // A null or empty list shows nothing.
        if(purchases?.isNotEmpty() != true) return

        LayoutInflater.from(this).inflate(R.layout.modified_purchase_dialog, null)
                .apply {
                    val dialog = AlertDialog.Builder(this@PurchaseActivity).setView(this).create()
                    findViewById<ImageButton>(R.id.ib_close).setOnClickListener {
                        dialog.dismiss()
                    }
                    // The dialog shows only the first purchase's cover and title, together with
                    // the total count.
                    GlideApp.with(this@PurchaseActivity).load(purchases[0].thumbnailUrl)
                            .placeholder(Extension.getResourceId(this@PurchaseActivity, R.attr.attr_default_image))
                            .into(findViewById<ImageView>(R.id.iv_cover))
                    findViewById<TextView>(R.id.tv_title).text = purchases[0].title

                    getString(R.string.page_count, 1, purchases.size).let {
                        findViewById<TextView>(R.id.tv_count).text = SpannableString(it).apply {
                            val color = ContextCompat.getColor(this@PurchaseActivity, R.color.key_02)
                            // The span colours everything before the first "/" in the formatted
                            // page_count text, which is built from 1 and the list size.
                            setSpan(ForegroundColorSpan(color), 0, it.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }

                    findViewById<TextView>(R.id.tv_modified_purchase).text = getString(R.string.modified_purchase, Extension.getNumberFormat(purchases.size))


                    findViewById<Button>(R.id.btn_later).setOnClickListener {
                        // "Later" marks every listed purchase as confirmed before closing;
                        // "download all" hands the same list and the dialog to
                        // ShowModifiedPurchaseClickListener.
                        allViewModel.updateConfirmContentsModify(purchases)
                        dialog.dismiss()
                    }

                    findViewById<Button>(R.id.btn_download_all).setOnClickListener(ShowModifiedPurchaseClickListener(purchases, dialog))

                    dialog.show()
                }
    }

    override fun onBackPressed() {
        // The default back handling is not called; every press goes to backPressedSubject. When no
        // fragment is in the dialog container, banner data is requested again, and the bannerData
        // observer may then add the banner dialog.
        if(supportFragmentManager.findFragmentById(R.id.layout_dialog_container) == null) bannerViewmodel.getBannerData_2()
        backPressedSubject.onNext(System.currentTimeMillis())
    }

    inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return 3
        }

        /**
         * Any position other than 0 or 1 gives the all-purchases page. With
         * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
         */
        override fun getItem(position: Int): Fragment {
            return when(position) {
                0 -> PurchaseReadingFragment()
                1 -> ShelfFragment.newInstance()
                else -> PurchaseAllFragment()
            }
        }
    }

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed password check for the locked tab (request 13) returns the pager
        // to the last allowed page.
        if(requestCode == 13 && resultCode != Activity.RESULT_OK) {
            view_pager.currentItem = lastTabIndex
        }
    }

    private fun geteBookAppPopupData() {
        val url = "https://api.ebook-store.example/MobileAPI3/eBookAdmin/eBookAppPopupData.txt"

        // The response is cast to a list of string maps on the main thread and handed to
        // EbookAppPopupConsumer; errors go to EbookAppPopupErrorConsumer.
        API.request(APIRequestFactory.defaultRequest(url, null, APIRequest.Method.get, null, null), ArrayList::class)
                .observeOn(AndroidSchedulers.mainThread())
                .map { it as ArrayList<MutableMap<String, String>> }
                .subscribe(EbookAppPopupConsumer(this), EbookAppPopupErrorConsumer)
                .disposeBy(compositeDisposable)
    }
}

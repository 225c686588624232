/*
 * Turns an incoming deep link into an opened book, or else opens a downloaded book chosen from the
 * local store, falling back to a bundled user guide. onCreate installs the shared download and DRM
 * implementations, shows progress events from DownloadManager and, after a permission request,
 * hands the intent to parseIntent, which onNewIntent also calls. parseIntent merges two remote
 * book lists into the local purchase store and builds the book key from the link parameters. It
 * then reuses an existing download or fetches the book, through DownloadManager for drm_type "1"
 * or through the license, unzip and decrypt chain in opensDRMDownload otherwise. Successful paths
 * open the viewer through PasswordCheckerActivity and close the task with finishAffinity.
 */
package com.quavolio.library.daegu

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvono.opsclientv2.OpsEpub
import com.zalvono.opsclientv2.OpsResult
import com.tedpark.tedpermission.rx2.TedRx2Permission
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.APIRequest
import com.quavolio.ebook.fourth.api.APIRequestFactory
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.purchase.download.DownLoadJob
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.download.PurchaseDownloadJob
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSort
import com.quavolio.ebook.fourth.ui.purchase.sort.SortType
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel
import com.quavolio.ebook.fourth.util.DateUtil
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.FileUtil
import com.quavolio.ebook.fourth.util.TimeUtil
import com.quavolio.ebook.fourth.util.ZipUtil
import com.quavolio.library.daegu.api.response.ResFirstLicense
import com.quavolio.library.daegu.usecase.BookUseCase
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.io.File
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    /**
     * Holds the deep-link book pipeline started in parseIntent, so the download cancel button can
     * stop it.
     */
    var disposable: Disposable? = null

    /**
     * Subscription to DownloadManager progress events, released in onDestroy.
     */
    private var downloadDisposable: Disposable? = null

    override fun onDestroy() {
        // Disposing first stops progress callbacks from calling findViewById after the activity is
        // torn down.
        downloadDisposable?.dispose()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        PreferenceManager.setBoolean("KEY_ALTER_FINISH_BOOK", true)
        // Each implementation is installed only when none is set yet, so a second creation of this
        // activity keeps the instances already held by these objects.
        DownloadManager.run {
            if (downloadInterface == null)
                downloadInterface = DeaguDownloadImpl()
        }
        ViewerViewModel.run {
            if (drmInterface == null)
                drmInterface = DaeguDrmImpl()
        }

        initNotificationChannel()
        // Every progress event shows the download panel and updates the bar and the percent label;
        // observeOn moves this onto the main thread, where views may be touched. The cancel
        // listener is set again on each event.
        downloadDisposable = DownloadManager.downloadSubject.observeOn(AndroidSchedulers.mainThread()).subscribe {
            findViewById<ConstraintLayout>(R.id.cl_download).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.pb_download_percent).progress = it.downloadProgress
            findViewById<TextView>(R.id.tv_detail_download).text = "다운로드 중 (${it.downloadProgress}%)"

            findViewById<ImageView>(R.id.iv_download_cancel).setOnClickListener {
                // Cancel stops the book pipeline and closes the whole task, not only this screen.
                disposable?.dispose()
                finishAffinity()
            }
        }

        // Both outcomes of the permission request go on to parseIntent; only a grant calls
        // OpensDrmManager.init first.
        intent?.let { intent ->
            TedRx2Permission.with(this)
                .setDeniedMessage(getString(R.string.msg_permission_denied))
                .setPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
                )
                .request()
                .subscribe({
                    OpensDrmManager.init(this)
                    parseIntent(intent)
                }, {
                    parseIntent(intent)
                })
        }
    }

    /**
     * A link delivered to a running instance is parsed the same way as the launch intent, but
     * without a new permission request.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            parseIntent(intent)
        }
    }

    /**
     * Only links with the scheme and host checked below load a book; any other link, or an intent
     * without data, falls back to openLastReadBook.
     */
    private fun parseIntent(intent: Intent?) {
        intent?.data?.let { uri ->
            if (uri.scheme == "yes24lib-daegu" && uri.host == "read") {
                val userId = uri.getQueryParameter("user_id")
                val libCode = uri.getQueryParameter("lib_code")
                // epub_id is trimmed, so stray whitespace in the link does not change the composed
                // book key.
                val rentBookId = uri.getQueryParameter("epub_id")?.trim()
                val drmType = uri.getQueryParameter("drm_type")

                // All four parameters are required; if one is missing, a toast is shown and
                // nothing is loaded.
                if (userId == null || libCode == null || rentBookId == null || drmType == null) {
                    Toast.makeText(this, "연동 정보 오류", Toast.LENGTH_SHORT).show()
                    return
                }

                // Singles.zip runs both list requests and waits for both; an error from either one
                // goes straight to the error handler below.
                disposable = Singles.zip(
                    BookUseCase.getBookListYes24(userId, libCode),
                    BookUseCase.getBookListOpens(userId, libCode, "")
                )
                    .map {
                        it.first + it.second
                    }
                    .map {
                        // Every fetched pk, plus the user-guide key, is marked true in the map
                        // given to updateRemoveStatus before renew stores the lists. The guide,
                        // which comes from neither list, is thus treated like a fetched book.
                        Model.purchase.updateRemoveStatus(HashMap(it.associate { Pair(it.pk, true) }).also {
                            it["e6c94644-3632-11ec-8d3d-0242ac130003"] = true
                        }, null)
                        Model.purchase.renew(it)
                        // checkStatusRemove does its work on the io scheduler and returns at once.
                        checkStatusRemove()
                        //파라미터 스펙 - {도서관코드}_{회원아이디}_{도서ID}_{DRM타입}
                        "${libCode}_${userId}_${rentBookId}_${drmType}"
                    }
                    .flatMap { pk ->
                        Model.purchase.select(pk)?.let {
                            // A stored download is reused only if its recorded rent end date
                            // equals the current one. For example, a rental whose rentEndDate has
                            // moved past the value saved at download time is fetched again.
                            // drm_type "1" goes through DownloadManager; any other value goes
                            // through opensDRMDownload.
                            if (it.isDownload && it.downloadedRentEndDate == it.rentEndDate) {
                                Observable.just(pk).singleOrError()
                            } else
                                when (drmType) {
                                    "1" -> DownloadManager.startDownloadObservable(
                                        PurchaseDownloadJob(
                                            it.pk,
                                            it
                                        )
                                    )
                                        .map { pk }
                                        .singleOrError()
                                    else -> opensDRMDownload(pk)
                                        .map { pk }
                                        .singleOrError()
                                }
                        } ?: throw Exception("책 정보를 찾을 수 없습니다.")
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ pk ->
                        PasswordCheckerActivity.openViewer(this, pk)
                        // The task is closed after the viewer is launched, so this screen does not
                        // stay behind it.
                        finishAffinity()
                    }, {
                        // Any failure, including a book key missing from the store, shows its
                        // message and also closes the task.
                        Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                        finishAffinity()
                    })
            } else openLastReadBook()
        } ?: openLastReadBook()
    }

    /**
     * Shows the splash screen, makes sure the guide PDF exists and is registered, then picks the
     * book to open.
     */
    private fun openLastReadBook() {
        findViewById<LinearLayout>(R.id.ll_splash).visibility = View.VISIBLE

        val file = File(getExternalFilesDir(null), "e6c94644-3632-11ec-8d3d-0242ac130003")
        // On the first run, the bundled PDF is copied. If the file exists but the
        // UserGuideVersion02 flag is unset, the old guide record is removed and the file is
        // overwritten once.
        if (!file.exists()) {
            Extension.copyInputStreamToFile(file, assets.open("user_guide.pdf"))
            PreferenceManager.setBoolean("UserGuideVersion02", true)
        } else if (!PreferenceManager.getBoolean("UserGuideVersion02")) {
            Model.purchase.removePurchase("e6c94644-3632-11ec-8d3d-0242ac130003")
            Extension.copyInputStreamToFile(file, assets.open("user_guide.pdf"))
            PreferenceManager.setBoolean("UserGuideVersion02", true)
        }
        // The guide record is inserted on every call, whether or not the file was just copied,
        // with syncInfo sharing the same pk.
        Model.purchase.insertPurchase(Purchase().apply {
            title = "이용 가이드"
            authorName = "샘플북스"
            publishingName = "샘플북스"
            contentsType = Const.CONTENT_TYPE_PDF
            isDownload = true
            savePath = file.path
            pk = "e6c94644-3632-11ec-8d3d-0242ac130003"
            syncInfo = SyncInfo().apply {
                pk = "e6c94644-3632-11ec-8d3d-0242ac130003"
            }
        })

        // Takes the first purchase in READ_DATE order that is downloaded, not in status "D" and
        // not rent-expired; with no match, the guide key is used.
        val pk = Model.purchase.all(PurchaseSort().apply { sortType = SortType.READ_DATE })
            ?.firstOrNull { purchase ->
                purchase.isDownload && purchase.purchaseStatusCd != "D" && !TimeUtil.isRentExpire(purchase)
            }?.pk

        // The one-second delay keeps the splash visible; the GlobalScope coroutine is not tied to
        // this activity's lifecycle.
        GlobalScope.launch {
            delay(1000)
            PasswordCheckerActivity.openViewer(
                this@MainActivity,
                pk ?: "e6c94644-3632-11ec-8d3d-0242ac130003"
            )
            finishAffinity()
        }
    }

    /**
     * Channels exist only from Android 8.0; the lookup by ID creates the TTS channel once and
     * leaves an existing one unchanged.
     */
    private fun initNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (notificationManager.getNotificationChannel("tts_channel_01") == null) {
                val notificationChannel = NotificationChannel(
                    "tts_channel_01",
                    "TTS 플레이어",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationChannel.vibrationPattern = longArrayOf(0)
                notificationChannel.enableVibration(true)
                // With the sound cleared, notifications on this channel play no sound.
                notificationChannel.setSound(null, null)
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }

    /**
     * Requests a license for the stored book, downloads and licenses the file, unzips it, decrypts
     * EPUB entries and records the result. On success it emits true once; any exception thrown in
     * a step becomes the chain's error.
     */
    private fun opensDRMDownload(pk: String): Observable<Boolean> {
        return Observable.just(pk)
            .flatMap {
                Model.purchase.select(pk)?.let {
                    // Posts the book's ebookId, the certificate for its sellerOrderCd and the rent
                    // end date reformatted to the yyyy-MM-dd'T'HH:mm:ss pattern; a null in any of
                    // these throws from !! and ends the chain with an error.
                    API.requestFormObject(
                        APIRequestFactory.formRequest(
                            "https://elib.library.example:8100/ebookPlatform/Homepage/FirstLicense.do",
                            null,
                            APIRequest.Method.post,
                            mapOf(
                                "contentsKey" to it.ebookId!!,
                                "cert" to OpensDrmManager.getCert(it.sellerOrderCd)!!,
                                "expireTime" to DateUtil.dateFormatChanger(
                                    it.rentEndDate!!,
                                    DateUtil.DEFAULT_DATE_PATTERN,
                                    "yyyy-MM-dd'T'HH:mm:ss"
                                )
                            ),
                            null
                        ),
                        ResFirstLicense::class
                    )
                } ?: throw Exception("도서 정보를 찾을수 없습니다.")
            }
            .filter {
                // Only a yes result code passes; any other code throws instead of being filtered
                // out silently.
                if (Extension.isYes(it.resultCode))
                    return@filter true
                // 실패 시 서버가 내려준 메시지를 모아 예외로 전달
                var message = "라이선스 오류"
                // Each non-empty server message adds a line. For example, resultMessage "A" and
                // DebugMessage "B" with no inner message give the base text, then "resultMessage -
                // A", then "DebugMessage - B".
                val resultMessage = it.resultMessage
                if (!resultMessage.isNullOrEmpty())
                    message = "라이선스 오류\nresultMessage - $resultMessage"
                val debugMessage = it.DebugMessage
                if (!debugMessage.isNullOrEmpty())
                    message = "$message\nDebugMessage - $debugMessage"
                val innerResultMessage = it.Result?.resultMessage
                if (!innerResultMessage.isNullOrEmpty())
                    message = "$message\nResult?.resultMessage - $innerResultMessage"
                throw Exception(message)
            }
            .flatMap {
                val downloadUrl = it.Contents?.downUrl
                val license = it.Contents?.License
                // A download URL and a license are both required before anything is written to
                // disk.
                if (downloadUrl.isNullOrEmpty() || license.isNullOrEmpty())
                    throw Exception("license data is not valid")
                val downloadFile = File.createTempFile("samplebookslibrary_", null, getExternalFilesDir(null))
                DownloadManager.downloadFile(DownLoadJob(downloadUrl), downloadFile.path)
                    .map {
                        if (!it) throw Exception("download error")
                        // The license is applied to the downloaded archive before it is unzipped;
                        // any result other than OpsResult.OK aborts.
                        if (OpsEpub().run {
                                setLicense(license, downloadFile.path) != OpsResult.OK
                            })
                            throw Exception("set license error")

                        // Each download unpacks into a new random directory under "opens", so a
                        // repeated download never overwrites an earlier copy.
                        val root = File(getExternalFilesDir(null), "opens${File.separator}${UUID.randomUUID()}")
                        ZipUtil.unzip(downloadFile, root, true)
                        // The temp file is deleted here after unzipping, and again in doFinally so
                        // it is also removed on error or disposal.
                        downloadFile.delete()
                        root
                    }
                    .doFinally { downloadFile.delete() }
            }
            .map { root ->
                Model.purchase.select(pk)?.let {
                    // Only EPUB content is decrypted. Each listed encrypted path is read through
                    // getFileContent and written back over the same relative path in root, and the
                    // DRM session is closed afterwards.
                    if (it.contentsType == Const.CONTENT_TYPE_EPUB) {
                        OpensDrmManager.run {
                            initDrm(it.sellerOrderCd, root.path)
                            getEncryptFileList(root.path)
                                ?.forEach { path ->
                                    getFileContent(path, "")?.let { content ->
                                        FileUtil.writeByte(content, File(root, path))
                                    }
                                }
                            close()
                        }
                    }
                } ?: throw Exception("도서 정보를 찾을수 없습니다.")
                root
            }
            .map {
                // Updates the stored purchase in its own transaction on a Realm instance that use
                // closes; a missing row throws inside the transaction. Copying rentEndDate into
                // downloadedRentEndDate lets the reuse check in parseIntent pass next time.
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction { realm ->
                        val purchase =
                            realm.where(Purchase::class.java).equalTo("pk", pk).findFirst()
                                ?: throw Exception("db insert error")
                        purchase.apply {
                            isDownload = true
                            downloadDate = TimeUtil.now()
                            confirmContentsModify = false
                            savePath = it.path
                            downloadedRentEndDate = rentEndDate ?: ""
                        }
                    }
                }
                true
            }
    }

    /**
     * On the io scheduler, deletes the files of downloaded purchases returned by
     * getNeedRemovePurchase, then removes the records through removePurchaseStausD. The Realm
     * instance is opened on that same thread, since Realm instances are bound to the thread that
     * opened them.
     */
    fun checkStatusRemove() {
        Observable.just(Unit)
            .observeOn(Schedulers.io())
            .subscribe {
                Realm.getDefaultInstance().use { realm ->
                    Model.purchase.getNeedRemovePurchase(realm)
                        ?.filter { it.isDownload }
                        ?.forEach { FileUtil.doDeleteDownloadFile(it) }
                    Model.purchase.removePurchaseStausD(realm)
                }
            }
    }
}

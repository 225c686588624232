/*
 * Runs a one-at-a-time download queue for purchased books and reports every step through Rx
 * subjects. A job fetches a DRM license through downloadInterface, prepares an UnDrmAuthHelper,
 * streams the file to disk, runs the helper's DRM step and passes the book path to
 * setDownloadSuccess. Jobs are kept in data by purchase pk, wait in queue and move into runningJob
 * in nextQueue. Terminal SUCCESS or ERROR statuses go through statusSubject to the main thread,
 * where next() frees the slot and starts the following job, and an empty queue ends the batch with
 * a toast where due, a notification and a counter reset. Font and plain file downloads reuse
 * writeFile and the same HTTP client outside the queue.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.util.Log
import com.lanbevia.UnDrmAuthHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.DownloadClient
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.request.ReqGetDRMLicense
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSort
import com.quavolio.ebook.fourth.util.DeviceUtil
import com.quavolio.ebook.fourth.util.NetworkUtil
import com.quavolio.ebook.fourth.util.PathUtil
import com.quavolio.ebook.fourth.util.TimeUtil
import com.quavolio.ebook.fourth.util.ToastUtil
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.viewModel.ViewModelChange
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.realm.Realm
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.ConnectException
import java.net.MalformedURLException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URISyntaxException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Queue
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.apache.http.conn.ConnectTimeoutException

object DownloadManager {
    /**
     * Receives a job after each buffer written by writeFile, as a progress update, and when
     * downloadDone's DRM step fails; nothing in this object subscribes to it.
     */
    val downloadSubject = PublishSubject.create<DownLoadJob>()
    /**
     * A BehaviorSubject, so a new subscriber gets the latest change at once; emitted after queue
     * edits by download, downloadAll, clear and notification.
     */
    val dataChange = BehaviorSubject.createDefault(ViewModelChange.dataChanged)
    /**
     * Carries status changes of book jobs; the subscription made in init reacts only to SUCCESS
     * and ERROR, and that is what moves the queue forward.
     */
    val statusSubject = PublishSubject.create<PurchaseDownloadJob>()

    /**
     * FIFO of jobs waiting for a slot; addJob appends and nextQueue polls from the head.
     */
    private var queue: Queue<PurchaseDownloadJob> = LinkedList()
    /**
     * Jobs holding a slot, keyed by pk; nextQueue adds only while its size is below RUNNING_COUNT,
     * and next() removes.
     */
    private var runningJob: MutableMap<String, PurchaseDownloadJob> = mutableMapOf()
    /**
     * Every job created by addJob, keyed by pk in insertion order; entries stay after success or
     * failure, so download and downloadAll look up a pk here to decide whether to retry, cancel or
     * skip. Only clear empties it.
     */
    var data = LinkedHashMap<String, PurchaseDownloadJob>()
        private set

    /**
     * Number of new jobs in the current batch: addJob adds one per freshly created job, cancel
     * takes one off, and cancelAll, clear and notification set it back to 0.
     */
    var totalCount = 0
        internal set(value) {
            field = value
        }

    /**
     * Position in the batch, counting the running job: with totalCount 5 and 3 jobs still queued
     * this gives 2.
     */
    val currentIndex: Int
        get() = totalCount - queue.size

    /**
     * Slot limit checked by nextQueue; at 1 the jobs run strictly one after another.
     */
    private var RUNNING_COUNT = 1

    /**
     * Supplies the license and the final success step of each job; startDownloadObservable
     * dereferences it with !!, so it must be set before a job starts or the stream fails at its
     * first step.
     */
    var downloadInterface: DownloadInterface? = null

    /**
     * Set true by startDownload and back to false by notification, clear and cancelAll.
     */
    var isDownloading: Boolean = false
        internal set
    /**
     * Raised by statusConsumer for failures that are not cancels; it selects the partial-complete
     * toast in notification, which then lowers it.
     */
    internal var errorOccur: Boolean = false
    /**
     * Holds the status subscription and the sync requests; finalize clears it.
     */
    var disposeBag = CompositeDisposable()
    /**
     * Reset to 0 by clear and notification.
     */
    var failCount = 0
        internal set
    /**
     * Last public address fetched by getPublicIp; "" until the first fetch finishes or when a
     * fetch fails. It is passed to the error loggers.
     */
    internal var ipAddress: String? = ""

    val isQueueEmpty: Boolean
        get() = queue.isEmpty()

    /**
     * errorOccur is raised for ERROR jobs the user did not cancel, so cancels never make this
     * false.
     */
    val isAllSuccess: Boolean
        get() = runningJob.isEmpty() && errorOccur.not()

    /**
     * Looks up a job by purchase pk; null means the purchase has not been queued since the last
     * clear.
     */
    fun getDownloadJob(pk: String): PurchaseDownloadJob? {
        return data[pk]
    }

    /**
     * Lets through only terminal statuses, so DOWNLOADING and PENDING emissions do not free a
     * slot.
     */
    private val statusFilter: Predicate<PurchaseDownloadJob>
        get() = Predicate { job -> job.downloadStatus == DownloadStatus.SUCCESS ||
                job.downloadStatus == DownloadStatus.ERROR }

    /**
     * Runs on the main thread for each SUCCESS or ERROR status and calls next(job) every time, so
     * each terminal status frees that job's slot and starts the next queued job.
     */
    private val statusConsumer: Consumer<PurchaseDownloadJob>
        get() = Consumer { job ->
            if (job.downloadStatus == DownloadStatus.ERROR) {
                // A cancelled job is given the cancel message when it is marked ERROR, so it does
                // not count as a failure. Its subscription cannot tell: a failed job's has ended
                // too by the time its status arrives here.
                if (job.failMessage != BravoApp.res.getString(R.string.download_cancel)) {
                    errorOccur = true
                }
            }
            next(job)
        }

    /**
     * Logs errors that reach the status subscription.
     */
    private val statusErrorConsumer: Consumer<Throwable>
        get() = Consumer { throwable -> Log.e(">>>>", "error $throwable") }

    /**
     * Sets up the object on first access: network monitoring, a first address fetch and the status
     * subscription that drives the queue.
     */
    init {
        val connectivityManager = BravoApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // On API 24 and up, the default-network callback writes each network change with the
        // current network state to the crash log, and a newly available network triggers a fresh
        // public address fetch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) { FirebaseCrashlytics.getInstance().log("network onAvailable ${network.hashCode()} " +
                            "isNetworkStat = ${NetworkUtil.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = ${NetworkUtil.getAvailableNetworkType(BravoApp.instance)}" +
                            "  connectedNetworkType = ${NetworkUtil.getConnectedNetworkType(BravoApp.instance)}")
                    getPublicIp()
                }

                override fun onLost(network: Network) { FirebaseCrashlytics.getInstance().log("network onLost ${network.hashCode()} " +
                            "isNetworkStat = ${NetworkUtil.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = ${NetworkUtil.getAvailableNetworkType(BravoApp.instance)} " +
                            "connectedNetworkType = ${NetworkUtil.getConnectedNetworkType(BravoApp.instance)}")
                }
            })
        }
        getPublicIp()
        // Status changes are handled on the main thread, so next(), nextQueue and the counters
        // they touch run there for each terminal status; the subscription lives in disposeBag and
        // ends with finalize.
        statusSubject.observeOn(AndroidSchedulers.mainThread()).filter(statusFilter).subscribe(statusConsumer, statusErrorConsumer).disposeBy(disposeBag)
    }

    /**
     * Clears all state, then disposes everything in disposeBag, including the status subscription
     * and pending sync requests, so later statuses no longer advance the queue; the bag itself
     * stays usable.
     */
    fun finalize() {
        clear()
        disposeBag.clear()
    }

    /**
     * Forgets every job and counter, data included, and tells observers through dataChange; job
     * subscriptions are not disposed here.
     */
    fun clear() {
        queue.clear()
        runningJob.clear()
        data.clear()
        errorOccur = false
        totalCount = 0
        failCount = 0
        isDownloading = false
        dataChange.onNext(ViewModelChange.dataChanged)
    }

    /**
     * Stops every running and queued job. setErrorInfo marks each one ERROR without emitting on
     * statusSubject, so statusConsumer never sees them and errorOccur stays as it was;
     * notification then ends the batch.
     */
    fun cancelAll() {
        for (job in runningJob) {
            job.value.disposable?.dispose()
            setErrorInfo(job.value, Const.USER_CANCEL)
        }

        for (job in queue) {
            job.disposable?.dispose()
            setErrorInfo(job, Const.USER_CANCEL)
        }

        queue.clear()
        runningJob.clear()
        totalCount = 0
        isDownloading = false
        notification()
    }

    /**
     * Cancels one purchase. A running job is disposed and next() frees its slot at once; any other
     * job is removed from the queue, and removeFromQueue records whether it was there. setError
     * then marks the job ERROR with the cancel text and emits it, which reaches statusConsumer and
     * calls next() once more. A finished job is still marked ERROR but leaves totalCount as it is,
     * and an unknown pk changes nothing.
     */
    fun cancel(purchase: Purchase) {
        val job: PurchaseDownloadJob?
        val removeFromQueue = when {
            runningJob[purchase.pk] != null -> {
                job = runningJob[purchase.pk]
                job?.disposable?.dispose()
                next(job)
                true
            }
            else -> {
                job = data[purchase.pk]
                queue.remove(job)
            }
        }

        setError(job, Const.USER_CANCEL)
        if (totalCount > 0 && removeFromQueue) totalCount -= 1
    }

    /**
     * Queues each purchase that is neither a rental past its expiry nor already tracked, plus
     * tracked ones whose job is in ERROR, then starts the queue once and notifies observers. A
     * null list queues nothing but still calls nextQueue.
     */
    fun downloadAll(purchaseList: List<Purchase>?) {
        purchaseList?.forEach {
            if (TimeUtil.isRentExpire(it) || data[it.pk] != null) {
                // Example: an expired rental never queued has no job, so its status reads null
                // rather than ERROR and it is skipped; an expired one whose earlier job failed is
                // queued again.
                if (data[it.pk]?.downloadStatus != DownloadStatus.ERROR) return@forEach
            }

            addJob(it)
        }
        nextQueue()
        dataChange.onNext(ViewModelChange.dataChanged)
    }

    /**
     * Loads the purchases not yet downloaded that match the list's filter, sort, search, user and
     * category, and queues them through downloadAll.
     */
    fun downloadAll(purchaseFilter: PurchaseFilter, purchaseSort: PurchaseSort, search: String?, userNo: Int, categoryNo: String) {
        downloadAll(Model.purchase.getPurchaseNotDownloaded(purchaseFilter, purchaseSort, search, userNo, categoryNo))
    }

    /**
     * Does the same for the child purchases of one purchase.
     */
    fun downloadChildAll(purchase: Purchase, purchaseFilter: PurchaseFilter, purchaseSort: PurchaseSort, search: String?, userNo: Int, categoryNo: String) {
        downloadAll(Model.purchase.getChildPurchaseNotDownloaded(purchase, purchaseFilter, purchaseSort, search, userNo, categoryNo))
    }

    /**
     * Creates a new job when the pk has none or its previous subscription is missing or ended, and
     * counts it in totalCount; a job whose subscription is still live is appended again as the
     * same object and is not counted.
     */
    private fun addJob(purchase: Purchase) {
        if (data[purchase.pk] == null || data[purchase.pk]?.disposable == null || data[purchase.pk]?.disposable?.isDisposed == true) {
            data[purchase.pk] = PurchaseDownloadJob(purchase.pk, purchase)
            totalCount += 1
            queue.offer(data[purchase.pk])
        } else {
            queue.offer(data[purchase.pk])
        }
    }

    /**
     * Marks a job ERROR with progress 0 and the message for errorCode, without emitting. If the
     * job's subscription is already disposed, the message becomes the cancel text whatever the
     * code is, so statusConsumer treats the job as a cancel. If the subscription is still live,
     * the failure is logged on the main thread with ipAddress. A job that never started has no
     * disposable and is neither logged nor relabelled.
     */
    private fun setErrorInfo(job: PurchaseDownloadJob?, errorCode: Long, authErrorMsg: String = ""){
        job?.let {
            it.downloadStatus = DownloadStatus.ERROR
            it.downloadProgress = 0
            it.failMessage = getErrorMessage(errorCode)

            it.disposable?.let { disposable ->
                if (disposable.isDisposed) {
                    it.failMessage = BravoApp.res.getString(R.string.download_cancel)
                }
                else {
                    CoroutineScope(Dispatchers.Main).launch {
                        logSetErrorInfo(it, errorCode, authErrorMsg, ipAddress)
                    }
                }
            }
        }
    }

    /**
     * Records the error and emits the job, so statusConsumer frees its slot and, unless the job
     * was cancelled, raises errorOccur; a null job does nothing.
     */
    fun setError(job: PurchaseDownloadJob?, errorCode: Long, authErrorMsg: String = "") {
        job?.let {
            setErrorInfo(job, errorCode, authErrorMsg)
            statusSubject.onNext(job)
        }
    }

    /**
     * Used for stream failures caught in startDownload: the message shown is fixed whatever errMsg
     * holds, and errMsg goes only to logSetError. Unlike the overload that takes a code, this one
     * logs even after the subscription has ended.
     */
    internal fun setError(job: PurchaseDownloadJob?, errMsg: String) {
        job?.let {
            job.downloadStatus = DownloadStatus.ERROR
            job.downloadProgress = 0
            job.failMessage = BravoApp.res.getString(R.string.error_drm_c112040a)
            CoroutineScope(Dispatchers.Main).launch {
                logSetError(job, errMsg, ipAddress)
            }

            statusSubject.onNext(job)
        }
    }

    private fun getErrorMessage(errorCode: Long): String {
        // Example: -105 fills the setdownload text with "-105L"; an unlisted code such as -1 falls
        // to the default text with "FFFFFFFF" plus "L".
        return when (errorCode) {
            Const.USER_CANCEL -> BravoApp.res.getString(R.string.download_cancel)
            -100L -> BravoApp.res.getString(R.string.error_license_server)
            -101L, -102L -> BravoApp.res.getString(R.string.error_license_invalid)
            -104L -> BravoApp.res.getString(R.string.error_license_unauth)
            -105L -> BravoApp.res.getString(R.string.error_setdownload_success, "${errorCode}L")
            0xC1120011L -> BravoApp.res.getString(R.string.error_drm_c1120011)
            0xC112040AL -> BravoApp.res.getString(R.string.error_drm_c112040a)
            0xC112000FL -> BravoApp.res.getString(R.string.error_drm_c112000f)
            0xC112000EL -> BravoApp.res.getString(R.string.error_drm_c112000e)
            0xC1120407L -> BravoApp.res.getString(R.string.error_drm_c1120407)
            0xC1120808L -> BravoApp.res.getString(R.string.error_drm_c1120808)
            else -> {
                // The code is shown as the hex of its lower 32 bits
                BravoApp.res.getString(R.string.error_default_msg, Integer.toHexString(errorCode.toInt()).uppercase() + "L")
            }
        }
    }

    /**
     * Runs in the job's stream once the file is on disk. After a good download it reads the
     * purchase's contentsType to set the epub flag, runs the helper's DRM step on the downloaded
     * file, clears the working files and returns the book path when the code is 0. A non-zero code
     * marks the job ERROR, emits it on statusSubject and downloadSubject and returns "". A failed
     * download returns "" at once, because downloadFile has already reported it. Either "" goes on
     * to setDownloadSuccess.
     */
    internal fun downloadDone(job: PurchaseDownloadJob, result: Pair<Boolean, UnDrmAuthHelper>): String {
        // result로 원문 파일 다운로드 성공
        if (result.first) {
            val client = result.second
            // use closes the Realm instance on each return from the block.
            Realm.getDefaultInstance().use { realm ->
                val purchase = Model.purchase.select(job.pk, realm)
                val epub = Util.isEpub(purchase?.contentsType)

                // A fresh random id is generated on each call and handed to startAuthDRMProcess.
                val uid = UUID.randomUUID().toString()

                // 드림파일 복호화 시작
                val authResult = client.startAuthDRMProcess((client.getDownloadFilePath()), uid,false, epub)

                // 임시 폴더 삭제
                val undrmDirectory = File(PathUtil.getUNDRMBasePath())
                // The whole UNDRM base directory is removed whatever authResult is. initAuthHelper
                // recreates it for the next job. A cancelled job removes only its own file, since
                // the next job may already be downloading into the directory.
                if (job.disposable?.isDisposed == true) {
                    File(client.getDownloadFilePath()).delete()
                } else if (undrmDirectory.exists()) {
                    undrmDirectory.deleteRecursively()
                }

                Log.e(">>>>", "authResult = $authResult")

                return if (authResult == 0L) {
                    client.getDownloadBookPath()
                } else {
                    // 오류메시지 처리
                    FirebaseCrashlytics.getInstance().log("startAuthDRMProcess error")
                    // setErrorInfo does not emit, so both emissions follow by hand: statusSubject
                    // frees the slot, and downloadSubject lets progress listeners see the failure.
                    setErrorInfo(job, authResult, client.getErrorMessage() ?: "")
                    statusSubject.onNext(job)
                    downloadSubject.onNext(job)
                    ""
                }
            }
        } else {
            return ""
        }
    }

    /**
     * Handles one purchase. An unknown pk is queued and started, and a job in ERROR is queued
     * again as a retry. Any other known job is cancelled when isCancel is true and left alone
     * otherwise. Observers are notified in every case.
     */
    fun download(purchase: Purchase, isCancel: Boolean = true) {
        if (data[purchase.pk] != null) {
            if (data[purchase.pk]?.downloadStatus == DownloadStatus.ERROR) {
                addJob(purchase)
                nextQueue()
            }
            else if (isCancel) cancel(purchase)
        }
        else {
            addJob(purchase)
            nextQueue()
        }

        dataChange.onNext(ViewModelChange.dataChanged)
    }

    /**
     * Fills a free slot from the head of the queue, or ends the batch through notification when
     * nothing is waiting. With no free slot, the newest queued job is marked PENDING, so with
     * RUNNING_COUNT at 1 a second request shows PENDING until next() frees the slot.
     */
    private fun nextQueue() {
        // 아직 여유가 있으면 대기열에서 순서대로 다시 할당
        if (runningJob.size < RUNNING_COUNT) {
            if (queue.isEmpty()) {
                notification()
            }
            else {
                queue.poll()?.let {
                    it.downloadStatus = DownloadStatus.DOWNLOADING
                    // The job goes into runningJob before its stream starts, so a cancel arriving
                    // in between finds it there.
                    runningJob[it.pk] = it

                    statusSubject.onNext(it)
                    startSync(it)
                    // Stored so that cancel and setErrorInfo can tell whether the subscription was
                    // disposed; the pipeline runs on the io scheduler, so this thread is not
                    // blocked.
                    it.disposable = startDownload(it)
                }
            }
        }
        // 여유가 없으면 후미에 대기 표시
        else if (queue.isNotEmpty()) {
            // Only the tail is marked; earlier waiting jobs keep the status they already had.
            queue.last()?.let {
                it.downloadStatus = DownloadStatus.PENDING
                statusSubject.onNext(it)
            }
        }
    }

    /**
     * Runs on the main thread. A partial-failure toast takes priority over the completed count,
     * and no toast shows when totalCount is 0. The notification then sums up the jobs kept in
     * data, and the counters are reset afterwards.
     */
    private fun notification() {
        CoroutineScope(Dispatchers.Main).launch {
            if (errorOccur) {
                ToastUtil.showToast(BravoApp.res.getString(R.string.download_notification_partial_complete))
            }
            else if (totalCount > 0) {
                ToastUtil.showToast(BravoApp.res.getString(R.string.download_notification_completed, totalCount))
            }
            if (data.isNotEmpty()) showDownloadNotification()

            // The reset runs after the toasts have read totalCount and errorOccur.
            totalCount = 0
            errorOccur = false
            failCount = 0
            isDownloading = false
            dataChange.onNext(ViewModelChange.dataChanged)
        }
    }

    /**
     * Sends a sync request for the book without waiting for it; its result and error are ignored,
     * and it is disposed with disposeBag.
     */
    private fun startSync(job: PurchaseDownloadJob) {
        RequestBuilder.getEbookSync(job.pk).subscribe({}, {}).disposeBy(disposeBag)
    }

    /**
     * Subscribes to the job's pipeline. A true result marks the job SUCCESS at 100 percent and
     * emits it; false emits nothing here. A thrown error is reported through the message overload
     * of setError unless the job is already ERROR, which keeps the specific message set earlier by
     * initDrmProcess or downloadFile.
     */
    private fun startDownload(job: PurchaseDownloadJob): Disposable {
        isDownloading = true
        return startDownloadObservable(job).subscribe({ result ->
            if (result) {
                job.downloadStatus = DownloadStatus.SUCCESS
                job.downloadProgress = 100
                statusSubject.onNext(job)
            }
        }, { throwable ->
            if (job.downloadStatus != DownloadStatus.ERROR) {
                setError(job, throwable.message ?: "")
            }
        })
    }

    /**
     * Chains one job's steps on the io scheduler: the license from downloadInterface, helper
     * setup, the file download, the DRM step, then setDownloadSuccess with the book path or "".
     * Any exception, including one from the !! on a null downloadInterface and Errors.error from
     * initDrmProcess, ends the stream in startDownload's error handler.
     */
    fun startDownloadObservable(job: PurchaseDownloadJob): Observable<Boolean> {
        return Observable.just(job.pk)
            .subscribeOn(Schedulers.io())
            .flatMap { downloadInterface!!.getLicense(it, job) }
            .map { license -> initDrmProcess(job, license) }
            .flatMap { downloadFile(job, it) }
            .map { downloadDone(job, it) }
            .flatMap { downloadInterface!!.setDownloadSuccess(job, it) }
    }

    /**
     * Frees the job's slot and tries to start the next job; removing a pk that is absent, as on a
     * repeated call, changes nothing.
     */
    internal fun next(job: PurchaseDownloadJob?) {
        runningJob.remove(job?.pk)
        nextQueue()
    }

    /**
     * Builds a helper from the license and this device's id, and recreates the working directory
     * that downloadDone deletes after each job. Both base paths are passed without their trailing
     * separator.
     */
    fun initAuthHelper(license: String): UnDrmAuthHelper {
        val undrmAuth = UnDrmAuthHelper().apply {
            setContext(BravoApp.instance.applicationContext)
            setDeviceID(DeviceUtil.uuid())
            setBaseInfo(license)
        }

        val downloadPath = PathUtil.getUNDRMBasePath()
        val bookPath = PathUtil.getBookBasePath()
        val downloadDirectory = File(downloadPath)
        if (downloadDirectory.exists().not()) {
            downloadDirectory.mkdirs()
        }

        undrmAuth.setDownloadPath(PathUtil.getPathWithoutLastFileSeparator(downloadPath))
        undrmAuth.setBookBasePath(PathUtil.getPathWithoutLastFileSeparator(bookPath))

        return undrmAuth
    }

    /**
     * Runs the helper's init step. Any result other than the one compared below marks the job
     * ERROR through setError and throws Errors.error, which ends the stream while startDownload's
     * handler keeps the specific message. On success the download file path becomes the working
     * directory plus the helper's UUID and file type; id "u1" with type "t" gives "<dir>/u1.t".
     */
    internal fun initDrmProcess(job: PurchaseDownloadJob, license: String): UnDrmAuthHelper {
        val undrmAuth = initAuthHelper(license)
        val initResult = undrmAuth.initDRMProcess()

        // 드림라이센스 파일 복호화 에러
        if (java.lang.Long.toHexString(initResult).equals("1120C00", true).not()) {
            FirebaseCrashlytics.getInstance().log("initDrmProcess error")
            setError(job, initResult)
            throw Errors.error
        }

        // 원문 파일 다운로드 경로 설정
        val fileName = undrmAuth.getUUID()
        val fileType = undrmAuth.getFileType()
        undrmAuth.setDownloadFilePath(undrmAuth.getDownloadPath() + File.separator + fileName + "." + fileType)
        return undrmAuth
    }

    /**
     * Builds the license request from the purchase. A null or empty rental start or end date is
     * replaced by the current time, formatted as "yyyy-MM-dd HH:mm:ss" in the default locale and
     * time zone; each of the two reads the clock separately.
     */
    fun makeDrmLicenseData(purchase: Purchase): ReqGetDRMLicense {
        val rentStartDate = when(val rentStartDate = purchase.rentStartDate){
            null -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
            else -> if (rentStartDate.isEmpty()) SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis())) else rentStartDate
        }
        val rentEndDate = when(val rentEndDate = purchase.rentEndDate){
            null -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
            else -> if (rentEndDate.isEmpty()) SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis())) else rentEndDate
        }

        return ReqGetDRMLicense().apply {
            setData(
                purchase.userNo,
                purchase.drmType,
                purchase.productType,
                purchase.productCode,
                purchase.ebookCode,
                purchase.orderDetailSeq,
                purchase.purchaseListSeq,
                purchase.rentPeriod,
                rentStartDate,
                rentEndDate,
                purchase.saleType,
                purchase.sellerOrderCd
            )
        }
    }

    private fun downloadFile(job: PurchaseDownloadJob, client: UnDrmAuthHelper): Observable<Pair<Boolean, UnDrmAuthHelper>> {
        val downURL = client.getDownURL()
        val baseURl = downURL.substring(0, downURL.indexOf("/", 10) + 1)
        val remainURL = downURL.substring(downURL.indexOf("/", 10) + 1)

        return DownloadClient.getAPIService(baseURl).doDownloadFile(remainURL)
            .subscribeOn(Schedulers.io())
            .map { body -> writeFile(body, client.getDownloadFilePath(), job) }
            .map { code ->
                if (code != 0L) setError(job, code)
                val result = code == 0L
                Pair(result, client)
            }
    }

    @Throws(MalformedURLException::class)
    private fun getExternalIpAddress(): String {
        val whatismyip = URL("https://checkip.amazonaws.com")
        var inString: String
        var bufferedReader: BufferedReader? = null
        try {
            bufferedReader = BufferedReader(InputStreamReader(whatismyip.openStream()))
            inString = bufferedReader.readLine()
        } catch (e: java.lang.Exception) {
            inString = ""
        } finally {
            try {
                bufferedReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return inString
    }

    /**
     * Fetches on the IO dispatcher and stores the result in ipAddress for later error logs; when
     * fetches overlap, the one that finishes last wins.
     */
    private fun getPublicIp() {
        CoroutineScope(Dispatchers.IO).launch {
            ipAddress = getExternalIpAddress()
        }
    }

    @Throws(IOException::class)
    internal fun writeFile(body: ResponseBody, path: String, job: DownLoadJob): Long {
        var input: InputStream? = null
        var output: OutputStream? = null
        try {
            // This local buffer hides the object's data map for the rest of the method.
            val data = ByteArray(8192)
            var fileSize: Long = 0
            val fileSizeDownloaded = body.contentLength()
            input = body.byteStream()
            output = FileOutputStream(path)

            while (true) {
                val count: Int = input!!.read(data)
                if (count == -1) {
                    break
                }
                fileSize += count.toLong()
                output.write(data, 0, count)
                job.downloadProgress = Math.ceil(fileSize / fileSizeDownloaded.toDouble() * 100).toInt()
                downloadSubject.onNext(job)
            }

            output.flush()
        } catch (e: MalformedURLException) {
            FirebaseCrashlytics.getInstance().log("writeFile MalformedURLException ${e.message} " +
                    "isNetworkStat = ${NetworkUtil.isNetworkStat(BravoApp.instance)}" +
                    " isAvailableNetworkType = ${NetworkUtil.getAvailableNetworkType(BravoApp.instance)} " +
                    "connectedNetworkType = ${NetworkUtil.getConnectedNetworkType(BravoApp.instance)}")
            return 0xC112040AL
        } catch (e: ConnectException) {
            FirebaseCrashlytics.getInstance().log("writeFile ConnectException ${e.message} " +
                    "isNetworkStat = ${NetworkUtil.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = " +
                    "${NetworkUtil.getAvailableNetworkType(BravoApp.instance)} connectedNetworkType = ${NetworkUtil.getConnectedNetworkType(BravoApp.instance)}")
            return 0xC112040AL
        } catch (e: ConnectTimeoutException) {
            FirebaseCrashlytics.getInstance().log("writeFile ConnectTimeoutException ${e.message}")
            FirebaseCrashlytics.getInstance().log("writeFile ConnectTimeoutException ${e.message} " +
                    "isNetworkStat = ${NetworkUtil.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = " +
                    "${NetworkUtil.getAvailableNetworkType(BravoApp.instance)} connectedNetworkType = ${NetworkUtil.getConnectedNetworkType(BravoApp.instance)}")
            return 0xC112040AL
        } catch (e: SocketTimeoutException) {
            FirebaseCrashlytics.getInstance().log("writeFile SocketTimeoutException ${e.message}")
            FirebaseCrashlytics.getInstance().log("writeFile SocketTimeoutException ${e.message} " +
                    "isNetworkStat = ${NetworkUtil.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = " +
                    "${NetworkUtil.getAvailableNetworkType(BravoApp.instance)} connectedNetworkType = ${NetworkUtil.getConnectedNetworkType(BravoApp.instance)}")
            return 0xC112040AL
        } catch (e: URISyntaxException) {
            FirebaseCrashlytics.getInstance().log("writeFile URISyntaxException ${e.message} " +
                    "isNetworkStat = ${NetworkUtil.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = " +
                    "${NetworkUtil.getAvailableNetworkType(BravoApp.instance)} connectedNetworkType = ${NetworkUtil.getConnectedNetworkType(BravoApp.instance)}")
            return 0xC112040AL
        } catch (e: SocketException) {
            FirebaseCrashlytics.getInstance().log("writeFile SocketException ${e.message} " +
                    "isNetworkStat = ${NetworkUtil.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = " +
                    "${NetworkUtil.getAvailableNetworkType(BravoApp.instance)} connectedNetworkType = ${NetworkUtil.getConnectedNetworkType(BravoApp.instance)}")
            return 0xC112040AL
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().log("writeFile IOException ${e.message} " +
                    "isNetworkStat = ${NetworkUtil.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = " +
                    "${NetworkUtil.getAvailableNetworkType(BravoApp.instance)} connectedNetworkType = ${NetworkUtil.getConnectedNetworkType(BravoApp.instance)}")
            return 0xC1120011L
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log("writeFile Exception ${e.message} " +
                    "isNetworkStat = ${NetworkUtil.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = " +
                    "${NetworkUtil.getAvailableNetworkType(BravoApp.instance)} connectedNetworkType = ${NetworkUtil.getConnectedNetworkType(BravoApp.instance)}")
            return 0xC1120011L
        } finally {
            // Runs after a catch has chosen its return value as well as after a normal copy.
            input?.close()
            output?.close()
        }

        return 0
    }

    /**
     * Downloads a font outside the queue. The URL is split at its last slash, so "a/b/f.ttf" gives
     * base "a/b/" and file "f.ttf", and the job's status follows writeFile's code. A null url
     * throws before any Observable is returned.
     */
    fun downloadFont(job: FontDownloadJob, path: String): Observable<Boolean> {
        val fontURL = job.font.url!!
        val baseURl = fontURL.substring(0, fontURL.lastIndexOf("/") + 1)
        val remainURL = fontURL.substring(fontURL.lastIndexOf("/") + 1)

        job.downloadStatus = DownloadStatus.DOWNLOADING

        return DownloadClient.getAPIService(baseURl).doDownloadFile(remainURL).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .map { body -> writeFile(body, path, job) }
            .map { code ->
                val result = code == 0L
                job.downloadStatus = if (result) DownloadStatus.SUCCESS else DownloadStatus.ERROR
                result
            }
    }

    /**
     * Works like downloadFont but takes the full file URL from job.pk; a null pk throws before any
     * Observable is returned.
     */
    fun downloadFile(job: DownLoadJob, path: String): Observable<Boolean> {
        val fileURL = job.pk!!
        val baseURl = fileURL.substring(0, fileURL.lastIndexOf("/") + 1)
        val remainURL = fileURL.substring(fileURL.lastIndexOf("/") + 1)
        job.downloadStatus = DownloadStatus.DOWNLOADING

        return DownloadClient.getAPIService(baseURl).doDownloadFile(remainURL).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .map { body -> writeFile(body, path, job) }
            .map { code ->
                val result = code == 0L
                job.downloadStatus = if (result) DownloadStatus.SUCCESS else DownloadStatus.ERROR
                result
            }
    }
}

/*
 * Shows the details of one purchased item, identified by the key passed in the launching intent,
 * and offers the actions on it: open or download, add to a shelf, notes, hiding, deleting the
 * downloaded file, locking and home-screen shortcuts. onCreate builds the view model from the
 * intent extras and then wires three things in order: stream subscriptions, a first render, and
 * click listeners. bindUI reads viewModel.purchase, and it runs again each time the view model's
 * dataChange stream emits. Download progress and status come from DownloadManager's shared
 * subjects, filtered to this item's pk. The lock switch goes through PasswordActivity, and its
 * result comes back in onActivityResult.
 */
package com.quavolio.ebook.fourth.ui.purchase.detail

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.Const.CONTENT_TYPE_AUDIO
import com.quavolio.ebook.fourth.Const.CONTENT_TYPE_COMIC
import com.quavolio.ebook.fourth.Const.CONTENT_TYPE_CPUB
import com.quavolio.ebook.fourth.Const.CONTENT_TYPE_EPUB
import com.quavolio.ebook.fourth.Const.CONTENT_TYPE_EPUB_KPC
import com.quavolio.ebook.fourth.Const.CONTENT_TYPE_EPUB_LWD
import com.quavolio.ebook.fourth.Const.CONTENT_TYPE_PDF
import com.quavolio.ebook.fourth.Const.CONTENT_TYPE_PDF_EDU
import com.quavolio.ebook.fourth.Const.CONTENT_TYPE_PDF_KPC
import com.quavolio.ebook.fourth.Const.CONTENT_TYPE_TXT
import com.quavolio.ebook.fourth.Const.CONTENT_TYPE_USER_ZIP
import com.quavolio.ebook.fourth.Const.IS_DOWNLOADED
import com.quavolio.ebook.fourth.Const.IS_NOT_DOWNLOADED
import com.quavolio.ebook.fourth.MainActivity
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.api.response.ResEbookKepubGoodsNo
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.all.PurchaseFreeViewModel
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadStatus
import com.quavolio.ebook.fourth.ui.purchase.download.PurchaseDownloadJob
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.meta.PurchaseMetaActivity
import com.quavolio.ebook.fourth.ui.purchase.reading.ReadingDetailDialogFragment
import com.quavolio.ebook.fourth.ui.setting.PasswordActivity
import com.quavolio.ebook.fourth.util.DateUtil
import com.quavolio.ebook.fourth.util.ShareUtil
import com.quavolio.ebook.fourth.util.TimeUtil
import com.quavolio.ebook.fourth.util.clearWordWrap
import com.quavolio.ebook.fourth.util.fixCheckStateOnIcon
import com.quavolio.ebook.fourth.util.getMetaName
import com.quavolio.ebook.fourth.util.getNumberFormat
import com.quavolio.ebook.fourth.util.isFakeRentPurchase
import com.quavolio.ebook.fourth.util.isFree
import com.quavolio.ebook.fourth.util.isMeta
import com.quavolio.ebook.fourth.util.isUserBook
import com.quavolio.ebook.fourth.util.loadCoverImage
import com.quavolio.ebook.fourth.util.setTooltip

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.purchase_detail_activity.*

class PurchaseDetailActivity : Yes24Activity() {
    // Assigned only inside the try block of onCreate. Every other method reads it, so they all
    // depend on onCreate having reached that assignment without throwing.
    lateinit var viewModel: PurchaseDetailViewModel

    // Request code 8 is the value onActivityResult matches. The lock itself is switched on only
    // there, after this activity returns RESULT_OK, not when the switch is tapped.
    fun showPassword() {
        val intent = Intent(this@PurchaseDetailActivity, PasswordActivity::class.java)
        startActivityForResult(intent, 8)
    }

    // Handles only request code 8. On RESULT_OK the lock is enabled only if a lock password now
    // exists. Any other result unchecks cb_password; if the switch was checked, this fires its
    // listener with false, which calls viewModel.isLockEnable(false).
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            8 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        if (viewModel.isLockPasswordExist()) {
                            viewModel.isLockEnable(true)
                        }
                    }
                    else -> cb_password.isChecked = false
                }
            }

        }
    }

    // Maps a download job's status to the download button's text and tint. PENDING and ERROR
    // change only the text and keep whatever tint was set before. Other statuses leave the button
    // untouched. It is called from the status stream and from bindUI when the file isn't
    // downloaded yet.
    private fun initStatus(job: PurchaseDownloadJob?) {
        job?.apply {
            when (downloadStatus) {
                DownloadStatus.SUCCESS -> {
                    ViewCompat.setBackgroundTintList(btn_download, ContextCompat.getColorStateList(this@PurchaseDetailActivity, R.color.purchase_detail_open))
                    btn_download.text = getString(R.string.open)
                }

                DownloadStatus.DOWNLOADING -> {
                    ViewCompat.setBackgroundTintList(btn_download, ContextCompat.getColorStateList(this@PurchaseDetailActivity, R.color.transparent))
                    btn_download.text = getString(R.string.downloading)
                }

                DownloadStatus.PENDING -> btn_download.text = getString(R.string.download_pending)
                DownloadStatus.ERROR -> btn_download.text = getString(R.string.download)
                else -> {}
            }
        } ?: run {
            // No job exists for this pk. The label depends only on isCdnUpload: a value of 1 shows
            // the download label and any other value shows the ready label.
            if (viewModel.purchase.isCdnUpload == 1) btn_download.text = getString(R.string.download) else btn_download.text = getString(R.string.ready)
        }
    }

    // Compares against Class.toString(), which has the form "class " plus the full class name, so
    // the caller extra must be built the same way to match.
    private fun initViewByCaller(caller: String) {
        // ReadingDetailDialogFragment 에서 호출된 경우 보관 숨김 영역을 제외한다.
        when (caller) {
            ReadingDetailDialogFragment::class.java.toString() -> {
                ll_hide_purchase.visibility = View.GONE
            }
        }
    }

    //region menu
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.detail_menu, menu)
        return true
    }

    // getItem(0) and getItem(1) pick items by their position in detail_menu, so reordering that
    // menu resource changes which items these lines check or hide. Item 0's checked state is taken
    // from isFavorite, then fixCheckStateOnIcon is applied to it.
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.apply {

            if (viewModel.purchase.isMeta) {
                getItem(1)?.isVisible = false
            }

            val item = getItem(0)
            item.isChecked = viewModel.purchase.isFavorite
            item.fixCheckStateOnIcon()

            // 전집의 다른 사람인 경우
            var isOtherUserBook = false
            // Looks for a match between the purchase's userNo and any OtherUsers entry. A match
            // hides both favorite and share, whatever the earlier lines set.
            for (otherUser in PurchaseFreeViewModel.OtherUsers.values()) {
                if (otherUser.userNo == viewModel.purchase.userNo) {
                    isOtherUserBook = true
                    break
                }
            }
            if (isOtherUserBook) {
                findItem(R.id.action_favorite).isVisible = false
                findItem(R.id.action_share).isVisible = false
            }

            // 전집이 아니고 시리즈에 속한 경우 즐겨찾기 표시 안함
            if (!viewModel.purchase.isMeta && viewModel.purchase.seriesCode != 0) {
                findItem(R.id.action_favorite).isVisible = false
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    // Favorite flips the item's checked state and sends the new value to the view model. Share
    // runs only through checkNetworkDialog. Every id returns true, including ids not handled here.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_favorite -> {
                item.isChecked = !item.isChecked
                viewModel.updateFavorite(item.isChecked)
            }

            R.id.action_share -> checkNetworkDialog {
                share()
            }

            android.R.id.home -> finish()
        }

        return true
    }

    // Fetches a goods number for the ebook code and sale type, then calls ShareUtil on the main
    // thread. The message is the title and the author joined by a newline, for example "T\nA". A
    // null title or author appears as the text "null", because Kotlin string templates print null
    // that way.
    private fun share() {
        val title = viewModel.purchase.title
        val authorName = viewModel.purchase.authorName
        val ebookCode = viewModel.purchase.ebookCode
        val saleType = viewModel.purchase.saleType

        val message = "$title\n$authorName"
        API.request(RequestBuilder.getGoodsNo(ebookCode, saleType), ResEbookKepubGoodsNo::class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The subscription is added to compositeDisposable along with the screen's
                    // other subscriptions.
                    ShareUtil.share(this, message, viewModel.purchase.title, viewModel.purchase.authorName, it.GOODS_NO)
                }.disposeBy(compositeDisposable)
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.purchase_detail_activity)

        // Any exception while reading the extras or building the view model finishes the activity
        // and returns before any binding, so no view is bound to a missing view model.
        try {
            intent?.let {
                val caller = it.getStringExtra("KEY_CALLER") ?: ""
                // toString() on a missing extra gives the text "null" instead of failing, so a
                // launch without KEY_PK still builds a view model with pk "null".
                val pk = it.getStringExtra("KEY_PK").toString()
                // The safe cast turns a missing extra, or one of another type, into a null filter.
                val filter = it.getParcelableExtra<Parcelable>("KEY_FILTER") as? PurchaseFilter
                val isDefaultShelfCaller = it.getBooleanExtra("KEY_IS_DEFAULT_SHELF_CALLER", false)

                // ViewModelProviders keeps one instance per activity across configuration changes.
                // On recreation the factory isn't called again, so the extras from the first
                // creation stay in effect.
                viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        @Suppress("UNCHECKED_CAST")
                        return PurchaseDetailViewModel(pk, filter, caller, isDefaultShelfCaller) as T
                    }
                }).get(PurchaseDetailViewModel::class.java)

                initViewByCaller(caller)
            }
        } catch (e: Exception) {
            finish()
            return
        }

        // bindUI sets cb_password.isChecked before bindClickListener attaches the switch listener
        // at its end, so the first render doesn't trigger the lock flow.
        bindSubject()
        bindUI()
        bindClickListener()

        setSupportActionBar(app_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The title is hidden in the toolbar; only the up arrow is shown.
        supportActionBar?.setDisplayShowTitleEnabled(false)

    }

    // Runs on each return to the screen, including returns from PasswordActivity and the viewer.
    // The observer added here is paired with the removal in onPause, so it is registered only
    // while the screen is in the foreground.
    override fun onResume() {
        super.onResume()
        viewModel.setModelObserver()
        viewModel.refresh()
        viewModel.getEbookSync()
    }

    override fun onPause() {
        super.onPause()
        viewModel.removeModelObserver()
    }

    // Translates the view model's read status into the label of the read-status button.
    private fun setReadStatus() {
        when (viewModel.getReadStatus()) {
            ReadStatus.UN_READ -> {
                btn_read_status.text = getString(R.string.read_status_unread)
            }
            ReadStatus.READING -> {
                btn_read_status.text = getString(R.string.read_status_reading)
            }
            ReadStatus.READ_ALL -> {
                btn_read_status.text = getString(R.string.read_status_read_all)
            }
        }
    }

    // setMetaView, setFreeView and setUserView only ever hide views, and bindUI never makes them
    // visible again. Anything hidden here stays hidden for the life of the activity, even when
    // dataChange re-runs bindUI.
    private fun setMetaView() {
        tv_read_status.visibility = View.GONE
        btn_read_status.visibility = View.GONE
        btn_note.visibility = View.GONE
        btn_add_shortcut.visibility = View.GONE
        ll_hide_purchase.visibility = View.GONE
        ll_delete_download_file.visibility = View.GONE
    }

    private fun setFreeView() {
        btn_note.visibility = View.GONE
        btn_add_shelf.visibility = View.GONE
        ll_hide_purchase.visibility = View.GONE
    }

    private fun setUserView() {
        btn_add_shelf.visibility = View.GONE
        ll_hide_purchase.visibility = View.GONE
        ll_delete_download_file.visibility = View.GONE
        btn_note.visibility = View.GONE
    }

    private fun bindSubject() {
        // The pk filter reads viewModel.purchase.pk at each emission. Only PurchaseDownloadJob
        // items move the progress bar; other item types pass the filter but change nothing.
        DownloadManager.downloadSubject
                .observeOn(AndroidSchedulers.mainThread())
                .filter { model ->
                    model.pk == viewModel.purchase.pk
                }.subscribe {
                    when (it) {
                        is PurchaseDownloadJob -> {
                            pb_download_percent.progress = it.downloadProgress
                        }
                    }
                }.disposeBy(compositeDisposable)

        // Status changes for this pk go straight to initStatus, so the button follows the job
        // while the screen is open.
        DownloadManager.statusSubject
                .observeOn(AndroidSchedulers.mainThread())
                .filter { model ->
                    model.pk == viewModel.purchase.pk
                }.subscribe {
                    initStatus(it)
                }.disposeBy(compositeDisposable)

        //ViewModel Subject
        viewModel.dataChange
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    //bindUI에서 체크 상태가 바뀌어도 리스너가 호출되지 않도록 일단 제거한다.
                    cb_password.setOnCheckedChangeListener(null)

                    bindUI()

                    //제거했던 리스너를 다시 붙인다.
                    bindSwitchListener()
                }, {

                }).disposeBy(compositeDisposable)
    }

    private fun bindClickListener() {
        btn_read_status.setOnClickListener {
            val dialog = ReadStatusDialogFragment()

            supportFragmentManager?.let {
                dialog.show(it, dialog.tag)
            }
        }

        // With no shelf yet, this shows the empty-shelf alert and stops. Otherwise it opens the
        // shelf picker with a one-item list holding this purchase.
        btn_add_shelf.setOnClickListener {
            if (!viewModel.isPurchaseShelfExist()) {
                AlertBuilder.showEmptyShelf(this@PurchaseDetailActivity)
                return@setOnClickListener
            }

            val dialog = ShelvesDialogFragment()

            val list = listOf(viewModel.purchase)
            dialog.setPurchaseList(list)

            supportFragmentManager?.let {
                dialog.show(it, dialog.tag)
            }
        }

        btn_add_shortcut.setOnClickListener {
            createShortcut()
        }

        ll_delete_download_file.setOnClickListener {
            // The file is deleted only after the user confirms in the delete alert.
            AlertBuilder.showDeleteAlertDialog(this@PurchaseDetailActivity) {
                viewModel.deleteDownloadFile()
            }
        }

        ll_hide_purchase.setOnClickListener {
            showHideAlertDialog()
        }

        btn_hide_purchase_tooltip.setOnClickListener {
            val tooltip = getString(R.string.purchase_hide_tooltip)
            it.setTooltip(tooltip)
        }

        btn_delete_download_file_tooltip.setOnClickListener {
            val tooltip = getString(R.string.purchase_delete_tooltip)
            it.setTooltip(tooltip)
        }

        // A downloaded item is opened by passing its pk to PasswordCheckerActivity.openViewer. For
        // a meta item, the child list screen gets the same four extras this screen received, so it
        // starts with the same pk, filter, caller and default-shelf flag. Anything else starts
        // download for the purchase.
        btn_download.setOnClickListener {
            if (viewModel.purchase.isDownload) {
                PasswordCheckerActivity.openViewer(this, viewModel.purchase.pk)
                return@setOnClickListener
            }

            if (viewModel.purchase.isMeta) {
                val intent = Intent(this, PurchaseMetaActivity::class.java).apply {
                    putExtra("KEY_PK", viewModel.purchase.pk)
                    putExtra("KEY_FILTER", viewModel.purchaseFilter)
                    putExtra("KEY_CALLER", viewModel.caller)
                    putExtra("KEY_IS_DEFAULT_SHELF_CALLER", viewModel.isDefaultShelfCaller)
                }
                startActivity(intent)
            } else {
                download(viewModel.purchase)
            }
        }

        btn_note.setOnClickListener {
            val intent = Intent(this, NoteActivity::class.java).apply {
                putExtra("KEY_PK", viewModel.purchase.pk)
            }
            startActivity(intent)
        }

        // Attached last, after bindUI has already set the switch, so the initial checked state
        // doesn't fire it.
        bindSwitchListener()
    }

    // For a meta item, the cover comes from its last-ordered child. If there is no child, the
    // cover is left as it was.
    private fun bindUI() {
        // image
        if (viewModel.purchase.isMeta) {
            val last = viewModel.getLastOrderChild(viewModel.purchase)

            if (last != null) {
                iv_cover.loadCoverImage(last)
            }
        } else {
            iv_cover.loadCoverImage(viewModel.purchase)
        }

        tv_title.text = viewModel.purchase.title?.clearWordWrap()
        tv_author.text = viewModel.purchase.authorName
        tv_publisher.text = viewModel.purchase.publishingName
        tv_file_size.text = viewModel.getFileSizeString(viewModel.purchase.fileSize)

        setReadStatus()

        // Several content types collapse into one label. For example, CONTENT_TYPE_EPUB_KPC shows
        // the value of CONTENT_TYPE_EPUB, and CONTENT_TYPE_USER_ZIP shows the value of
        // CONTENT_TYPE_COMIC. The education PDF uses a string resource instead, and unknown types
        // clear the text.
        when (viewModel.purchase.contentsType) {
            // epub
            CONTENT_TYPE_EPUB, CONTENT_TYPE_EPUB_KPC, CONTENT_TYPE_EPUB_LWD -> {
                tv_contents_type.text = CONTENT_TYPE_EPUB
            }
            // comic
            CONTENT_TYPE_CPUB, CONTENT_TYPE_COMIC, CONTENT_TYPE_USER_ZIP -> {
                tv_contents_type.text = CONTENT_TYPE_COMIC
            }
            // pdf
            CONTENT_TYPE_PDF, CONTENT_TYPE_PDF_KPC -> {
                tv_contents_type.text = CONTENT_TYPE_PDF
            }
            CONTENT_TYPE_PDF_EDU -> {
                tv_contents_type.text = getString(R.string.edu_pdf)
            }
            // audio
            CONTENT_TYPE_AUDIO -> {
                tv_contents_type.text = CONTENT_TYPE_AUDIO
            }
            // txt
            CONTENT_TYPE_TXT -> {
                tv_contents_type.text = CONTENT_TYPE_TXT
            }
            else -> tv_contents_type.text = ""
        }

        // Sale type 1 uses the rent layout only when isFakeRentPurchase is true; otherwise it
        // shows the order date. Types 2 and 3 always use the rent layout. Any other value leaves
        // the date label and text as they were.
        when (viewModel.purchase.saleType) {
            1 -> {
                if (viewModel.purchase.isFakeRentPurchase()) {
                    setRentView()
                } else {
                    tv_order_date_label.text = getString(R.string.order_date_label)
                    tv_order_date.text = DateUtil.getOderDateString(viewModel.purchase.orderDate, DateUtil.ORDER_DATE_PATTERN)
                }
            }
            2, 3 -> {
                setRentView()
            }
        }

        // 무료도서
        if (viewModel.purchase.isFree) {
            tv_order_date_label.text = getString(R.string.free_book)
            tv_order_date.visibility = View.INVISIBLE

            setFreeView()
        } else if (viewModel.purchase.isUserBook) {
            tv_order_date_label.text = getString(R.string.add_date_label)
            tv_order_date.text = DateUtil.getOderDateString(viewModel.purchase.orderDate, DateUtil.ORDER_DATE_PATTERN)

            setUserView()
        }

        btn_add_shelf.text = "책장에 ${viewModel.purchase.getMetaName()} 추가"

        // 전집본인 경우
        if (viewModel.purchase.isMeta) {
            tv_order_date_label.text = viewModel.purchase.getMetaName()
            tv_order_date.visibility = View.GONE
            group_purcase_meta_area.visibility = View.GONE

            setMetaView()

            // Shows the child count through getNumberFormat in the count string, with the open
            // tint, instead of a download state.
            btn_download.text = getString(R.string.purchase_detail_count, viewModel.childCount.getNumberFormat())
            ViewCompat.setBackgroundTintList(btn_download, ContextCompat.getColorStateList(this, R.color.purchase_detail_open))

            tv_enable_password.text = "${viewModel.purchase.getMetaName()} 잠금"
        } else {

            // When the file isn't downloaded, the current job for this pk is looked up. A download
            // still running when the screen is rebuilt then shows its real state, not just the
            // default label.
            if (viewModel.purchase.isDownload) {
                btn_download.text = getString(R.string.open)
                ll_delete_download_file.isEnabled = true
                ViewCompat.setBackgroundTintList(btn_download, ContextCompat.getColorStateList(this, R.color.purchase_detail_open))
            } else {
                ll_delete_download_file.isEnabled = false
                ViewCompat.setBackgroundTintList(btn_download, ContextCompat.getColorStateList(this, R.color.purchase_detail_download))
                initStatus(DownloadManager.getDownloadJob(viewModel.purchase.pk))
            }

            // A purchase that belongs to a series (seriesCode not 0) can't be added to a shelf
            // from here.
            if (viewModel.purchase.seriesCode != 0) {
                btn_add_shelf.visibility = View.GONE
            }
        }

        // Shortcuts are offered only for downloaded items, since the shortcut button is enabled
        // from the same isDownload flag.
        cb_password.isChecked = viewModel.purchase.isLock
        btn_add_shortcut.isEnabled = viewModel.purchase.isDownload
    }

    // For sale types 1 and 2, the text depends on the download flag. For IS_DOWNLOADED it checks
    // expiry. For IS_NOT_DOWNLOADED it shows the rental period. Any other value shows the
    // remaining time without an expiry check. Type 3 always checks expiry and also hides the
    // hide-purchase row.
    private fun setRentView() {
        when (viewModel.purchase.saleType) {
            1, 2 -> {
                tv_order_date_label.text = getString(R.string.rent_date_label)

                //다운로드 여부에 따라서 다르게 남은시간을 표기해야한다.
                if (viewModel.purchase.download == IS_DOWNLOADED) {
                    // On expiry the download button is disabled and the cover is dimmed. Nothing
                    // in this class enables the button again or clears the filter.
                    if (TimeUtil.isRentExpire(viewModel.purchase)) {
                        btn_download.isEnabled = false
                        iv_cover.setColorFilter(ContextCompat.getColor(this, R.color.cover_dim))
                        tv_order_date.text = getString(R.string.remain_date_over)
                    } else {
                        tv_order_date.text = getString(R.string.limit_date_label, TimeUtil.getRentRemainDate(viewModel.purchase))
                    }

                } else if (viewModel.purchase.download == IS_NOT_DOWNLOADED) {
                    tv_order_date.text = getString(R.string.period_label_not_downloaded, viewModel.purchase.rentPeriod)
                } else {
                    tv_order_date.text = getString(R.string.limit_date_label, TimeUtil.getRentRemainDate(viewModel.purchase))
                }
            }
            3 -> {
                tv_order_date_label.text = getString(R.string.bookclub)

                if (TimeUtil.isRentExpire(viewModel.purchase)) {
                    btn_download.isEnabled = false
                    iv_cover.setColorFilter(ContextCompat.getColor(this, R.color.cover_dim))
                    tv_order_date.text = getString(R.string.remain_date_over)
                } else {
                    tv_order_date.text = getString(R.string.limit_date_label, TimeUtil.getRentRemainDate(viewModel.purchase))
                }

                ll_hide_purchase.visibility = View.GONE
            }
        }
    }

    // The dialog can't be dismissed by tapping outside it. Accept hides the purchase and closes
    // this screen, because there is nothing left to show for a hidden item.
    private fun showHideAlertDialog() {
        val dlg = AlertDialog.Builder(this)
                .setMessage(getString(R.string.purchase_hide_alert))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.accept)) { dialog, _ ->
                    viewModel.hidePurchase()
                    dialog.dismiss()
                    finish()
                }
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()

        dlg.show()
    }

    // Checking the switch never enables the lock directly; it only leads to PasswordActivity, and
    // the lock is set on its result. Without a lock password, the ml_alert_004 prompt runs first.
    // Declining it unchecks the switch, which re-enters this listener with false and disables the
    // lock.
    private fun bindSwitchListener() {
        cb_password.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (viewModel.isLockPasswordExist()) {
                    showPassword()
                } else {
                    showAlertDialog(R.string.ml_alert_004) {
                        if (it) {
                            showPassword()
                        } else {
                            cb_password.isChecked = false
                        }
                    }
                }
            } else {
                viewModel.isLockEnable(isChecked)
            }
        }
    }

    // Glide loads the thumbnail as a bitmap, and the shortcut is built only once the bitmap is
    // ready. If the image never loads, no shortcut is attempted.
    private fun createShortcut() {
        Glide.with(this)
                .asBitmap()
                .load(viewModel.purchase.thumbnailUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                    ) {
                        createShortcutIntent(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })

    }

    // The shortcut opens MainActivity with ACTION_VIEW and the purchase pk as KEY_PK.
    private fun createShortcutIntent(bitmap: Bitmap) {
        val prefix = viewModel.purchase.title

        val shortcutIntent = Intent(this, MainActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            addCategory(Intent.CATEGORY_DEFAULT)
            putExtra("KEY_PK", viewModel.purchase.pk)
        }

        // Android 8.0 (API 26) and later pin the shortcut through ShortcutManager. If the launcher
        // doesn't support pinning, the method returns without any message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val shortcutManager = getSystemService(ShortcutManager::class.java)

            if (shortcutManager.isRequestPinShortcutSupported) {
                try {
                    // The pk is used as the shortcut id, so pinning the same purchase again reuses
                    // that id. A null title becomes an empty short label.
                    val pinShortcutInfo = ShortcutInfo.Builder(this, viewModel.purchase.pk)
                            .setShortLabel(prefix ?: "")
                            .setIcon(Icon.createWithBitmap(bitmap))
                            .setIntent(shortcutIntent)
                            .build()

                    val pinnedShortcutCallBackIntent = shortcutManager.createShortcutResultIntent(pinShortcutInfo)

                    // The broadcast PendingIntent wraps the result intent from
                    // createShortcutResultIntent, and its IntentSender is the callback sent once
                    // the user confirms the pin.
                    val successCallback = PendingIntent.getBroadcast(this, 0, pinnedShortcutCallBackIntent, PendingIntent.FLAG_IMMUTABLE)

                    shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.intentSender)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().log("shortcut not create purchase = ${viewModel.purchase}, bitmap = ${bitmap}")
                    FirebaseCrashlytics.getInstance().recordException(e)
                    Toast.makeText(this@PurchaseDetailActivity, "바로가기를 만들지 못했습니다.", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // Older Android versions show a confirmation dialog instead and add the shortcut by
            // broadcast.
            showAddShortcut(shortcutIntent, bitmap)
        }
    }

    /**
     * 26 미만 지원
     */
    private fun showAddShortcut(shortcutIntent: Intent, bitmap: Bitmap) {
        // Inflated with a null root, because the dialog provides the container for the view.
        val view = LayoutInflater.from(this).inflate(R.layout.add_shortcut_view, null)

        val dialog = AlertDialog.Builder(this).setView(view).create()

        view.findViewById<ImageView>(R.id.iv_cover).setImageBitmap(bitmap)
        view.findViewById<TextView>(R.id.tv_title).text = viewModel.purchase.title
        view.findViewById<ImageButton>(R.id.btn_close).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<Button>(R.id.btn_add_shortcut).setOnClickListener {
            // Sends the legacy install-shortcut broadcast with the launch intent, the title and
            // the bitmap as extras, then closes the dialog.
            Intent("com.android.launcher.action.INSTALL_SHORTCUT").apply {
                putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent)
                putExtra("android.intent.extra.shortcut.NAME", viewModel.purchase.title)
                putExtra("android.intent.extra.shortcut.ICON", bitmap)
            }.let {
                sendBroadcast(it)
            }

            dialog.dismiss()
        }

        dialog.show()
    }
}

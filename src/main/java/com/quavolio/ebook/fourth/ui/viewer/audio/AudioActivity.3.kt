package com.quavolio.ebook.fourth.ui.viewer.audio

import android.Manifest
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.response.LastRead
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.viewer.Yes24ViewerActivity
import com.quavolio.ebook.fourth.util.DateUtil
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.Util

class AudioActivity : Yes24ViewerActivity(), View.OnClickListener, PermissionListener {

    private var mIsBound = false
    private lateinit var vm: AudioViewModel
    /**
     * Read once when the activity is created, so it does not follow later changes in the service's
     * state.
     */
    private var isServiceStart = BDBAudioService.isServiceStarted()

    override fun onDestroy() {
        super.onDestroy()

        unregisterReceiver(bdbAudioReceiver)

        vm.message.removeObservers(this)
        vm.isKeepScreenOn.removeObservers(this)
        vm.isRotateLock.removeObservers(this)
        vm.isFullScreen.removeObservers(this)
        vm.isBrightUpDown.removeObservers(this)
        vm.isReadingFinish.removeObservers(this)
        vm.initialized.removeObservers(this)

        // The repeat is cleared only while repeatEndTime is negative.
        if (vm.repeatEndTime < 0)
            clearRepeat()

        // Unbind only when bound, and clear the flag so the connection is never unbound twice.
        if (mIsBound) {
            unbindService(mConnection)
            mIsBound = false
        }
    }

    private fun initialize() {
        TedPermission.with(this)
            .setPermissionListener(this)
            .setRationaleMessage(R.string.bt_alert_040)
            .setDeniedMessage(R.string.msg_permission_denied)
            .setPermissions(
                Manifest.permission.RECORD_AUDIO
            ).check()
    }

    private fun showServerLastRead(
        deviceName: String,
        date: String,
        percent: Double,
        chapterNo: Int,
        startPath: String,
        deviceLastPos: LastRead?
    ) {
        val alert = AlertDialog.Builder(this@AudioActivity)
        //keep navigation and system bars hidden in full screen
        if (vm.isFullScreen.value!!) {
            val decorView: View? = window.decorView
            decorView!!.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        val date = getString(R.string.move_server_last_read, deviceName, DateUtil.dateFormatChanger(date, DateUtil.BOOK_CLUB_DATE_PATTERN, DateUtil.LAST_READ_PATTERTN), percent)

        alert.setMessage(date)
        alert.setCancelable(false)
        alert.setPositiveButton(R.string.yes, DialogInterface.OnClickListener
        { di, i ->
            vm.currMoveFileIndex = chapterNo
            // A blank startPath leaves currMovePlayTime as it was, so only the file index changes.
            if (startPath.trim().isNotEmpty()) {
                vm.currMovePlayTime =
                    BDBAudioUtils.stringTransTime(startPath) * 1000
            }

            // With the service not yet running, it is started and the chosen position is kept;
            // otherwise both fields are reset to -1 and the chosen position is dropped.
            if (!isServiceStart) {
                setStartService()
            } else {
                vm.currMoveFileIndex = -1
                vm.currMovePlayTime = -1
            }
            val audioPlayerBox = findViewById<ConstraintLayout>(R.id.AudioPlayerFrame)
            audioPlayerBox.visibility = View.VISIBLE
            di.dismiss()
        })
        alert.setNegativeButton(R.string.no, DialogInterface.OnClickListener
        { di, i ->
            if (deviceLastPos != null) {
                vm.currMoveFileIndex = deviceLastPos.chapterNo

                val startPath = deviceLastPos.startPath
                if (startPath.trim().isNotEmpty()) {
                    vm.currMovePlayTime =
                        BDBAudioUtils.stringTransTime(startPath) * 1000
                }
            } else {
                // With no position on this device, playback starts from file 0 at time 0.
                vm.currMoveFileIndex = 0
                vm.currMovePlayTime = 0
            }
            // Same rule as the positive button: the position is kept only when this call starts
            // the service.
            if (!isServiceStart) {
                setStartService()
            } else {
                vm.currMoveFileIndex = -1
                vm.currMovePlayTime = -1
            }
            di.dismiss()
        })
        alert.show()
        // Shown as soon as the dialog opens, before either button is pressed.
        val audioPlayerBox = findViewById<ConstraintLayout>(R.id.AudioPlayerFrame)
        audioPlayerBox.visibility = View.VISIBLE
    }

    /**
     * onDestroy unregisters this receiver, and unregisterReceiver throws if it is not registered.
     */
    private val bdbAudioReceiver = BdbAudioReceiver(this)

    private fun setBookMetaData() {
        val tvBookTitle = findViewById<TextView>(R.id.tv_BookTitle)
        tvBookTitle.text = vm.title

        val tvBookTitleDriving = findViewById<TextView>(R.id.tv_BookTitle_Driving)
        tvBookTitleDriving.text = vm.title

        val cover = vm.cover
        // A null cover falls back to a night-mode or day placeholder for both covers.
        if (cover != null) {
            val uri = Uri.parse(cover)

            GlideApp.with(baseContext)
                .load(uri)
                .placeholder(Extension.getResourceId(this, R.attr.attr_default_image))
                .into(findViewById<ImageView>(R.id.img_BookCoverMain))

            GlideApp.with(baseContext)
                .load(uri)
                .placeholder(Extension.getResourceId(this, R.attr.attr_default_image))
                .into(findViewById<ImageView>(R.id.iv_BookCover_Driving))
        } else {
            if (Util.getNightMode()) {
                findViewById<ImageView>(R.id.img_BookCoverMain).setImageResource(R.drawable.img_wnodata)
                findViewById<ImageView>(R.id.iv_BookCover_Driving).setImageResource(R.drawable.img_wnodata)
            } else {
                findViewById<ImageView>(R.id.img_BookCoverMain).setImageResource(R.drawable.img_nodata)
                findViewById<ImageView>(R.id.iv_BookCover_Driving).setImageResource(R.drawable.img_nodata)
            }
        }

        val tvCurTitleMain = findViewById<TextView>(R.id.tv_CurTitleMain)
        // Selected so a marquee ellipsize, if the layout sets one, can scroll.
        tvCurTitleMain.isSelected = true
        tvCurTitleMain.text = vm.currentChapterTitle

        val tvCurTitleDriving = findViewById<TextView>(R.id.tv_CurTitle_Driving)
        tvCurTitleDriving.text = vm.currentChapterTitle

        val btnNext = findViewById<ImageView>(R.id.btn_next_file)
        btnNext.isActivated = true
        val btnPrev =findViewById<ImageView>(R.id.btn_prev_file)
        btnPrev.isActivated = true
        // Throws if currFileIndex has no value yet.
        ChageNextOrBackFileBtn(vm.currFileIndex.value!!)
    }
    
}

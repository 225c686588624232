/*
 * Shows the audio book's table of contents, taken from the shared AudioViewModel playlist, and
 * lets the user jump to an entry or cycle the repeat mode. onCreate reads the starting index and
 * repeat mode from the intent, builds the list (or an empty-playlist state) and keeps the content
 * hidden. onResume then calls frameChange, which loads the cover, applies the repeat-mode UI and
 * reveals the content. Picking an entry broadcasts "BDB_AUDIO_DATA" with its index and closes,
 * while going back returns the repeat mode as the activity result.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.Util
import kotlinx.android.synthetic.main.activity_bdb_audio_toc.*

//TOCList 화면
class BDBAudioTocActivity : Yes24Activity() {

    private var instance: BDBAudioTocActivity? = null

    private var mCurFileNum = 0
    // Tapping TocRepeatFrame cycles this 0→1→2→3, and repeatChange folds any value outside 1 and 2
    // back to 0.
    private var mRepeatToc = 0   // 0: none, 1: repeat ,2: repeat_All
    private var mTocList: List<AudioTocItem> = ArrayList()

    // Set only when the playlist is non-empty, and frameChange uses it to choose between the list
    // frame and the no-list frame.
    private var isList = false
    lateinit var vm: AudioViewModel

    private var mToast: Toast? = null

    private var originBright: Float = 0.0f
    // Captured once in onCreate and written back to the window on every onResume.
    private lateinit var paramsBright: WindowManager.LayoutParams

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme has to be chosen before setContentView so the inflated views pick up its
        // attributes.
        if (Util.nightMode == true) {
            setTheme(R.style.Theme_Yes24_Dark)
        } else setTheme(R.style.Theme_Yes24_Light)

        Extension.setFullScreen(this, PreferenceManager.getBoolean("KEY_FULL_SCREEN", true))
        Extension.setRotateLock(this, PreferenceManager.getBoolean("KEY_USE_LOCK_ROATE", false), true)
        Extension.setKeepScreenOn(this,PreferenceManager.getBoolean("KEY_KEEP_SCREEN_ON", false))

        setContentView(R.layout.activity_bdb_audio_toc)

        instance = this
        paramsBright= window.attributes

        if(intent != null){
            // Both extras default to 0 when absent, meaning the first entry with no repeat.
            mCurFileNum = intent.getIntExtra("mCurFileNum",0)
            mRepeatToc = intent.getIntExtra("mRepeatToc",0)
        }

        this.vm = AudioViewModel.getInstance() as AudioViewModel
        if (vm.arrPlayList.size > 0) { //play-list
            this.isList = true
            mTocList = vm.arrPlayList

            // A tap copies the current repeat mode into the view model before broadcasting the
            // index and finishing, so it does not travel back through setResult.
            val adapter = BDBAudioTocListAdapter(this, mTocList as ArrayList<AudioTocItem>) { audioTocItem, index ->
                if (mTocList.isNotEmpty() && audioTocItem != null) {
                    val intent = Intent("BDB_AUDIO_DATA")
                    intent.putExtra("type", "toc")
                    intent.putExtra("Index", index)
                    vm.repeatToc = mRepeatToc
                    sendBroadcast(intent)
                    finish()
                }
            }

            // The constructor asks for a reversed layout, but the next line turns that off, so
            // items run top to bottom.
            val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
            linearLayoutManager.reverseLayout = false
            linearLayoutManager.stackFromEnd = false

            PlayListView.layoutManager = linearLayoutManager
            PlayListView.setHasFixedSize(true)
            PlayListView.adapter = adapter
            // findViewByPosition is null for an item that is not laid out; the fallback of 0 then
            // scrolls to the top of the list.
            PlayListView.post {
                // This runs after layout, so the item's view is placed. The list's offset inside the
                // scroll container plus the item's offset gives the scroll target.
                val y = PlayListView.y + (PlayListView.layoutManager?.findViewByPosition(mCurFileNum)?.y ?: 0f)

                AudioTocScrollContainer.smoothScrollTo(0, y.toInt())
            }
            tv_FileTotalTime.text = BDBAudioUtils.calculateTime(vm.totalDuration)
            // mCurFileNum must be a valid index into the playlist, or this lookup throws.
            tv_bookTitle_toc.text = mTocList[mCurFileNum].title
        } else { //no - play-list
            tv_FileTotalTime.text = BDBAudioUtils.calculateTime(0)
            tv_bookTitle_toc.text = "현재 재생되고 있는 목차"
        }

        // onBackPressed clicks this button, so the system back key also returns the repeat mode.
        btn_BackToc.setOnClickListener {
            val returnIntent = Intent()
            returnIntent.putExtra("mRepeatToc", mRepeatToc)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }

        // For example, mode 2 becomes 3 here, and repeatChange resets it to 0 and returns an empty
        // string, so no toast appears.
        TocRepeatFrame.setOnClickListener {
            mRepeatToc++
            val repeatStr = repeatChange()

            if (repeatStr.isNotBlank()) {
                // Cancelling the previous toast stops rapid taps from queuing a backlog of
                // messages.
                if (null != mToast) {
                    mToast!!.cancel()
                }
                mToast = Toast.makeText(this, "${repeatStr}를 반복으로 재생합니다.", Toast.LENGTH_SHORT)
                mToast!!.show()
            }
        }

        // Stays hidden until frameChange, called from onResume, has set the frames and makes it
        // visible.
        AudioTocContent.visibility = View.INVISIBLE

        //update currFileIndex
        vm.currFileIndex.observe(this, Observer<Int> {
            PlayListView.adapter?.notifyDataSetChanged()
            PlayListView.post {
                val y = PlayListView.y + (PlayListView.layoutManager?.findViewByPosition(vm.currFileIndex.value!!)?.y ?: 0f)
                AudioTocScrollContainer.smoothScrollTo(0, y.toInt())
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        // Without a playlist no adapter is attached, so there is nothing to release.
        val adapter = PlayListView.adapter as? BDBAudioTocListAdapter ?: return
        if (null != adapter.selectedVisualizer){
            adapter.selectedVisualizer?.release()
        }
    }

    private fun frameChange() {

        // Waits for the cover frame's first layout and removes the listener so the loads run once
        // per onResume. The same URI is loaded twice: at full size into img_BookCover with a theme
        // placeholder, and at 30×30 as the cover_background drawable.
        AudioTocCoverFrame.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                AudioTocCoverFrame.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val img_uri = Uri.parse(vm.getCover())
                GlideApp.with(this@BDBAudioTocActivity)
                    .load(img_uri)
                    .placeholder(com.quavolio.ebook.fourth.util.Extension.getResourceId(this@BDBAudioTocActivity,R.attr.attr_default_image))
                    .into(img_BookCover)

                GlideApp.with(this@BDBAudioTocActivity)
                    .load(img_uri)
                    .into(object : SimpleTarget<Drawable>(30, 30) {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            val v = findViewById<View>(R.id.cover_background)
                            v.background = resource
                        }
                    })
            }
        })

        // Only the UI side effects matter here; the label is used for the toast in the click
        // handler.
        repeatChange()

        if (isList) {
            TocListFrame.visibility = View.VISIBLE
            TocRepeatFrame.visibility = View.VISIBLE
            NoTocListFrame.visibility = View.GONE
        } else {
            NoTocListFrame.visibility = View.VISIBLE
            TocListFrame.visibility = View.GONE
        }
        AudioTocContent.visibility = View.VISIBLE

        // The 200 ms delay lets the list lay out before it jumps to the adapter's currently
        // playing row.
        Handler().postDelayed({
            (PlayListView.adapter as? BDBAudioTocListAdapter)?.let {
                PlayListView.scrollToPosition(it.currentPlayingIndex)
            }
        }, 200)
    }

    // The view must already have a non-zero width and height, because createScaledBitmap rejects
    // zero sizes. An alpha of 44 out of 255 draws the background at about 17 percent.
    private fun setViewBackgoundFromResource(v: View, bitmap: Bitmap?) {
        if (bitmap != null) {
            val copy = Bitmap.createScaledBitmap(bitmap, v.width, v.height, true)
            if (null != copy) {
                val draw = BitmapDrawable(resources, copy)
                draw.alpha = 44
                v.background = draw
            }
        }
    }

    private fun adjustOpacity(bitmap: Bitmap, opacity: Int): Bitmap {
        val mutableBitmap = if (bitmap.isMutable) {
            bitmap
        } else {
            bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }
        val canvas = Canvas(mutableBitmap!!)
        // Only the low byte of opacity becomes the alpha, so 300 acts as 44. DST_IN then scales
        // each pixel's alpha by that fraction; for example, 128 roughly halves it.
        val colour = (opacity and 0xFF) shl 24
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN)
        return mutableBitmap
    }

    // Returns the label used in the toast, which is empty for mode 0, and sets the icon, button
    // text and current-entry frame for the mode.
    private fun repeatChange(): String {
        var repeatStr = ""

        when (mRepeatToc) {
            1 -> {
                img_RepeatSelect.setImageResource(R.drawable.ico_repeat_on)
                btn_ChangeRepeatToc.text = "현재 목차반복"
                RepeatCurTocFrame.visibility = View.VISIBLE
                // In night mode the button text uses a different color resource so it stays
                // readable on the dark theme.
                if(Util.nightMode){ btn_ChangeRepeatToc.setTextColor(ContextCompat.getColor(this@BDBAudioTocActivity, R.color.sub_t_04)) }
                else btn_ChangeRepeatToc.setTextColor(ContextCompat.getColor(this@BDBAudioTocActivity, R.color.key_02))
                repeatStr = "현재 목차"
            }
            2 -> {
                img_RepeatSelect.setImageResource(R.drawable.ico_repeat_on)
                btn_ChangeRepeatToc.text = "전체 반복하기"
                RepeatCurTocFrame.visibility = View.GONE
                repeatStr = "전체 "
            }
            else -> {
                img_RepeatSelect.setImageResource(R.drawable.ico_repeat_off)
                btn_ChangeRepeatToc.text = "목차 반복하기"
                mRepeatToc = 0
                RepeatCurTocFrame.visibility = View.GONE
            }
        }
        return repeatStr
    }

    override fun onBackPressed() {
        btn_BackToc.performClick()
    }

    override fun onResume() {
        super.onResume()
        frameChange()

        // Reapplies the window attributes captured in onCreate each time the screen returns to the
        // foreground.
        window.attributes = paramsBright
    }

}

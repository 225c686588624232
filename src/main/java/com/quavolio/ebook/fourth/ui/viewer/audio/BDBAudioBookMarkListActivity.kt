/*
 * Shows an audio book's bookmarks, taken from the shared AudioViewModel, and lets the user jump
 * to, delete or sort them. onCreate builds the adapter with a click callback. A tap broadcasts a
 * "BDB_AUDIO_DATA" intent with chapter and start position and then closes the screen. A delete
 * goes through the view model and refreshes the count and frames. frameChange runs on every resume
 * and whenever the list empties; it fills title, count and cover and uses isList to pick the list
 * frame or the empty frame. The sort popup only records a choice in changeSort, which listSort
 * applies; the scroll offset is saved to the view model in onDestroy and restored by listSort on
 * the next create.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.Util

class BDBAudioBookMarkListActivity : Yes24Activity() {
    lateinit var vm : AudioViewModel
    lateinit var audioBookMarkListAdapter : BDBAudioBookMarkListAdapter
    var bookMarkList : ArrayList<Annotation> = ArrayList()
    private var isDarkMode = false
    /**
     * Holds this activity once onCreate has run; it is null before that.
     */
    private var instance : BDBAudioBookMarkListActivity? = null
    /**
     * Window attributes captured in onCreate and written back in onResume.
     */
    private lateinit var paramsBright : WindowManager.LayoutParams
    /**
     * Decides which frame frameChange shows: true shows the list, count and menu, false shows the
     * empty-state frame.
     */
    var isList = false

    private var changeSort = 0 // 0:날짜순, 1:목차
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is set before setContentView so the inflated layout picks up the dark or light
        // attributes.
        if(Util.getNightMode()){
            setTheme(R.style.Theme_Yes24_Dark)
        } else {
            setTheme(R.style.Theme_Yes24_Light)
        }

        // Each display option comes from a preference key with a default: full screen on, rotate
        // lock off, keep-screen-on off.
        Extension.setFullScreen(this, PreferenceManager.getBoolean("KEY_FULL_SCREEN", true))
        Extension.setRotateLock(this, PreferenceManager.getBoolean("KEY_USE_LOCK_ROATE", false), true)
        Extension.setKeepScreenOn(this, PreferenceManager.getBoolean("KEY_KEEP_SCREEN_ON", false))

        setContentView(R.layout.activity_bdb_audio_book_mark_list)

        vm = AudioViewModel.getInstance() as AudioViewModel

        instance = this

        ////밝기맞춤
        paramsBright = window.attributes

        // 그냥 받아오자
        bookMarkList = vm.arrBookMarkList

        // Captured once here; later changes to the list only update it through the delete paths
        // below.
        isList = bookMarkList.size > 0

        audioBookMarkListAdapter = BDBAudioBookMarkListAdapter(this, bookMarkList, mItemClick = { item, position, isDelete ->
            if(item != null) {
                val audioIntent = Intent("BDB_AUDIO_DATA")
                audioIntent.putExtra("type","bookmark")
                // isDelete selects between moving to the bookmark and removing it; a null item
                // does nothing.
                if(!isDelete) {
                    // 해당 북마크로 이동
                    audioIntent.putExtra("isDel",false)
                    audioIntent.putExtra("FileNum",item.chapterNo)
                    // The converted start path is scaled by 1000, so a conversion result of 90 is
                    // sent as 90000.
                    audioIntent.putExtra("StartPos",BDBAudioUtils.stringTransTime(item.startPath)*1000)
                    sendBroadcast(audioIntent)
                    finish()
                } else {
                    //해당 북마크 삭제
                    vm.deleteBookmark(item)
                    // After the delete the list is re-read from the view model so the empty check
                    // and the count use the current size.
                    bookMarkList = vm.arrBookMarkList
                    audioBookMarkListAdapter.notifyDataSetChanged()
                    // When the last bookmark is removed, the screen switches to the empty frame
                    // instead of showing an empty list.
                    if(bookMarkList.size <= 0) {
                        isList = false
                        frameChange()
                    }
                    findViewById<TextView>(R.id.tv_BookMarkTotalNum).text = String.format("총 %d개",bookMarkList.size)
                }
            }
        })
        // The constructor asks for a reversed layout, but apply sets reverseLayout back to false,
        // so items run top to bottom in adapter order.
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true).apply {
            reverseLayout = false
            stackFromEnd = false
        }
        findViewById<RecyclerView>(R.id.BookMarkListView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.BookMarkListView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.BookMarkListView).adapter = audioBookMarkListAdapter
        // Scrolling is left to the enclosing NestedScrollView, whose scrollY is the offset saved
        // and restored across instances.
        findViewById<RecyclerView>(R.id.BookMarkListView).isNestedScrollingEnabled = false
        // The initial sort uses changeSort's starting value; isCreate also triggers the scroll
        // restore.
        listSort(true)
        findViewById<LinearLayout>(R.id.AudioBookmarkSortContainer).setOnClickListener {
            findViewById<View>(R.id.read_Audio_Bookmark_sort_popup_frame).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            findViewById<View>(R.id.read_Audio_Bookmark_sort_popup_frame).visibility = View.GONE
        }
        // Both the finish button and the background tap apply the recorded sort and close the
        // popup.
        findViewById<Button>(R.id.tv_Select_Finish_Popup).setOnClickListener {
            listSort()
        }
        findViewById<View>(R.id.backgroundView).setOnClickListener {
            listSort()
        }

        if(bookMarkList.size <= 0) {
            // With no bookmarks, only the date option is offered.
            findViewById<RadioButton>(R.id.rb_pageOrToc).visibility = View.GONE
        }
        // Selecting a radio button only records the choice; nothing is re-sorted until listSort
        // runs.
        findViewById<RadioGroup>(R.id.rg_sort_status).setOnCheckedChangeListener { _, id ->
            if (id == R.id.rb_Date) {
                changeSort = 0
            } else if (id == R.id.rb_pageOrToc) {
                changeSort = 1
            }
        }
        // Here changeSort still holds its initial 0, so the date button is checked; this also
        // fires the listener registered above.
        when(changeSort){
            0 -> {
                findViewById<RadioButton>(R.id.rb_Date).isChecked = true
            }
            1 -> {
                findViewById<RadioButton>(R.id.rb_pageOrToc).isChecked = true
            }
        }

        findViewById<ImageView>(R.id.btn_BackBookMark).setOnClickListener{
            finish()
        }

        findViewById<ConstraintLayout>(R.id.btn_ListAllDel).setOnClickListener{
            // The dialog reports the user's answer as a boolean, and only a true answer clears the
            // bookmarks.
            AlertBuilder.showAlertDialog(this, Util.getAnnotationMsgRes(AnnotationType.BOOKMARK.type, true), doing = {
                if(it) {
                    vm.allDelBookmarks()
                    bookMarkList = vm.arrBookMarkList
                    // The adapter's own list is cleared as well as the view model's before the
                    // view is refreshed.
                    audioBookMarkListAdapter.clearList()
                    audioBookMarkListAdapter.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tv_BookMarkTotalNum).text = "총 0개"
                    isList = false
                    frameChange()
                }
            })
        }
    }

    fun frameChange() {
        findViewById<TextView>(R.id.tv_BookMarkTotalNum).text = String.format("총 %d개",bookMarkList.size)
        findViewById<TextView>(R.id.tv_BookTitle_Bookmark).text = vm.getTitle()
        // 커버
        val audioBookCover = findViewById<ConstraintLayout>(R.id.AudioBookmarkCoverFrame)
        // The cover is loaded on the next layout pass. The listener removes itself on its first
        // call, so each registration loads the cover once; a new one is added on every resume.
        audioBookCover.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<ConstraintLayout>(R.id.AudioBookmarkCoverFrame).viewTreeObserver.removeOnGlobalLayoutListener(this);

                val uri = Uri.parse(vm.getCover())

                GlideApp.with(this@BDBAudioBookMarkListActivity)
                    .load(uri)
                    .placeholder(Extension.getResourceId(this@BDBAudioBookMarkListActivity, R.attr.attr_default_image))
                    .into(findViewById<ImageView>(R.id.img_BookCoverBookmark))

                // A second load of the same cover, decoded at 30 by 30, becomes the background of
                // cover_background.
                GlideApp.with(this@BDBAudioBookMarkListActivity).load(uri)
                    .into(object: SimpleTarget<Drawable>(30,30){
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            findViewById<View>(R.id.cover_background).background = resource
                        }
                    })
            }
        })

        // The list frame and the empty frame are mutually exclusive, and the count bar and middle
        // menu follow the list frame.
        if(isList) {
            findViewById<ConstraintLayout>(R.id.BookMarkFrame).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.NoBookMarkFrame).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.AudioBookmarkCountFrame).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.AudioBookmarkMiddleMenu).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.NoBookMarkFrame).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.BookMarkFrame).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.AudioBookmarkCountFrame).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.AudioBookmarkMiddleMenu).visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // Back is routed through the back button so both paths end the same way.
        findViewById<ImageView>(R.id.btn_BackBookMark).performClick()
    }

    override fun onResume() {
        super.onResume()
        //배경 밝기
        frameChange()
        // Writes back the attributes captured in onCreate each time the screen returns.
        window.attributes = paramsBright
    }

    /**
     * Needs a laid-out view, since the bitmap is scaled to the view's current width and height and
     * a zero size is rejected by createScaledBitmap. The result is drawn at alpha 44 of 255.
     */
    private fun setViewBackgoundFromResource(v: View, bitmap: Bitmap?) {
        var bitmap : Bitmap? = bitmap
        if(bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, v.width, v.height, true)
            if(bitmap != null) {
                val background = BitmapDrawable(resources, bitmap)
                background.alpha = 44
                v.background = background
            }
        }
    }

    private fun adjustOpacity(bitmap: Bitmap, opacity: Int): Bitmap {
        // An immutable bitmap is copied into a mutable ARGB_8888 bitmap because a Canvas cannot
        // draw into an immutable one.
        val mutableBitmap = if (bitmap.isMutable) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(mutableBitmap)
        // The low byte of opacity becomes the alpha byte, so 128 gives 0x80000000. DST_IN then
        // multiplies each pixel's alpha by 128/255.
        val colour = (opacity and 0xFF shl 24)
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN)
        return mutableBitmap
    }

    /**
     * Sorts the adapter by the recorded choice, updates the label and hides the popup. Only the
     * call from onCreate restores the scroll position.
     */
    private fun listSort(isCreate: Boolean = false) {
        if(changeSort == 0) { // 날짜순으로 정렬
            audioBookMarkListAdapter.SortTime()
            findViewById<TextView>(R.id.tv_CurSort_Audio).text = "최신순"
        } else {
            audioBookMarkListAdapter.SortToc()
            findViewById<TextView>(R.id.tv_CurSort_Audio).text = "목차순"
        }
        findViewById<View>(R.id.read_Audio_Bookmark_sort_popup_frame).visibility = View.GONE

        if(isCreate) {
            vm.lastRecyclerViewState?.let {
                findViewById<NestedScrollView>(R.id.nested_scroll).startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
                // The saved offset is applied 100 ms later as a relative smooth scroll from the
                // top.
                findViewById<NestedScrollView>(R.id.nested_scroll).postDelayed({
                    findViewById<NestedScrollView>(R.id.nested_scroll).smoothScrollBy(0, it)
                }, 100)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Read after super.onDestroy, the offset is stored in the view model for the next
        // instance's listSort(true).
        vm.lastRecyclerViewState = findViewById<NestedScrollView>(R.id.nested_scroll).scrollY
    }
}

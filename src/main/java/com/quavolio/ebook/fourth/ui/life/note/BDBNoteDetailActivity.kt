/*
 * Shows the notes a user has written for one e-book. onCreate reads the book id, title and cover
 * URI from the launching intent, shows a progress indicator and calls bindUI. bindUI wires the
 * toolbar, the delete-all dialog and the sort popup, then fetches the notes from the reading-life
 * API. On success, setAdapter builds the list, listSort applies the order held in changeSort, and
 * Glide loads the cover together with a blurred background. The request's subscription goes into
 * disposeBag, which onDestroy clears.
 */
package com.quavolio.ebook.fourth.ui.life.note

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.GlideAsyncImageView
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.life.api.ReadingLifeAPI
import com.quavolio.ebook.fourth.ui.life.api.UserNoteBookDetail
import com.quavolio.ebook.fourth.ui.life.calendar.CalendarViewModel
import com.quavolio.ebook.fourth.ui.viewer.audio.BDBAudioUtils
import com.quavolio.ebook.fourth.util.setImageAttrResource
import com.quavolio.ebook.fourth.viewModel.EbookPackageViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import jp.wasabeef.blurry.Blurry

import java.io.IOException

class BDBNoteDetailActivity:Yes24Activity() {
    /**
     * 리딩라이프_note
     * 노트 상세
     */
    var changeSort = 0
    val API = ReadingLifeAPI()
    lateinit var imageUrl : Uri
    /**
     * Assigned only when the fetch succeeds, so the delete handler checks isInitialized before
     * clearing it.
     */
    lateinit var noteDetailList : ArrayList<UserNoteBookDetail>
    /**
     * Created by setAdapter only for a non-empty list, so every use outside setAdapter checks
     * isInitialized first.
     */
    lateinit var mAdapter: BDBNoteDetailListAdapter
    /**
     * Holds the note request so onDestroy can clear it. The sync started by delete-all goes into
     * the app-wide bag instead.
     */
    private lateinit var disposeBag : CompositeDisposable
    private lateinit var instance : BDBNoteDetailActivity
    private lateinit var calendarViewModel: CalendarViewModel
    var ebookid = ""
    var goodsNm = ""
    /**
     * Set in bindUI from the logged-in user, or -1 when no user is logged in, and sent with the
     * note request.
     */
    var userNo = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bdb_note_detail)
        instance = this
        disposeBag = CompositeDisposable()
        // The book id read here is used both for the note request and for the delete-all handler.
        intent.run {
            ebookid = getStringExtra("ebookId").toString()
            goodsNm = getStringExtra("goodsNm").toString()
            imageUrl = Uri.parse(getStringExtra("imageUrl"))
        }
        // Stays visible until the request in bindUI ends, whether it succeeds or fails.
        ProgressUtil.show(instance)
        calendarViewModel = CalendarViewModel()
        bindUI()
    }

    fun bindUI() {
        // The title view is only overwritten when a non-blank title was passed.
        if(!goodsNm.isNullOrBlank())
            findViewById<TextView>(R.id.tv_Note_ListTitle).text = goodsNm

        findViewById<RadioButton>(R.id.rb_pageOrToc).text = "페이지순"


        findViewById<TextView>(R.id.tv_toolbar_title).text = "노트"

        findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener { this@BDBNoteDetailActivity.finish() }

        // Only the positive button deletes. The negative button just closes the dialog.
        findViewById<LinearLayout>(R.id.btn_ListNoteAllDel).setOnClickListener {
            AlertDialog.Builder(this@BDBNoteDetailActivity).run{
                setTitle("노트 내용이 모두 삭제됩니다. 모두 삭제하시겠습니까?")
                setPositiveButton("확인", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {

                        // The book's notes are marked deleted and sent with its sync, which runs
                        // after the queued deletions; the list is emptied.
                        findViewById<TextView>(R.id.tv_Note_ListCount).text = "총 0개"
                        // deleteAll runs once for each AnnotationType value, always with this
                        // book's id.
                        AnnotationType.values().forEach { Model.annotation.deleteAll(ebookid, it.type) }
                        // Skipped when selectBook finds no book. The sync's result and its errors
                        // are both ignored.
                        Model.purchase.selectBook(ebookid)?.pk?.let { pk -> Handler(mainLooper).post {
                            EbookPackageViewModel.ebookPackageInterface?.syncAnnotation(pk, false)?.subscribe({ }, { })?.disposeBy(BravoApp.disposeBag) } }
                        if (::noteDetailList.isInitialized) noteDetailList.clear()
                        if (::mAdapter.isInitialized) mAdapter.notifyDataSetChanged()

                    }
                })
                setNegativeButton("취소") { _, _ ->
                }
                show()
            }
        }




        // The sort popup is shown here and hidden again by its close button or by listSort.
        findViewById<LinearLayout>(R.id.NoteSortContainer).setOnClickListener {
            findViewById<View>(R.id.readNote_sort_popup_frame).visibility = View.VISIBLE
        }



        findViewById<View>(R.id.readNote_sort_popup_frame).findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            findViewById<View>(R.id.readNote_sort_popup_frame).visibility = View.GONE
        }

        // Both the finish button and a background tap apply the chosen order through listSort,
        // which also hides the popup.
        findViewById<Button>(R.id.tv_Select_Finish_Popup).setOnClickListener {
            listSort()
        }

        findViewById<View>(R.id.backgroundView).setOnClickListener{
            listSort()
        }

        // Checking a button only records the choice. Nothing is re-sorted until listSort runs.
        findViewById<RadioGroup>(R.id.rg_sort_status).setOnCheckedChangeListener{ _ , p1 ->
            if (p1 == R.id.rb_Date) {
                changeSort = 0
            } else if(p1 == R.id.rb_pageOrToc) {
                changeSort = 1
            }
        }
        // Matches the radio group to changeSort. The listener is already attached, so this writes
        // the same value back.
        if(changeSort == 0){
            findViewById<RadioButton>(R.id.rb_Date).isChecked = true
        }else if(changeSort == 1 ){
            findViewById<RadioButton>(R.id.rb_pageOrToc).isChecked = true
        }

        userNo = Model.login.loginedUser()?.userNo ?: -1
        // The result is observed on the main thread because the handler touches views. Example: a
        // response with totCnt 12 sets the count label to 총 12개.
        API.GetUserNoteBookDetailList(userNo, ebookid).observeOn(AndroidSchedulers.mainThread()).subscribe({ it ->
                noteDetailList = it.noteDetailList as ArrayList<UserNoteBookDetail>

            // Every note is stamped with this activity's book id before the adapter sees it.
            for(i in 0 until noteDetailList.size){
                val noteData = noteDetailList[i]
                noteData.ebookId = ebookid
                noteDetailList.set(i,noteData)
            }
                findViewById<TextView>(R.id.tv_Note_ListCount).text ="총 "+it.totCnt + "개"
                // setAdapter has to run before listSort, which sorts through the adapter.
                setAdapter()
                listSort()

                try {
                    var backImg : Bitmap? = null
                    // runOnUiThread in the listener keeps the view updates on the main thread,
                    // whichever thread Glide calls it from.
                    Glide.with(this@BDBNoteDetailActivity)
                            .asBitmap()
                            .load(imageUrl)
                            .listener(object : RequestListener<Bitmap>{
                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {

                                    // Returning false leaves the failure to Glide's normal
                                    // handling, and the cover keeps whatever the layout shows.
                                    return false
                                }

                                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                    runOnUiThread { resource?.run {
                                        backImg = resource

                                        // The cover is drawn from a shadowed copy (addShadow with
                                        // 3) and brought to the front so the background image does
                                        // not hide it.
                                        var rouned = BDBAudioUtils.addShadow(this@run, 3)
                                        findViewById<GlideAsyncImageView>(R.id.iv_note_BookData_cover).setImageBitmap(rouned)
                                        findViewById<GlideAsyncImageView>(R.id.iv_note_BookData_cover).bringToFront()


                                        // A blurred copy of the same bitmap with radius 8 and no
                                        // down-sampling (sampling 1), tinted black at alpha 90 of
                                        // 255.
                                        Blurry.with(baseContext)
                                                .radius(8)
                                                .sampling(1)
                                                .color(Color.argb(90, 0, 0, 0))
                                                .from(resource)
                                                .into(findViewById(R.id.iv_note_BookData_background))

                                    }?: kotlin.run {
                                        // A null bitmap falls back to the theme's default image
                                        // attribute.
                                        findViewById<GlideAsyncImageView>(R.id.iv_note_BookData_cover).setImageAttrResource(R.attr.attr_default_image)
                                    } }

                                    return false
                                }

                            }).submit()






                }catch (e : IOException){

                }


                // Dismissed once the list is shown. The cover load started above finishes later on
                // its own.
                ProgressUtil.dismiss(this@BDBNoteDetailActivity)







        }, {

            // On failure the list stays empty and only the progress indicator is removed.
            ProgressUtil.dismiss(this@BDBNoteDetailActivity)
        }).disposeBy(disposeBag)


    }

    /**
     * Does nothing for an empty list, which leaves mAdapter uninitialized.
     */
    fun setAdapter(){
        if (!noteDetailList.isNullOrEmpty()) {
            // The adapter gets the same list object, so clearing noteDetailList in the delete
            // handler empties what the adapter shows.
            mAdapter = BDBNoteDetailListAdapter(this, noteDetailList, false , this.calendarViewModel ) {
            }
            val listLayout = findViewById<RecyclerView>(R.id.rv_Note_Detail_list)
            listLayout.adapter = mAdapter
            // A plain top-to-bottom vertical layout.
            val lm = LinearLayoutManager(this)
            lm.orientation = LinearLayoutManager.VERTICAL
            lm.reverseLayout = false
            lm.stackFromEnd = false
            findViewById<RecyclerView>(R.id.rv_Note_Detail_list).layoutManager = lm
            findViewById<RecyclerView>(R.id.rv_Note_Detail_list).setHasFixedSize(true)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Hides the popup, sorts by time when changeSort is 0 and by page otherwise, and sets the sort
     * label to match.
     */
    fun listSort() {
        findViewById<View>(R.id.readNote_sort_popup_frame).visibility = View.GONE

        // 목록이 비어 있으면 어댑터가 만들어지지 않는다
        findViewById<TextView>(R.id.tv_CurSort).text = if (changeSort == 0) {
            if (::mAdapter.isInitialized) mAdapter.sortTime()
            "최신순"
        } else {
            if (::mAdapter.isInitialized) mAdapter.sortPage()
            "페이지순"
        }
    }
    /**
     * createScaledBitmap needs the view to have a non-zero width and height. A null bitmap leaves
     * the background unchanged.
     */
    private fun setViewBackgoundFromResource(view: View?, srcBitmap: Bitmap?, isBlur: Boolean) {
        if (srcBitmap == null) return
        val bitmap = Bitmap.createScaledBitmap(srcBitmap, view!!.width, view.height, true) ?: return
        if (isBlur) {
            view.background = BitmapDrawable(resources, makeBlurBitmap(bitmap))
        } else {
            view.background = BitmapDrawable(resources, bitmap)
        }
    }

    //	배경 이미지 blur 처리
    private fun makeBlurBitmap(orgBitmap: Bitmap): Bitmap {
        // Blurs with RenderScript's intrinsic blur at radius 10 (the intrinsic accepts at most
        // 25). The allocations wrap the source and the bitmap from createBitmap, and copyTo writes
        // the result into that bitmap.
        val blurBitmap = Bitmap.createBitmap(orgBitmap)
        val rs = RenderScript.create(this)
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        val tmpIn = Allocation.createFromBitmap(rs, orgBitmap)
        val tmpOut = Allocation.createFromBitmap(rs, blurBitmap)
        theIntrinsic.setRadius(10f)
        theIntrinsic.setInput(tmpIn)
        theIntrinsic.forEach(tmpOut)
        tmpOut.copyTo(blurBitmap)
        return blurBitmap
    }
    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes the pending note request so its handler does not touch views after the
        // activity is gone. The delete-all sync lives in the app-wide bag and is not affected.
        disposeBag.clear()
    }
}

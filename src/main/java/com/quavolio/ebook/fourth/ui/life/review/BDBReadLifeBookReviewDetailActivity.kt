/*
 * Shows the books the logged-in user rated with one star level, taken from the "Star" intent
 * extra. onCreate wires the close and popup handlers, then calls getList, which sets the toolbar
 * label, requests the list from ReadingLifeAPI and passes it to setAdapter. A failed request or an
 * empty list shows the empty frame instead of the list. Tapping a row requests that book's review,
 * fills the popup frame and shows it. Back closes an open popup before it closes the screen, and
 * each subscription is added to compositeDisposable.
 */
package com.quavolio.ebook.fourth.ui.life.review

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.life.api.Aword
import com.quavolio.ebook.fourth.ui.life.api.AwordList
import com.quavolio.ebook.fourth.ui.life.api.ReadingLifeAPI
import com.quavolio.ebook.fourth.ui.viewer.audio.BDBAudioUtils
import com.quavolio.ebook.fourth.util.Extension

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_bdb_read_life_book_review_detail.*

class BDBReadLifeBookReviewDetailActivity  : Yes24Activity() {

    // Created in getList, so the row click handler, which force-unwraps it, depends on getList
    // having run first.
    var mAPI : ReadingLifeAPI? = null
    // Holds an empty string when no user is logged in or the user has no token, and that empty
    // token is still sent to the API.
    var mAuth_Token :String = ""
    // Set from a successful list result before setAdapter runs, which lets the row click handler
    // unwrap it with !!.
    var mAwordList : AwordList? = null
    var mAwordCommentList : AwordList? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bdb_read_life_book_review_detail)
        if(intent != null){
            // A missing extra gives 0, which getList labels the same as 5 while still sending 0 to
            // the API.
            getList(intent.getIntExtra("Star",0))
        }

        iv_toolbar_close.setOnClickListener {
            finish()
        }

        btn_reviewDetailCancel_Popup.setOnClickListener {
            val layout = Review_Detail_Popup_Frame as LinearLayout
            layout.visibility = View.GONE
        }

        // Consume touches so they don't reach the views behind the popup
        Review_Detail_Popup_Frame.setOnTouchListener{ v, event ->
            true
        }

        backgroundView_review.setOnClickListener {
            val layout = Review_Detail_Popup_Frame as LinearLayout
            layout.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // Reusing performClick runs the same code as the on-screen buttons, so back and the
        // buttons can't diverge.
        val layout = Review_Detail_Popup_Frame as LinearLayout
        if(layout.visibility == View.VISIBLE){
            btn_reviewDetailCancel_Popup.performClick()
        }else{
            iv_toolbar_close.performClick()
        }
    }

    private fun getList(stars : Int){
        val user = Model.login.loginedUser()
        if(user != null) mAuth_Token = user.auth_Token?:"" else mAuth_Token = ""
        mAPI = ReadingLifeAPI()

        var star = ""
        // Stars 1 to 4 each pick their own label; any other value, such as 0 or 7, falls to the
        // else label.
        when(stars){
            1 -> {
                star = "별로예요"
            }
            2 -> {
                star = "아쉬워요"
            }
            3 -> {
                star = "괜찮아요"
            }
            4 -> {
                star = "좋아요"
            }
            else -> {
                star = "최고예요"
            }
        }
        tv_toolbar_title.text = star

        // Results are observed on the main thread because both callbacks write to views.
        mAPI!!.GetAwordReviewMoreList(mAuth_Token,stars)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                mAwordList = result

                Log.d("별점별 평가한 도서 리스트",result.totalCount.toString())
                tv_ReviewDetailBookCount.text= "총 ${result.totalCount?.let { Extension.getNumberFormat(it) }}권"

                // setAdapter decides between showing the list and showing the empty frame.
                setAdapter(mAwordList?.awordList)
            },{err->
                Log.d("별점별 평가한 도서 리스트",err.message.toString())

                // Any request error hides the list and shows the empty frame, just as an empty
                // result does.
                val layout = Review_Empty_Frame as ConstraintLayout
                layout.visibility = View.VISIBLE

                rv_Review_Detail_list.visibility = View.GONE
            }).disposeBy(compositeDisposable)
    }

    private fun setAdapter(arr: List<Aword>?){
        if(arr != null && arr.size > 0){

            val adapter = BDBLifeBookReviewDetailAdapter(this@BDBReadLifeBookReviewDetailActivity,arr!!,
                mitemClick=  { item ->
                    if (mAwordList!!.awordList.size > 0) {
                        // Requests review details for the tapped book only; goodsNo is
                        // force-unwrapped, so the item must carry one.
                        mAPI!!.GetAwordReviewInfo(mAuth_Token, item?.goodsNo!!)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ result ->
                                mAwordCommentList = result
                                // Only the first entry of the returned list fills the popup.
                                mAwordCommentList!!.let { data ->
                                    data.awordList[0].let { book ->
                                        iv_reviewDetail_Popup_BookCover.setImageUrl(
                                            book.imageUrl,
                                            R.drawable.img_info_1 ,
                                            true,
                                            Color.BLACK,
                                            3f)

                                        tv_reviewDetail_Popup_BookTitle.text = book.goodsNm
                                        tv_reviewDetail_Popup_Category.text = book.goodsAuth.toString()
                                        tv_reviewDetail_Popup_comment.text = book.comment
                                        tv_reviewDetail_Popup_Date.text = BDBAudioUtils.readLifeTransTime(book.regDts)
                                    }
                                }
                                val layout = Review_Detail_Popup_Frame as LinearLayout
                                // The popup is shown only after every field is filled; on failure
                                // it stays hidden and a toast appears instead.
                                layout.visibility = View.VISIBLE
                            }, { err->
                                Log.d("별점별 평가한 도서 상세",err.message.toString())
                                Toast.makeText(this@BDBReadLifeBookReviewDetailActivity, "도서 정보를 불러오지 못했어요.", Toast.LENGTH_SHORT).show()
                            }).disposeBy(compositeDisposable)
                    }
                }
            )

            val mLayoutManager = LinearLayoutManager(this@BDBReadLifeBookReviewDetailActivity, LinearLayoutManager.VERTICAL, true)
            // The constructor asked for a reversed layout, but this resets it, so rows run top to
            // bottom in adapter order.
            mLayoutManager.reverseLayout = false
            mLayoutManager.stackFromEnd = false
            rv_Review_Detail_list.layoutManager = mLayoutManager
            // Fixed size lets RecyclerView skip re-measuring itself when items change.
            rv_Review_Detail_list.setHasFixedSize(true)
            rv_Review_Detail_list.adapter = adapter
            rv_Review_Detail_list.visibility = View.VISIBLE

            val layout = Review_Empty_Frame as ConstraintLayout
            layout.visibility = View.GONE

        }else{
            // A null or empty list shows the empty frame in place of the list.
            if(arr.isNullOrEmpty()){
                // Mirrors the error path in getList, so empty and failed loads look the same.
                val layout = Review_Empty_Frame as ConstraintLayout
                layout.visibility = View.VISIBLE

                rv_Review_Detail_list.visibility = View.GONE
            }
        }
    }
}

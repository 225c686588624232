/*
 * Runs the book review form. The user enters text, picks a 0–5 star rating by touching a star
 * strip, and can optionally save the review to their blog under a chosen category, after which the
 * review is submitted through ReviewViewModel. onCreate reads the pk and goods number from the
 * intent and builds the view model with them, then subscribes to its subjects, fetches blog info
 * and wires the listeners. Whether the blog option appears depends on the blog info result, and
 * that lookup runs again each time authTokenSubject emits. saveReview checks the text, the rating
 * and the category, in that order, before sending anything.
 */
package com.quavolio.ebook.fourth.ui.viewer.evaluate

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.Yes24Activity

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Serves as its own touch listener, so onTouch below receives the events for the star strip
 * registered in init.
 */
class ReviewWriteActivity : Yes24Activity(), View.OnTouchListener {

    /**
     * Assigned in onCreate before any other method runs. It carries the state shared across this
     * class: starRate, blogCateCd, purchase and disposeBag.
     */
    lateinit var viewModel: ReviewViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These defaults stay in place when the intent is null, so the view model then gets "" and
        // 0.
        var pk = ""
        var goodsNo = 0

        intent?.run {
            pk = getStringExtra("KEY_PK").toString()
            goodsNo = getIntExtra("KEY_GOODS_NO", 0)
        }

        // A custom factory is needed because ReviewViewModel takes constructor arguments. The
        // provider calls it only when no instance is stored for this activity yet, so after a
        // configuration change the existing view model is reused with its original pk and goodsNo.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(aClass: Class<T>): T {
                return ReviewViewModel(pk, goodsNo) as T
            }
        }).get(ReviewViewModel::class.java)

        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.review_write_activity)

        findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_title).run {
            text = getString(R.string.write_review)
        }
        // Starts the button label at a count of 0. The text watcher in init updates it as the
        // review grows.
        findViewById<Button>(R.id.btn_apply).text = getString(R.string.write_review_button, 0)

        // Subscriptions are set up before the first blog lookup. init runs last because it reads
        // viewModel.purchase.title and attaches every listener.
        bindSubject()
        getUserBlogInfo()
        init()
    }

    fun bindSubject() {

        // Each token emission refetches blog info, so the blog option can appear after the token
        // changes. The error handler is empty, so errors produce no UI change.
        viewModel.authTokenSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    getUserBlogInfo()
                }) {

                }
                .disposeBy(viewModel.disposeBag)

        // Each emission is a pair. The first value becomes the visible category label, and the
        // second becomes the code that saveReview validates and sends.
        viewModel.categorySubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    findViewById<TextView>(R.id.tv_category).text = it.first
                    viewModel.blogCateCd = it.second
                }
                .disposeBy(viewModel.disposeBag)
    }

    /**
     * Only blogUrlYn equal to "Y" enables the blog option. Even then, the category group is shown
     * first but setBlogView hides it again unless the save toggle is already selected.
     */
    private fun getUserBlogInfo() {
        viewModel.getUserBlogInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.blogUrlYn == "Y") {
                        findViewById<FrameLayout>(R.id.fl_save_blog).visibility = View.VISIBLE
                        findViewById<Group>(R.id.gp_categroy).visibility = View.VISIBLE
                        setBlogView()
                    } else {
                        findViewById<FrameLayout>(R.id.fl_save_blog).visibility = View.GONE
                        findViewById<Group>(R.id.gp_categroy).visibility = View.GONE
                    }
                }) {
                    //블로그 조회 실패 시 저장하기 블로그 뷰 비활성화
                    findViewById<FrameLayout>(R.id.fl_save_blog).visibility = View.GONE
                    // A failed lookup hides both the toggle and the category group, so the review
                    // can still be saved without the blog.
                    findViewById<Group>(R.id.gp_categroy).visibility = View.GONE
                }
                .disposeBy(viewModel.disposeBag)
    }

    fun init() {
        findViewById<TextView>(R.id.tv_title).text = viewModel.purchase.title
        findViewById<LinearLayout>(R.id.ll_star_avg).setOnTouchListener(this)
        // Flips the frame's selected state and mirrors it on the checkbox. The frame's isSelected,
        // not the checkbox, is what saveReview and setBlogView read.
        findViewById<FrameLayout>(R.id.fl_save_blog).setOnClickListener {
            findViewById<FrameLayout>(R.id.fl_save_blog).run {
                val checked = !isSelected
                isSelected = checked
                this@ReviewWriteActivity.findViewById<CheckBox>(R.id.cb_save_blog).isChecked = checked
                setBlogView()
            }

        }
        findViewById<TextView>(R.id.tv_category).setOnClickListener {
            showCategoryDialog()
        }
        findViewById<Button>(R.id.btn_info).setOnClickListener {
            showInfoDialog()
        }
        // The save runs as the block handed to checkNetworkDialog rather than being called
        // directly.
        findViewById<Button>(R.id.btn_apply).setOnClickListener {
            checkNetworkDialog {
                saveReview()
            }
        }
        findViewById<EditText>(R.id.et_review).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // s is the whole text after the change, so the button shows the total length, for
            // example 12 after typing 12 characters.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findViewById<Button>(R.id.btn_apply).run {
                    text = getString(R.string.write_review_button, s.length)
                }

                // The toast fires only when the length equals 50 exactly, such as going from 49 to
                // 50 characters, and it fires again each time the length returns to 50.
                if (s.length == 50) {
                    Toast.makeText(this@ReviewWriteActivity, getString(R.string.evaluate_length_over), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Keeps the category group's visibility in step with the blog toggle. It is called after blog
     * info arrives and after each toggle tap.
     */
    fun setBlogView() {
        val isSelected = findViewById<FrameLayout>(R.id.fl_save_blog).isSelected
        findViewById<Group>(R.id.gp_categroy).visibility = if (isSelected) View.VISIBLE else View.GONE
    }

    /**
     * A new dialog instance is made on every tap and shown under that instance's own tag.
     */
    private fun showCategoryDialog() {
        val dialogFragment = BlogCategoryDialogFragment()
        supportFragmentManager?.let {
            dialogFragment.show(it, dialogFragment.tag)
        }
    }

    private fun showInfoDialog() {
        val dialogFragment = ReviewInfoDialogFragment()
        supportFragmentManager?.let {
            dialogFragment.show(it, dialogFragment.tag)
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. Empty text is reported first,
     * then a rating of 0, then a missing category, for example a blank review with 3 stars reports
     * only input_review.
     */
    fun saveReview() {
        if (findViewById<EditText>(R.id.et_review).text.toString().isEmpty()) {
            showConfirmDialog(R.string.input_review)
            return
        }
        if (viewModel.starRate == 0) {
            showConfirmDialog(R.string.choice_star_rate)
            return
        }
        if (findViewById<FrameLayout>(R.id.fl_save_blog).isSelected) {
            // A null, empty or "0" category code counts as no choice. This is checked only when
            // the blog toggle is selected.
            if (viewModel.blogCateCd.isNullOrEmpty() || viewModel.blogCateCd == "0") {
                showConfirmDialog(R.string.choice_category)
                return
            }
        }
        // The same toggle state that passed validation is sent as the blog flag. This request is
        // tied to the activity's compositeDisposable, while the subject subscriptions use the view
        // model's disposeBag.
        viewModel.saveReview(
                findViewById<EditText>(R.id.et_review).text.toString(),
                findViewById<FrameLayout>(R.id.fl_save_blog).isSelected
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    Toast.makeText(this@ReviewWriteActivity, response.message, Toast.LENGTH_LONG).show()
                    // The activity closes only on success, showing the server's message. On
                    // failure it stays open with the user's input intact.
                    finish()
                }) {
                    showConfirmDialog(R.string.evaluate_fail)
                }
                .disposeBy(compositeDisposable)
    }

    /**
     * Selects all five stars and then clears those above the rate. For rate 3, stars 1–3 stay
     * selected and 4–5 are cleared. Rate 5 matches no branch, so all five stay selected, and rate
     * 0 clears them all.
     */
    private fun setRate(rate: Int) {
        viewModel.starRate = rate
        findViewById<ImageView>(R.id.iv_star_01).isSelected = true
        findViewById<ImageView>(R.id.iv_star_02).isSelected = true
        findViewById<ImageView>(R.id.iv_star_03).isSelected = true
        findViewById<ImageView>(R.id.iv_star_04).isSelected = true
        findViewById<ImageView>(R.id.iv_star_05).isSelected = true
        when (rate) {
            0 -> {
                findViewById<ImageView>(R.id.iv_star_01).isSelected = false
                findViewById<ImageView>(R.id.iv_star_02).isSelected = false
                findViewById<ImageView>(R.id.iv_star_03).isSelected = false
                findViewById<ImageView>(R.id.iv_star_04).isSelected = false
                findViewById<ImageView>(R.id.iv_star_05).isSelected = false
            }
            1 -> {
                findViewById<ImageView>(R.id.iv_star_02).isSelected = false
                findViewById<ImageView>(R.id.iv_star_03).isSelected = false
                findViewById<ImageView>(R.id.iv_star_04).isSelected = false
                findViewById<ImageView>(R.id.iv_star_05).isSelected = false
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_star_03).isSelected = false
                findViewById<ImageView>(R.id.iv_star_04).isSelected = false
                findViewById<ImageView>(R.id.iv_star_05).isSelected = false
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_star_04).isSelected = false
                findViewById<ImageView>(R.id.iv_star_05).isSelected = false
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_star_05).isSelected = false
            }
        }
    }

    /**
     * Hit-tests e.x, measured from the strip's left edge, against each star's left to left plus
     * width. This only lines up when the star positions share the strip's coordinate space. Bounds
     * are inclusive and checked from star 1 up, so with star 1 at 0–40 and star 2 at 40–80, x = 40
     * gives a rate of 1.
     */
    override fun onTouch(v: View, e: MotionEvent): Boolean {
        when (v.id) {
            R.id.ll_star_avg -> {
                // On press, the star under the finger sets the rating. A press in a gap between
                // stars, or past star 5, leaves the rating unchanged.
                if (e.action == MotionEvent.ACTION_DOWN) {
                    if (e.x >= findViewById<ImageView>(R.id.iv_star_01).left && e.x <= findViewById<ImageView>(R.id.iv_star_01).left + findViewById<ImageView>(R.id.iv_star_01).width) {
                        setRate(1)
                        return true
                    }
                    if (e.x >= findViewById<ImageView>(R.id.iv_star_02).left && e.x <= findViewById<ImageView>(R.id.iv_star_02).left + findViewById<ImageView>(R.id.iv_star_02).width) {
                        setRate(2)
                        return true
                    }
                    if (e.x >= findViewById<ImageView>(R.id.iv_star_03).left && e.x <= findViewById<ImageView>(R.id.iv_star_03).left + findViewById<ImageView>(R.id.iv_star_03).width) {
                        setRate(3)
                        return true
                    }
                    if (e.x >= findViewById<ImageView>(R.id.iv_star_04).left && e.x <= findViewById<ImageView>(R.id.iv_star_04).left + findViewById<ImageView>(R.id.iv_star_04).width) {
                        setRate(4)
                        return true
                    }
                    if (e.x >= findViewById<ImageView>(R.id.iv_star_05).left && e.x <= findViewById<ImageView>(R.id.iv_star_05).left + findViewById<ImageView>(R.id.iv_star_05).width) {
                        setRate(5)
                    }
                } else if (e.action == MotionEvent.ACTION_MOVE) {
                    // While dragging, moving left of the first star clears the rating to 0. Moving
                    // past the last star or into a gap keeps the previous rating.
                    if (e.x < findViewById<ImageView>(R.id.iv_star_01).left) {
                        setRate(0)
                    } else {
                        if (e.x >= findViewById<ImageView>(R.id.iv_star_01).left && e.x <= findViewById<ImageView>(R.id.iv_star_01).left + findViewById<ImageView>(R.id.iv_star_01).width) {
                            setRate(1)
                            return true
                        }
                        if (e.x >= findViewById<ImageView>(R.id.iv_star_02).left && e.x <= findViewById<ImageView>(R.id.iv_star_02).left + findViewById<ImageView>(R.id.iv_star_02).width) {
                            setRate(2)
                            return true
                        }
                        if (e.x >= findViewById<ImageView>(R.id.iv_star_03).left && e.x <= findViewById<ImageView>(R.id.iv_star_03).left + findViewById<ImageView>(R.id.iv_star_03).width) {
                            setRate(3)
                            return true
                        }
                        if (e.x >= findViewById<ImageView>(R.id.iv_star_04).left && e.x <= findViewById<ImageView>(R.id.iv_star_04).left + findViewById<ImageView>(R.id.iv_star_04).width) {
                            setRate(4)
                            return true
                        }
                        if (e.x >= findViewById<ImageView>(R.id.iv_star_05).left && e.x <= findViewById<ImageView>(R.id.iv_star_05).left + findViewById<ImageView>(R.id.iv_star_05).width) {
                            setRate(5)
                        }
                    }
                } else if (e.action == MotionEvent.ACTION_UP) {
                    // On release the final position is applied again with the same rules as the
                    // press.
                    if (e.x >= findViewById<ImageView>(R.id.iv_star_01).left && e.x <= findViewById<ImageView>(R.id.iv_star_01).left + findViewById<ImageView>(R.id.iv_star_01).width) {
                        setRate(1)
                        return true
                    }
                    if (e.x >= findViewById<ImageView>(R.id.iv_star_02).left && e.x <= findViewById<ImageView>(R.id.iv_star_02).left + findViewById<ImageView>(R.id.iv_star_02).width) {
                        setRate(2)
                        return true
                    }
                    if (e.x >= findViewById<ImageView>(R.id.iv_star_03).left && e.x <= findViewById<ImageView>(R.id.iv_star_03).left + findViewById<ImageView>(R.id.iv_star_03).width) {
                        setRate(3)
                        return true
                    }
                    if (e.x >= findViewById<ImageView>(R.id.iv_star_04).left && e.x <= findViewById<ImageView>(R.id.iv_star_04).left + findViewById<ImageView>(R.id.iv_star_04).width) {
                        setRate(4)
                        return true
                    }
                    if (e.x >= findViewById<ImageView>(R.id.iv_star_05).left && e.x <= findViewById<ImageView>(R.id.iv_star_05).left + findViewById<ImageView>(R.id.iv_star_05).width) {
                        setRate(5)
                    }
                }
            }
        }

        // Always consumes the event. Returning true on ACTION_DOWN is what lets the strip keep
        // receiving the MOVE and UP events that follow.
        return true
    }

}

/*
 * Shows the reviews for one purchased item, with the cover image, the average star rating, a
 * sort-order spinner and a paged list in which the user can like other people's reviews or delete
 * their own. The activity builds a ReviewViewModel keyed by the "KEY_PK" extra and reloads page 1
 * through getReview whenever it resumes, the sort order changes or the view model's
 * authTokenSubject emits. The inner ReviewListAdapter then asks the view model for further pages
 * as the user scrolls to the last loaded row. It keeps loadingNextPage so that only one page
 * request runs at a time.
 */
package com.quavolio.ebook.fourth.ui.viewer.evaluate

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ReviewOrder
import com.quavolio.ebook.fourth.api.response.ResGetMyReviewList
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.util.DateUtil
import com.quavolio.ebook.fourth.util.Extension

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Uses the base activity's compositeDisposable, so the activity-level subscriptions are disposed
 * together with it.
 */
class ReviewActivity : Yes24Activity() {

    lateinit var viewModel: ReviewViewModel
    private lateinit var reviewAdapter: ReviewListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The pk extra is the only constructor argument of ReviewViewModel, so it has to be read
        // before the view model is requested.
        val pk = if (intent != null) intent.getStringExtra("KEY_PK").toString() else ""
        // A custom factory is needed because ReviewViewModel takes pk in its constructor.
        // ViewModelProviders returns an existing instance after a configuration change, so create
        // runs only when no instance exists yet.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory{
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return ReviewViewModel(pk) as T
            }
        }).get(ReviewViewModel::class.java)
        // The layout must be inflated before any findViewById call below, which would otherwise
        // return null.
        setContentView(R.layout.review_activity)

        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.show_review)
        findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE
        // The adapter is created before bindSubject and init because init attaches it to the
        // RecyclerView and getReview calls setItems on it.
        reviewAdapter = ReviewListAdapter(viewModel)

        // bindSubject runs before any load, so an auth token emitted later still triggers a
        // refresh.
        bindSubject()
        init()
    }

    /**
     * Loads the cover from viewModel.purchase, attaches the adapter, sets up the sort spinner and
     * opens ReviewWriteActivity with the same pk and goodsNo.
     */
    fun init() {
        GlideApp.with(this)
            .load(viewModel.purchase.thumbnailUrl)
            .placeholder(Extension.getResourceId(this, R.attr.attr_default_image))
            .into(findViewById<ImageView>(R.id.iv_cover))

        findViewById<RecyclerView>(R.id.recycler_view).adapter = reviewAdapter
        bindSpinnerItem()

        findViewById<Button>(R.id.btn_write_review).setOnClickListener {
            startActivity(Intent(this, ReviewWriteActivity::class.java).apply {
                putExtra("KEY_PK", viewModel.pk)
                putExtra("KEY_GOODS_NO", viewModel.goodsNo)
            })
        }
    }

    /**
     * Reloads on every resume, including the return from ReviewWriteActivity, so the list and
     * average reflect any change made meanwhile.
     */
    override fun onResume() {
        super.onResume()
        getReview()
    }

    private fun bindSubject() {
        viewModel.authTokenSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( {
                getReview()
            }, {

            }).disposeBy(compositeDisposable)
    }

    private fun getReview() {
        // This always loads page 1, and setItems replaces the list, so paging starts over from
        // page 1. The empty state depends on viewModel.totSize, not on the size of the returned list.
        viewModel.pageNo = 1
        viewModel.getReviewList(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ retVal ->
                if (retVal.success) {
                    if (viewModel.totSize == 0) {
                        findViewById<NestedScrollView>(R.id.cl_empty_area).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.cl_spinner_area).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                    } else {
                        findViewById<NestedScrollView>(R.id.cl_empty_area).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.cl_spinner_area).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE

                        // If reviewList is null, the star average, the count and the list keep
                        // whatever they showed before.
                        retVal.reviewList?.let {
                            EvaluateDialogFragment.setStarAvg(findViewById<ImageView>(R.id.iv_star_01),
                                findViewById<ImageView>(R.id.iv_star_02),
                                findViewById<ImageView>(R.id.iv_star_03),
                                findViewById<ImageView>(R.id.iv_star_04),
                                findViewById<ImageView>(R.id.iv_star_05),
                                retVal.starAvg )
                            findViewById<TextView>(R.id.tv_star_avg).text = retVal.starAvg.toString()
                            // The count text uses totCnt from the response, not the number of rows
                            // loaded so far.
                            findViewById<TextView>(R.id.tv_count).text = getString(R.string.annotation_count, retVal.totCnt)

                            reviewAdapter.setItems(it)
                        }
                    }
                } else
                    findViewById<ConstraintLayout>(R.id.cl_spinner_area).visibility = View.GONE
            }, { err ->
                findViewById<ConstraintLayout>(R.id.cl_spinner_area).visibility = View.GONE
                Toast.makeText(this, err.message, Toast.LENGTH_SHORT).show()
            }).disposeBy(compositeDisposable)
    }

    /**
     * The spinner entries come from R.array.review_order, so their order must match the position
     * mapping in onItemSelected.
     */
    private fun bindSpinnerItem() {
        val items = resources.getStringArray(R.array.review_order)
        val adapter = ArrayAdapter(this, R.layout.spinner_list_item, items).apply {
            setDropDownViewResource(R.layout.spinner_dropdown_item)
        }
        findViewById<Spinner>(R.id.sp_order).adapter = adapter

        findViewById<Spinner>(R.id.sp_order).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Android spinners usually report their initial selection too, so this can add a load
            // on top of the one from onResume.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A position outside 0..2 keeps the previous order but still reloads the list.
                when (position) {
                    0 -> { viewModel.order = ReviewOrder.DATE }
                    1 -> { viewModel.order = ReviewOrder.RECOMMEND }
                    2 -> { viewModel.order = ReviewOrder.STAR }
                }
                getReview()
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {}
        }
    }

    /**
     * Owns the loaded rows in data and appends further pages on its own. It depends on vm.totSize
     * and vm.pageNo, which getReview resets on each full reload.
     */
    inner class ReviewListAdapter(val vm:ReviewViewModel) : RecyclerView.Adapter<ReviewListAdapter.ReviewListViewHolder>() {

        var data = mutableListOf<ResGetMyReviewList.ReviewList>()
        /**
         * Set while a next-page request is in flight, so that binding the last row again does not
         * start a second request.
         */
        private var loadingNextPage = false

        /**
         * Used for a fresh page 1. It replaces all rows and redraws the whole list.
         */
        fun setItems(items: List<ResGetMyReviewList.ReviewList>) {
            data.clear()
            data.addAll(items)
            notifyDataSetChanged()
        }

        /**
         * Used for later pages. It notifies only the appended range, so rows already on screen are
         * not rebound.
         */
        internal fun addItems(items: List<ResGetMyReviewList.ReviewList>) {
            val startIdx = data.size
            data.addAll(items)
            notifyItemRangeInserted(startIdx, items.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewListViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.review_list_item, parent, false)
            return ReviewListViewHolder(view)
        }

        override fun onBindViewHolder(holder: ReviewListViewHolder, position: Int) {
            // Load the next page once the last loaded item is bound
            if (position == itemCount - 1 && itemCount < vm.totSize && !loadingNextPage) {
                loadingNextPage = true
                vm.pageNo++
                vm.getReviewList(vm.pageNo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ list ->
                        loadingNextPage = false
                        // A null reviewList adds nothing and leaves pageNo advanced, so the next
                        // bind of the last row asks for the following page.
                        list.reviewList?.let { addItems(it) }
                    }, { err ->
                        loadingNextPage = false
                        // The increment is undone on failure, so the next bind of the last row
                        // retries the same page.
                        vm.pageNo--
                        Toast.makeText(this@ReviewActivity, err.message, Toast.LENGTH_SHORT).show()
                    })
            }

            holder.bind(data[position], vm)
        }

        override fun getItemCount(): Int = data.size

        inner class ReviewListViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

            /**
             * Holders are recycled, so every field and listener is set on every bind; nothing may
             * be left over from the previous item shown in this holder.
             */
            fun bind(item: ResGetMyReviewList.ReviewList, vm:ReviewViewModel) {
                nickName.text = item.NICK_NM
                comment.text = item.COMMENT
                date.text = DateUtil.getDateString(item.REG_DTS, DateUtil.NOTICE_DATE_PATTERN)
                goodCount.text = item.RECOMM_CNT.toString()

                // The liked state comes from RECOMM_YN and marks both the icon and the count as
                // selected.
                val selected = item.RECOMM_YN == "Y"
                goodCount.isSelected = selected
                good.isSelected = selected

                if(!good.isSelected) {
                    good.setOnClickListener {
                        // A user may not like their own review, so a dialog is shown and no
                        // request is sent.
                        if (item.MEM_NO == vm.userNo) {
                            AlertBuilder.showNotCancelableDialog(this@ReviewActivity, getString(R.string.alert), getString(R.string.cannot_do_like))
                            return@setOnClickListener
                        }
                        vm.likeReview(item.SEQ_NO)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ success ->
                                if(success){
                                    // The item is updated in place, and notifyItemChanged rebinds
                                    // it. The row then shows as liked and its listener is cleared.
                                    item.RECOMM_CNT++
                                    item.RECOMM_YN = "Y"
                                    this@ReviewListAdapter.notifyItemChanged(adapterPosition)
                                }
                            }, { err ->
                                Toast.makeText(this@ReviewActivity, err.message, Toast.LENGTH_SHORT).show()
                            })
                    }
                } else {
                    // Clears a like listener left over from an earlier item bound to this recycled
                    // holder.
                    good.setOnClickListener(null)
                }

                // Only the author's own reviews show a delete button.
                delete.visibility = if (item.MEM_NO == vm.userNo) View.VISIBLE else View.GONE
                // Re-enabled on every bind because a recycled holder may still be disabled from an
                // earlier delete.
                delete.isEnabled = true

                delete.setOnClickListener {
                    // Disabled during the request so repeated taps cannot send several deletes.
                    delete.isEnabled = false
                    ProgressUtil.show(this@ReviewActivity)
                    vm.deleteMyReview(item.SEQ_NO)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ success ->
                            if (success) {
                                // adapterPosition is read when the response arrives, so the row's
                                // current position is used even if rows moved meanwhile.
                                data.removeAt(adapterPosition)
                                this@ReviewListAdapter.notifyItemRemoved(adapterPosition)
                                ProgressUtil.dismiss(this@ReviewActivity)
                            } else {
                                delete.isEnabled = true
                                ProgressUtil.dismiss(this@ReviewActivity)
                            }
                        }, {
                            delete.isEnabled = true
                            ProgressUtil.dismiss(this@ReviewActivity)
                        })
                }

                setRate(item.STAR_RATE)
            }

            /**
             * These properties are declared after bind but are set at construction, so they are
             * ready before the first bind.
             */
            private val nickName = view.findViewById<TextView>(R.id.tv_nick_name)
            private val comment = view.findViewById<TextView>(R.id.tv_comment)
            private val date = view.findViewById<TextView>(R.id.tv_date)
            private val good = view.findViewById<ImageView>(R.id.iv_good)
            private val goodCount = view.findViewById<TextView>(R.id.tv_good_count)
            internal val delete = view.findViewById<ImageView>(R.id.iv_delete)
            private val star1 = view.findViewById<ImageView>(R.id.iv_star_01)
            private val star2 = view.findViewById<ImageView>(R.id.iv_star_02)
            private val star3 = view.findViewById<ImageView>(R.id.iv_star_03)
            private val star4 = view.findViewById<ImageView>(R.id.iv_star_04)
            private val star5 = view.findViewById<ImageView>(R.id.iv_star_05)

            /**
             * Selects the first rating stars. For example, 3 selects stars 1 to 3 and clears 4 and
             * 5. A value of 5 or more, or a negative value, matches no branch and leaves all five
             * selected.
             */
            private fun setRate(rating: Int) {
                this.star1.isSelected = true
                this.star2.isSelected = true
                this.star3.isSelected = true
                this.star4.isSelected = true
                this.star5.isSelected = true

                when (rating) {
                    0 -> {
                        this.star1.isSelected = false
                        this.star2.isSelected = false
                        this.star3.isSelected = false
                        this.star4.isSelected = false
                        this.star5.isSelected = false
                    }
                    1 -> {
                        this.star2.isSelected = false
                        this.star3.isSelected = false
                        this.star4.isSelected = false
                        this.star5.isSelected = false
                    }
                    2 -> {
                        this.star3.isSelected = false
                        this.star4.isSelected = false
                        this.star5.isSelected = false
                    }
                    3 -> {
                        this.star4.isSelected = false
                        this.star5.isSelected = false
                    }
                    4 -> {
                        this.star5.isSelected = false
                    }
                }
            }
        }
    }
}

/*
 * Shows the logged-in user's book reviews grouped by star rating from five down to one, each in
 * its own horizontal list with a total-count label. getReviewList fetches all five groups in one
 * call, keeps each group in a field, and hands each one to setAdapter. setAdapter either fills
 * that rating's list or shows its empty placeholder. The whole scroll area stays hidden until the
 * one-star group, which is handled last, has been drawn; the progress dialog is also dismissed
 * then. The request runs on every onResume and on each pull-to-refresh, and the subscription and
 * refresh coroutine are released when the view is destroyed.
 */
package com.quavolio.ebook.fourth.ui.life.review

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.reginald.swiperefresh.CustomSwipeRefreshLayout
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.life.PullToLifeRefreshView
import com.quavolio.ebook.fourth.ui.life.api.Aword
import com.quavolio.ebook.fourth.ui.life.api.AwordList
import com.quavolio.ebook.fourth.ui.life.api.ReadingLifeAPI
import com.quavolio.ebook.fourth.util.Extension

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fragment that renders the per-star review rows; all view lookups go through requireView(), so
 * its methods must only run while the view exists.
 */
class BDBReadBookReviewFragment: Fragment(){
    /**
     * Logged-in user's name, cached in onViewCreated and used by setAdapter to personalise the
     * empty-row message; stays empty when no user is logged in.
     */
    private var user_Nm = ""
    /**
     * Holds the review-list subscriptions; created once per fragment instance in onCreate and
     * cleared, not disposed, in onDestroyView so it can be reused if the view is recreated.
     */
    private lateinit var disposeBag : CompositeDisposable
    /**
     * Coroutine started by the pull-to-refresh listener; kept so onDestroyView can cancel a
     * pending delayed reload.
     */
    private var refreshJob: Job? = null

    /**
     * Stops the delayed refresh and any in-flight request so their callbacks do not touch a view
     * that no longer exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        refreshJob?.cancel()
        disposeBag.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposeBag = CompositeDisposable()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bdb_read_book_review, container, false)
    }

    /**
     * Wires the click and refresh listeners, then caches the user name before onResume triggers
     * the first load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hidden until setAdapter processes the one-star row, so the user never sees a half-filled
        // screen.
        requireView().findViewById<ScrollView>(R.id.reviewFullListContainer).visibility = View.INVISIBLE

        bindUI()

        // A missing user or name leaves user_Nm empty, which makes setAdapter keep the layout's
        // default empty text.
        val user_Info = Model.login.loginedUser()
        user_Nm = user_Info?.user_Nm ?: ""

    }

    /**
     * Reloads on every resume, so returning from the detail screen refreshes the counts too.
     */
    override fun onResume() {
        super.onResume()
        getReviewList()
    }

    /**
     * Each star row's count container opens the detail screen for that rating, and the swipe
     * layout is configured to reload the lists.
     */
    private fun bindUI() {

        // The detail activity is only opened when the last loaded five-star group is non-empty;
        // the rating travels as the int extra "Star".
        requireView().findViewById<LinearLayout>(R.id.Review_Star5_TotalCountContainer).setOnClickListener {
            if(awordStar5List!!.size > 0) {
                startActivity(Intent(context, BDBReadLifeBookReviewDetailActivity::class.java).apply {
                    putExtra("Star", 5)
                })
            }
        }

        requireView().findViewById<LinearLayout>(R.id.Review_Star4_TotalCountContainer).setOnClickListener {
            if(awordStar4List!!.size > 0) {
                startActivity(Intent(context, BDBReadLifeBookReviewDetailActivity::class.java).apply {
                    putExtra("Star", 4)
                })
            }
        }

        requireView().findViewById<LinearLayout>(R.id.Review_Star3_TotalCountContainer).setOnClickListener {
            if(awordStar3List!!.size > 0) {
                startActivity(Intent(context, BDBReadLifeBookReviewDetailActivity::class.java).apply {
                    putExtra("Star", 3)
                })
            }
        }

        requireView().findViewById<LinearLayout>(R.id.Review_Star2_TotalCountContainer).setOnClickListener {
            if(awordStar2List!!.size > 0) {
                startActivity(Intent(context, BDBReadLifeBookReviewDetailActivity::class.java).apply {
                    putExtra("Star", 2)
                })
            }
        }

        // The one-star row uses ids without a digit, unlike rows two to five.
        requireView().findViewById<LinearLayout>(R.id.Review_Star_TotalCountContainer).setOnClickListener {
            if(awordStar1List!!.size > 0) {
                startActivity(Intent(context, BDBReadLifeBookReviewDetailActivity::class.java).apply {
                    putExtra("Star", 1)
                })
            }
        }

        // Turns off the swipe layout's built-in top bar and uses a custom header view instead; the
        // int argument is passed through to that view unchanged.
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_review_area)?.enableTopProgressBar(false)
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_review_area)?.setCustomHeadview(PullToLifeRefreshView(requireContext(), 1))
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_review_area)?.setOnRefreshListener(object : CustomSwipeRefreshLayout.OnRefreshListener {

            // Runs on the main thread when the user pulls down; hides the content and shows the
            // progress dialog, which setAdapter or the error handler dismisses later.
            override fun onRefresh() {
                ProgressUtil.show(activity!!)

                requireView().findViewById<ScrollView>(R.id.reviewFullListContainer).visibility = View.INVISIBLE

                // reload the list after a short delay, then end the pull-to-refresh
                refreshJob = CoroutineScope(Dispatchers.Main).launch {
                    // getReviewList only subscribes and returns, with results posted back to the
                    // main thread, so finishSync ends the pull animation before the new data is
                    // drawn.
                    delay(500)
                    getReviewList()

                    finishSync()
                }

            }
        })

    }

    /**
     * Last loaded review group for each star rating; null until the first response arrives, empty
     * lists after a failed request.
     */
    private var awordStar1List: List<Aword>? = null
    private var awordStar2List: List<Aword>? = null
    private var awordStar3List: List<Aword>? = null
    private var awordStar4List: List<Aword>? = null
    private var awordStar5List: List<Aword>? = null
    var isSync = false

    /**
     * Asks the reading-life API for the user's reviews grouped by rating, then updates the rows
     * from five stars down to one.
     */
    fun getReviewList() {

        val model = Model.login
        val user_Info = model.loginedUser()
        // With no logged-in user the request is sent with an empty token.
        val auth_Token = user_Info?.auth_Token ?: ""

        val api = ReadingLifeAPI()
        var awordList: AwordList? = null

        // Results are moved to the main thread because both callbacks change views and fields read
        // by the click listeners.
        api.GetAwordReviewList(auth_Token)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe (

                { list ->

                    awordList = list

                    // awordStarList is keyed by the star rating itself, so key 5 holds five-star
                    // reviews; a missing key leaves that field null, and setAdapter then shows the
                    // empty placeholder.
                    awordStar5List = awordList!!.awordStarList[5]
                    awordStar4List = awordList!!.awordStarList[4]
                    awordStar3List = awordList!!.awordStarList[3]
                    awordStar2List = awordList!!.awordStarList[2]
                    awordStar1List = awordList!!.awordStarList[1]

                    // The count label comes from starTotalCount rather than the list size; the
                    // one-star call runs last, so it reveals the scroll area and dismisses the
                    // progress dialog.
                    setAdapter(5, awordStar5List, awordList!!.starTotalCount[5]!!)
                    setAdapter(4, awordStar4List, awordList!!.starTotalCount[4]!!)
                    setAdapter(3, awordStar3List, awordList!!.starTotalCount[3]!!)
                    setAdapter(2, awordStar2List, awordList!!.starTotalCount[2]!!)
                    setAdapter(1, awordStar1List, awordList!!.starTotalCount[1]!!)

                },

                {

                    // On failure every row switches to its empty placeholder and every count reads
                    // zero books.
                    viewChange(false)

                    requireView().findViewById<TextView>(R.id.tv_Review_Star_TotalCount).text = "총 0권"

                    requireView().findViewById<TextView>(R.id.tv_Review_Star2_TotalCount).text = "총 0권"

                    requireView().findViewById<TextView>(R.id.tv_Review_Star3_TotalCount).text = "총 0권"

                    requireView().findViewById<TextView>(R.id.tv_Review_Star4_TotalCount).text = "총 0권"

                    requireView().findViewById<TextView>(R.id.tv_Review_Star5_TotalCount).text = "총 0권"

                    // Empty lists replace the old groups so the click listeners see size 0 and
                    // stop opening the detail screen.
                    awordStar5List = ArrayList<Aword>()
                    awordStar4List = ArrayList<Aword>()
                    awordStar3List = ArrayList<Aword>()
                    awordStar2List = ArrayList<Aword>()
                    awordStar1List = ArrayList<Aword>()

                    // With empty lists every call takes setAdapter's empty branch, which hides the
                    // count containers and, for index 1, shows the scroll area again.
                    setAdapter(5, awordStar5List, awordStar5List!!.size)
                    setAdapter(4, awordStar4List, awordStar4List!!.size)
                    setAdapter(3, awordStar3List, awordStar3List!!.size)
                    setAdapter(2, awordStar2List, awordStar2List!!.size)
                    setAdapter(1, awordStar1List, awordStar1List!!.size)

                    // Dismissed here as well, so the dialog also closes if the last setAdapter
                    // call did not close it.
                    ProgressUtil.dismiss(activity!!)

                }

            ).disposeBy(disposeBag)

    }

    /**
     * Fills one star row; index picks the row (1 to 5), arr supplies its items, and totalCount is
     * the number shown in the label. A null or empty arr shows the row's placeholder instead.
     */
    private fun setAdapter(index: Int, arr: List<Aword>?, totalCount: Int){

        // Non-empty path: set the count label, attach a fresh adapter and layout manager, then
        // swap the placeholder for the list.
        if (arr != null && arr.size > 0) {

            when(index){
                1 -> {
                    // Label reads "총 N권" with N passed through Extension.getNumberFormat, so a
                    // count of 1234 is shown in that helper's format.
                    requireView().findViewById<TextView>(R.id.tv_Review_Star_TotalCount)?.text = "총 " + Extension.getNumberFormat(totalCount) + "권"
                    requireView().findViewById<LinearLayout>(R.id.Review_Star_TotalCountContainer)?.visibility = View.VISIBLE
                }
                2 -> {
                    requireView().findViewById<TextView>(R.id.tv_Review_Star2_TotalCount)?.text = "총 " + Extension.getNumberFormat(totalCount) + "권"
                    requireView().findViewById<LinearLayout>(R.id.Review_Star2_TotalCountContainer)?.visibility = View.VISIBLE
                }
                3 -> {
                    requireView().findViewById<TextView>(R.id.tv_Review_Star3_TotalCount)?.text = "총 " + Extension.getNumberFormat(totalCount) + "권"
                    requireView().findViewById<LinearLayout>(R.id.Review_Star3_TotalCountContainer)?.visibility = View.VISIBLE
                }
                4 -> {
                    requireView().findViewById<TextView>(R.id.tv_Review_Star4_TotalCount)?.text = "총 " + Extension.getNumberFormat(totalCount) + "권"
                    requireView().findViewById<LinearLayout>(R.id.Review_Star4_TotalCountContainer)?.visibility = View.VISIBLE
                }
                5 -> {
                    requireView().findViewById<TextView>(R.id.tv_Review_Star5_TotalCount)?.text = "총 " + Extension.getNumberFormat(totalCount) + "권"
                    requireView().findViewById<LinearLayout>(R.id.Review_Star5_TotalCountContainer)?.visibility = View.VISIBLE
                }
            }

            // When the fragment is detached, activity is null and the list gets a null adapter;
            // the click lambda passed to the adapter does nothing.
            var mAdapter : BDBLifeBookReviewAdapter? = null

            activity?.let {
                mAdapter = BDBLifeBookReviewAdapter(it, arr) {

                }
            }

            // A new manager is created on every call because a LayoutManager cannot be attached to
            // more than one RecyclerView.
            val mLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, true)
            // Overrides the constructor's reverse flag, so items run left to right in list order.
            mLayoutManager.reverseLayout = false
            mLayoutManager.stackFromEnd = false

            when(index){
                1 -> {
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star)?.layoutManager = mLayoutManager
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star)?.setHasFixedSize(true)
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star)?.adapter = mAdapter

                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star)?.visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.Review_Star_EmptyContainer)?.visibility = View.INVISIBLE

                    // Only row 1 reveals the scroll area, because getReviewList processes it after
                    // rows 5 to 2.
                    requireView().findViewById<ScrollView>(R.id.reviewFullListContainer).visibility = View.VISIBLE

                    // Closes the progress dialog opened by pull-to-refresh once the last row is
                    // drawn.
                    ProgressUtil.dismiss(activity!!)
                }
                2 -> {
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star2)?.layoutManager = mLayoutManager
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star2)?.setHasFixedSize(true)
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star2)?.adapter = mAdapter

                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star2)?.visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.Review_Star2_EmptyContainer)?.visibility = View.INVISIBLE
                }
                3 -> {
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star3)?.layoutManager = mLayoutManager
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star3)?.setHasFixedSize(true)
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star3)?.adapter = mAdapter

                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star3)?.visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.Review_Star3_EmptyContainer)?.visibility = View.INVISIBLE
                }
                4 -> {
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star4)?.layoutManager = mLayoutManager
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star4)?.setHasFixedSize(true)
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star4)?.adapter = mAdapter

                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star4)?.visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.Review_Star4_EmptyContainer)?.visibility = View.INVISIBLE
                }
                5 -> {
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star5)?.layoutManager = mLayoutManager
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star5)?.setHasFixedSize(true)
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star5)?.adapter = mAdapter

                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star5)?.visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.Review_Star5_EmptyContainer)?.visibility = View.INVISIBLE
                }
            }

        } else {

            // Empty path: show the placeholder, hide the count container and the list, and
            // personalise the placeholder message when a name is known.
            when(index){
                1 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.Review_Star_EmptyContainer)?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.Review_Star_TotalCountContainer)?.visibility = View.INVISIBLE
                    // With a name, the text becomes the name followed by a line saying the app is
                    // waiting for that user's rating; otherwise the layout's own text is made
                    // visible.
                    if(!user_Nm.isBlank()) {
                        requireView().findViewById<TextView>(R.id.text)?.text = user_Nm + "님의 평가를 기다리고 있어요."
                    }
                    else{
                        requireView().findViewById<TextView>(R.id.text)?.visibility = View.VISIBLE
                    }
                    // Row 1 also ends the loading state here, so the screen appears even when the
                    // one-star group is empty.
                    requireView().findViewById<ScrollView>(R.id.reviewFullListContainer).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star)?.visibility = View.INVISIBLE
                    ProgressUtil.dismiss(activity!!)
                }
                2 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.Review_Star2_EmptyContainer)?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.Review_Star2_TotalCountContainer)?.visibility = View.INVISIBLE
                    if(!user_Nm.isBlank()) {
                        requireView().findViewById<TextView>(R.id.text2)?.text = user_Nm + "님의 평가를 기다리고 있어요."
                    }
                    else{
                        requireView().findViewById<TextView>(R.id.text2)?.visibility = View.VISIBLE
                    }
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star2)?.visibility = View.INVISIBLE
                }
                3 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.Review_Star3_EmptyContainer)?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.Review_Star3_TotalCountContainer)?.visibility = View.INVISIBLE
                    if(!user_Nm.isBlank()) {
                        requireView().findViewById<TextView>(R.id.text3)?.text = user_Nm + "님의 평가를 기다리고 있어요."
                    }
                    else{
                        requireView().findViewById<TextView>(R.id.text3)?.visibility = View.VISIBLE
                    }
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star3)?.visibility =
                        View.INVISIBLE
                }
                4 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.Review_Star4_EmptyContainer)?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.Review_Star4_TotalCountContainer)?.visibility = View.INVISIBLE
                    if(!user_Nm.isBlank()) {
                        requireView().findViewById<TextView>(R.id.text4)?.text = user_Nm + "님의 평가를 기다리고 있어요."
                    }
                    else{
                        requireView().findViewById<TextView>(R.id.text4)?.visibility = View.VISIBLE
                    }
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star4)?.visibility = View.INVISIBLE
                }
                5 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.Review_Star5_EmptyContainer)?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.Review_Star5_TotalCountContainer)?.visibility = View.INVISIBLE
                    if(!user_Nm.isBlank()) {
                        requireView().findViewById<TextView>(R.id.text5)?.text = user_Nm + "님의 평가를 기다리고 있어요."
                    }
                    else{
                        requireView().findViewById<TextView>(R.id.text5)?.visibility = View.VISIBLE
                    }
                    requireView().findViewById<RecyclerView>(R.id.rv_Review_Star5)?.visibility = View.INVISIBLE
                }
            }

        }

    }

    /**
     * Ends the pull-to-refresh animation on the custom swipe layout.
     */
    fun finishSync() {
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_review_area)?.refreshComplete()
    }

    /**
     * Switches all five rows at once between list and placeholder; only called with false, from
     * the error handler.
     */
    fun viewChange(isListHave: Boolean){

        // True shows every list and hides every placeholder; false does the reverse, leaving the
        // count containers untouched.
        if(isListHave == true){
            requireView().findViewById<RecyclerView>(R.id.rv_Review_Star)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_Review_Star2)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_Review_Star3)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_Review_Star4)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_Review_Star5)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.Review_Star_EmptyContainer)?.visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.Review_Star2_EmptyContainer)?.visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.Review_Star3_EmptyContainer)?.visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.Review_Star4_EmptyContainer)?.visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.Review_Star5_EmptyContainer)?.visibility = View.INVISIBLE
        }
        else{
            requireView().findViewById<ConstraintLayout>(R.id.Review_Star_EmptyContainer)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.Review_Star2_EmptyContainer)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.Review_Star3_EmptyContainer)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.Review_Star4_EmptyContainer)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.Review_Star5_EmptyContainer)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_Review_Star)?.visibility = View.INVISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_Review_Star2)?.visibility = View.INVISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_Review_Star3)?.visibility = View.INVISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_Review_Star4)?.visibility = View.INVISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_Review_Star5)?.visibility = View.INVISIBLE
        }

    }

}

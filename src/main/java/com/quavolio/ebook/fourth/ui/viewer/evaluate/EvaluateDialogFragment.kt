/*
 * Builds the panel the viewer shows at the first or last page of a book, as chosen by isFirstPage.
 * It shows the review average as stars, either the adjacent volume of the series or a horizontal
 * strip of the author's books, and buttons to jump to the first page or leave the viewer. On every
 * resume, ReviewViewModel.getEbookFinishInfo is fetched, and then setContentArea and setView fill
 * the layout, falling back on locally stored purchases whose rental has not expired. The user's
 * choices leave through three companion PublishSubjects, each paired with the read-finish checkbox
 * state. A download of the adjacent volume is tracked by matching DownloadManager events to
 * viewModel.downloadingSeriesPk, and those view-bound subscriptions are released in onDestroyView.
 */
package com.quavolio.ebook.fourth.ui.viewer.evaluate

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.response.ResGetEbookFinishInfo
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadStatus
import com.quavolio.ebook.fourth.ui.purchase.download.PurchaseDownloadJob
import com.quavolio.ebook.fourth.ui.viewer.ViewerHalfBottomFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.toc.SpacesItemDecoration
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.TimeUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * The lifecycle order matters. onCreate reads the arguments and builds the view model,
 * onViewCreated wires the views and the download subscriptions, and onResume fetches the data that
 * setView renders.
 */
class EvaluateDialogFragment: ViewerHalfBottomFragment() {

    companion object {
        /**
         * This marker is stored in iv_arrow's tag while a download is pending or running, so the
         * arrow's click listener cancels instead of opening the content area.
         */
        const val DOWNLOADING_TAG = "DOWNLOADING"
        /**
         * These subjects live in the companion, so they outlive any one fragment instance, and a
         * PublishSubject only reaches observers subscribed at the moment of emission. Each Pair
         * carries a flag or a purchase pk first and the read-finish checkbox state second.
         */
        val firstPageSubject: PublishSubject<Pair<Boolean, Boolean>> = PublishSubject.create()
        val otherSeriesSubject: PublishSubject<Pair<String, Boolean>> = PublishSubject.create()
        val finishViewerSubject: PublishSubject<Pair<Boolean, Boolean>> = PublishSubject.create()

        /**
         * The two keys written here are the ones onCreate reads back, so they must stay in step.
         * pk is the purchase whose finish info and series neighbours are shown.
         */
        fun newInstance(isFirstPage: Boolean, pk: String): EvaluateDialogFragment {
            val fragment = EvaluateDialogFragment()
            val params = Bundle()
            params.putBoolean("KEY_IS_FIRST_PAGE", isFirstPage)
            params.putString("KEY_PK", pk)
            fragment.arguments = params
            return fragment
        }

        /**
         * Draws a 0–10 average as five stars, two points per star: all five start "on", then each
         * branch turns trailing stars off or half. For example, 6.5 gives stars 1–3 on, star 4
         * half and star 5 off. The average is first rounded to one decimal, so 7.1f is 7.1 and
         * 8.05 counts as 8.1. Anything above 9.0 or below zero leaves all five on.
         */
        fun setStarAvg(star01: ImageView, star02: ImageView, star03: ImageView, star04: ImageView, star05: ImageView, avg: Float) {
            // Every star is reset to "on" first because the branches below only switch trailing
            // stars off or half. Without the reset, an ImageView reused from an earlier, lower
            // average would keep its stale icons.
            star01.setImageResource(R.drawable.ico_evaluate_on)
            star02.setImageResource(R.drawable.ico_evaluate_on)
            star03.setImageResource(R.drawable.ico_evaluate_on)
            star04.setImageResource(R.drawable.ico_evaluate_on)
            star05.setImageResource(R.drawable.ico_evaluate_on)

            // Math.round on a Float returns an Int, and dividing by 10.0 yields a Double, so the
            // result is compared against the Double ranges. For example, 4.96f × 10 = 49.6, which
            // rounds to 50 and gives 5.0, falling into the 4.1..5.0 branch: stars 1–2 on, star 3
            // half.
            when (Math.round(avg * 10) / 10.0) {
                in 8.1..9.0 -> {
                    Extension.setImageAttrResource(star05, R.attr.attr_ico_evaluate_half)
                }
                in 7.1..8.0 -> {
                    Extension.setImageAttrResource(star05, R.attr.attr_ico_evaluate_off)
                }
                in 6.1..7.0 -> {
                    Extension.setImageAttrResource(star05, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star04, R.attr.attr_ico_evaluate_half)
                }
                in 5.1..6.0 -> {
                    Extension.setImageAttrResource(star05, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star04, R.attr.attr_ico_evaluate_off)
                }
                in 4.1..5.0 -> {
                    Extension.setImageAttrResource(star05, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star04, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star03, R.attr.attr_ico_evaluate_half)
                }
                in 3.1..4.0 -> {
                    Extension.setImageAttrResource(star05, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star04, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star03, R.attr.attr_ico_evaluate_off)
                }
                in 2.1..3.0 -> {
                    Extension.setImageAttrResource(star05, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star04, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star03, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star02, R.attr.attr_ico_evaluate_half)
                }
                in 1.1..2.0 -> {
                    Extension.setImageAttrResource(star05, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star04, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star03, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star02, R.attr.attr_ico_evaluate_off)
                }
                in 0.1..1.0 -> {
                    Extension.setImageAttrResource(star05, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star04, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star03, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star02, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star01, R.attr.attr_ico_evaluate_half)
                }
                // Only an exact 0.0 after rounding reaches this branch. For example, 0.04 gives
                // round(0.4) = 0 and turns all five stars off.
                0.0 -> {
                    Extension.setImageAttrResource(star05, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star04, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star03, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star02, R.attr.attr_ico_evaluate_off)
                    Extension.setImageAttrResource(star01, R.attr.attr_ico_evaluate_off)
                }
            }
        }
    }

    /**
     * The view model is created in onCreate and is kept across configuration changes by
     * ViewModelProviders, so the factory and its captured pk only run the first time.
     */
    lateinit var viewModel: ReviewViewModel
    lateinit var pk: String
    /**
     * When true, the panel looks backward: it shows the previous volume, hides the first-page
     * button and the auto-finish group, and moves the target serial number down by one.
     */
    var isFirstPage: Boolean = false

    // 이전/다음 시리즈 목록
    var otherPurchaseList: List<Purchase>? = null

    private var rootView: View? = null

    /**
     * The container is cleared rather than disposed in onDestroyView, so it stays usable when the
     * view is recreated and bindSubject adds to it again.
     */
    private val viewDisposables = CompositeDisposable()

    /**
     * This is an inner class so holders can call the fragment's moveMarket and moveOtherPurchase.
     * Its items are untyped, and the kind of each item decides both the cover URL and the click
     * action.
     */
    inner class GoodsListAdapter: RecyclerView.Adapter<GoodsListAdapter.GoodsListViewHolder>() {

        inner class GoodsListViewHolder(private val view: View): RecyclerView.ViewHolder(view) {
            private val cover: ImageView = view.findViewById(R.id.iv_cover)

            fun bind(item: Any) {
                // A GoodsList uses imageUrl, and a Purchase uses thumbnailUrl or an empty string
                // when that is null. Any other kind of item also gets an empty string, so Glide
                // loads nothing meaningful.
                val url = when (item) {
                    is ResGetEbookFinishInfo.GoodsList -> {
                        item.imageUrl
                    }
                    is Purchase -> {
                        item.thumbnailUrl ?: ""
                    }
                    else -> {
                        ""
                    }
                }

                GlideApp.with(view.context).load(url).into(cover)

                // A store item opens its link in the market, and a local purchase is opened or
                // downloaded. Items of any other type get a listener that does nothing.
                view.setOnClickListener {
                    when (item) {
                        is ResGetEbookFinishInfo.GoodsList -> moveMarket(item.linkUrl)
                        is Purchase -> moveOtherPurchase(item.pk)
                    }
                }
            }
        }

        var data: MutableList<Any> = mutableListOf()

        // The list's contents are replaced wholesale and a full rebind is requested, so the
        // caller's list is copied in and later changes to it are not seen.
        fun setItems(items: List<Any>) {
            data.clear()
            data.addAll(items)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsListViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.goods_list_item, parent, false)
            return GoodsListViewHolder(view)
        }

        override fun onBindViewHolder(holder: GoodsListViewHolder, position: Int) {
            holder.bind(data[position])
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    /**
     * The decoration is lazy and reused for the life of the fragment, so every recreated
     * RecyclerView gets this same instance.
     */
    private val spaceItemDecoration: SpacesItemDecoration by lazy {
        SpacesItemDecoration(14)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            isFirstPage = it.getBoolean("KEY_IS_FIRST_PAGE")
            // The !! means a Bundle without KEY_PK throws here. pk must be assigned before the
            // factory below runs, because ReviewViewModel is built from it.
            pk = it.getString("KEY_PK")!!
        } ?: let {
            // A missing Bundle asks Extension.finish to close the fragment, but execution still
            // continues to the view-model creation below.
            Extension.finish(this)
        }

        // A custom factory is needed because ReviewViewModel takes pk in its constructor. The
        // unchecked cast holds only because this provider is asked for ReviewViewModel alone.
        viewModel = ViewModelProviders.of(this,
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel?> create(aClass: Class<T>): T {
                    return ReviewViewModel(pk) as T
                }
            }).get(ReviewViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.evaluate_dialog, null)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            Extension.finish(this)
        }

        // Both branches fill otherPurchaseList from local storage, keyed on the current purchase's
        // seriesCode and serialNumber. They differ only in direction (previous versus next) and in
        // which controls are hidden.
        if (isFirstPage == true) {
            // Toolbar
            requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.first_page)
            // 이전 시리즈
            otherPurchaseList = Model.purchase.getPrevSeries(viewModel.purchase.seriesCode, viewModel.purchase.serialNumber)?.filter { !TimeUtil.isRentExpire(it) }
            // Button
            requireView().findViewById<Button>(R.id.btn_move_first_page).visibility = View.GONE
            // Group
            requireView().findViewById<Group>(R.id.gp_auto_finish).visibility = View.GONE
            // TextView
            requireView().findViewById<TextView>(R.id.tv_series_label).text = getString(R.string.read_prev_series)
        } else {
            // Toolbar
            requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.last_page)
            // 다음 시리즈
            otherPurchaseList = Model.purchase.getNextSeries(viewModel.purchase.seriesCode, viewModel.purchase.serialNumber)?.filter { !TimeUtil.isRentExpire(it) }
            // Group
            requireView().findViewById<Group>(R.id.gp_auto_finish).visibility = (if (resources.getBoolean(R.bool.show_read_finish_setting)) View.VISIBLE else View.GONE)
        }

        requireView().findViewById<Button>(R.id.btn_move_first_page).setOnClickListener {
            firstPageSubject.onNext(Pair(true, requireView().findViewById<CheckBox>(R.id.cb_read_finish).isChecked))
            Extension.finish(this)
        }

        requireView().findViewById<Button>(R.id.btn_exit).setOnClickListener {
            finishViewerSubject.onNext(Pair(true, requireView().findViewById<CheckBox>(R.id.cb_read_finish).isChecked))
            Extension.finish(this)
        }

        // 다음 편 시리즈 다운로드, Goods 구매 BTN
        requireView().findViewById<ImageView>(R.id.iv_arrow).setOnClickListener {
            // The tag decides the meaning of a tap. While DOWNLOADING_TAG is set, the tap cancels
            // the job for downloadingSeriesPk, looked up again from local storage. Otherwise it
            // re-dispatches the tap to cl_content_area, whose listener setView assigns; before
            // that listener exists, the tap does nothing.
            if (requireView().findViewById<ImageView>(R.id.iv_arrow).tag == DOWNLOADING_TAG) {
                Model.purchase.select(viewModel.downloadingSeriesPk)?.let {
                    DownloadManager.cancel(it)
                }
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.cl_content_area).performClick()
            }
        }

        goodsListAdapter = GoodsListAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_view_list).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The guard keeps the spacing from being added twice to the same RecyclerView. A newly
            // inflated view starts with a count of zero, so it gets the spacing once.
            if (itemDecorationCount == 0) addItemDecoration(spaceItemDecoration)
            adapter = goodsListAdapter
        }

        requireView().findViewById<LinearLayout>(R.id.ll_star_avg).setOnClickListener {
            // When the value is "Y", the review list opens. Any other value, including null, opens
            // the review-write screen, which also needs the goods number.
            if (viewModel.awordWriteYn == "Y") {
                startActivity(Intent(context, ReviewActivity::class.java).apply {
                    putExtra("KEY_PK", viewModel.pk)
                })
            } else {
                startActivity(Intent(context, ReviewWriteActivity::class.java).apply {
                    putExtra("KEY_PK", viewModel.pk)
                    putExtra("KEY_GOODS_NO", viewModel.goodsNo)
                })
            }
        }
        // These subscriptions are tied to the view and are released in onDestroyView.
        bindSubject()
        // 모두 읽음 default 값
        requireView().findViewById<CheckBox>(R.id.cb_read_finish).isChecked = true
    }

    override fun onResume() {
        super.onResume()

        // The data is fetched on every resume, not once, so returning from ReviewActivity or
        // ReviewWriteActivity refreshes the average and the review count.
        getEbookFinishInfo()
    }

    override fun onDestroyView() {
        viewDisposables.clear()
        super.onDestroyView()
    }

    /**
     * This adapter is assigned in onViewCreated, which always runs before onResume triggers
     * setView, where the author-books branch feeds it.
     */
    lateinit var goodsListAdapter: GoodsListAdapter

    /**
     * This subscription is not added to viewDisposables. Instead, each callback checks isAdded
     * before touching views, so a result that arrives after detachment is dropped.
     */
    private fun getEbookFinishInfo() {
        viewModel.getEbookFinishInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (isAdded) {
                        setContentArea()
                        setView(it)
                    }
                },
                {
                    // 오류 발생 한 경우 기본 화면 노출
                    if (isAdded) {
                        // On failure, the content area is still revealed, and setView(null) leaves
                        // the review labels at their layout defaults while still working out the
                        // series section from local data.
                        setContentArea()
                        setView(null)
                    }
                }
            )
    }

    private fun setContentArea() {
        // The evaluation group is made visible only on the last page of a book that
        // Extension.isUserBook rejects. The content area itself is always revealed.
        if (Extension.isUserBook(viewModel.purchase) || isFirstPage) {
            // no-op
        } else {
            requireView().findViewById<Group>(R.id.gp_evaluate).visibility = View.VISIBLE
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_content_area).visibility = View.VISIBLE
    }

    fun bindSubject() {
        DownloadManager.downloadSubject
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.pk == viewModel.downloadingSeriesPk }
            .subscribe {
                if (it is PurchaseDownloadJob) {
                    // Only PurchaseDownloadJob instances carry a progress value to show. Other job
                    // types that pass the filter leave the bar unchanged.
                    requireView().findViewById<ProgressBar>(R.id.pb_download_percent).progress = it.downloadProgress
                }
            }
            .let { viewDisposables.add(it) }

        DownloadManager.statusSubject
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.pk == viewModel.downloadingSeriesPk }
            .subscribe {
                it?.let { job ->
                    when (job.downloadStatus) {
                        // Realm is refreshed before the emit so that whoever receives
                        // otherSeriesSubject reads the newly downloaded purchase. The tag is
                        // cleared so the arrow no longer cancels.
                        DownloadStatus.SUCCESS -> {
                            // realm 데이터 갱신 후 UI 처리
                            Model.refreshRealm()
                            requireView().findViewById<ImageView>(R.id.iv_arrow).tag = null
                            requireView().findViewById<ImageView>(R.id.iv_arrow).setImageResource(R.drawable.ico_goarrow_n)
                            otherSeriesSubject.onNext(Pair(job.pk, requireView().findViewById<CheckBox>(R.id.cb_read_finish).isChecked))
                        }
                        // Both the pending and the active states switch the arrow to its cancel
                        // look and tag, so the user can abort before the transfer starts.
                        DownloadStatus.DOWNLOADING -> {
                            setArrowDownloading()
                        }
                        DownloadStatus.PENDING -> {
                            setArrowDownloading()
                        }
                        // After an error, the tag is cleared and the download icon is restored.
                        // The next arrow tap then goes through the content area and
                        // moveOtherPurchase, which starts the download again.
                        DownloadStatus.ERROR -> {
                            requireView().findViewById<ImageView>(R.id.iv_arrow).tag = null
                            requireView().findViewById<ImageView>(R.id.iv_arrow).setImageResource(R.drawable.ico_download_2_n)
                        }
                        else -> { }
                    }
                }
            }
            .let { viewDisposables.add(it) }

        // Each emission refetches the finish info, and errors on this stream are deliberately
        // swallowed so the subscription ends without a crash.
        viewModel.authTokenSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    getEbookFinishInfo()
                },
                {

                }
            )
            .let { viewDisposables.add(it) }
    }

    private fun setArrowDownloading() {
        // The tag and the icon are set together because the arrow's click handler relies on the
        // tag alone to tell cancel from open.
        requireView().findViewById<ImageView>(R.id.iv_arrow).tag = DOWNLOADING_TAG
        requireView().findViewById<ImageView>(R.id.iv_arrow).setImageResource(R.drawable.ico_close_selector)
    }

    private fun setView(result: ResGetEbookFinishInfo?) {
        // result 가 null 인 경우 평가 정보는 기본 view 유지
        result?.let {
            if (it.awordWriteYn == "Y") {
                // The formatted review_count string must contain "(" before ")". The span runs
                // from "(" up to but not including ")"; for a text such as "Reviews (12)", "(12"
                // is coloured and ")" is not.
                val builder = SpannableString(getString(R.string.review_count, result.totCnt))
                builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.key_02_30)), builder.indexOf("("), builder.indexOf(")"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // review label
                requireView().findViewById<TextView>(R.id.tv_evalueate).text = builder
                // rate avg
                requireView().findViewById<TextView>(R.id.tv_rate_avg).text = result.starAvg.toString()
                setStarAvg(
                    requireView().findViewById<ImageView>(R.id.iv_star_01),
                    requireView().findViewById<ImageView>(R.id.iv_star_02),
                    requireView().findViewById<ImageView>(R.id.iv_star_03),
                    requireView().findViewById<ImageView>(R.id.iv_star_04),
                    requireView().findViewById<ImageView>(R.id.iv_star_05),
                    it.starAvg
                )
            } else {
                // review label
                requireView().findViewById<TextView>(R.id.tv_evalueate).text = getString(R.string.evaluate)
                // rate avg
                requireView().findViewById<TextView>(R.id.tv_rate_avg).text = ""
            }
        }

        // A seriesCode of 0 is treated as a book outside any series. The single-volume card is
        // hidden and the horizontal list shows the server's author books; when the result is null,
        // the list is empty and the label is hidden too.
        if (viewModel.purchase.seriesCode == 0) {
            requireView().findViewById<TextView>(R.id.tv_series_label).text =
                getString(R.string.author_books)
            requireView().findViewById<Group>(R.id.gp_series).visibility = View.GONE
            if (result?.list.isNullOrEmpty()) {
                // 저자 도서가 없을 경우 label 도 제거
                requireView().findViewById<TextView>(R.id.tv_series_label).visibility = View.GONE
            }
            result?.list?.let {
                goodsListAdapter.setItems(it)
            }
        } else if (otherPurchaseList.isNullOrEmpty()) {
            // 다음 이동할 series pk 혹은 이전 이동할 series pk 의 단행본 정보가 없는 경우 store 에서 해당 리스트를 뒤져서 찾아야 한다.

            val otherSeriesSeq = if (isFirstPage) viewModel.purchase.serialNumber - 1 else viewModel.purchase.serialNumber + 1

            var findSeries = false
            result?.list?.let {
                // The loop does not stop at a match, so if several entries share the target
                // seriSeq, the last one decides the cover, the title and the click target.
                for (series in it) {
                    if (series.seriSeq.toInt() == otherSeriesSeq) {
                        GlideApp.with(this).load(series.imageUrl).into(requireView().findViewById<ImageView>(R.id.iv_cover))
                        requireView().findViewById<TextView>(R.id.tv_series_title).text = series.goodsNm
                        requireView().findViewById<TextView>(R.id.tv_series_label).text =
                            getString(if (isFirstPage) R.string.read_prev_series else R.string.buy_next_series)

                        // Store BTN
                        requireView().findViewById<ConstraintLayout>(R.id.cl_content_area).setOnClickListener {
                            moveMarket(series.linkUrl)
                        }
                        findSeries = true
                    }
                }
            }

            if (!findSeries) {
                // store 에서 해당시리즈 정보도 내려오지 않았을 경우 , group 제거
                requireView().findViewById<Group>(R.id.gp_series).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_series_label).visibility = View.GONE
            }
        } else {
            // Only the first element of the filtered list is shown. Its pk is captured by the
            // click listener, and the arrow icon reflects whether it is already downloaded.
            otherPurchaseList?.get(0)?.also {
                GlideApp.with(this).load(it.thumbnailUrl).placeholder(Extension.getResourceId(requireContext(), R.attr.attr_default_image)).into(requireView().findViewById<ImageView>(R.id.iv_cover))
                requireView().findViewById<TextView>(R.id.tv_series_title).text = it.title
                setArrowView(it)
                requireView().findViewById<ConstraintLayout>(R.id.cl_content_area).setOnClickListener { contentArea ->
                    moveOtherPurchase(it.pk)
                }
            }
        }
    }

    private fun setArrowView(purchase: Purchase) {
        if (purchase.isDownload == true) {
            requireView().findViewById<ImageView>(R.id.iv_arrow).setImageResource(R.drawable.ico_goarrow_n)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_arrow).setImageResource(R.drawable.ico_download_2_n)
        }
    }

    fun moveMarket(url: String) {
        // If the package is installed, its launch intent is used with these extras. Otherwise
        // getLaunchIntentForPackage returns null and the URL opens in a browser through
        // Extension.openWeb.
        requireContext().packageManager.getLaunchIntentForPackage("com.quavolio.commerce")?.apply {
            putExtra("CallType", 3)
            putExtra("WebviewURL", url)
            startActivity(this)
        } ?: Extension.openWeb(requireContext(), url)
    }

    fun moveOtherPurchase(pk: String) {
        // A pk with no local purchase does nothing. A downloaded purchase is handed on at once
        // through otherSeriesSubject, together with the checkbox state.
        Model.purchase.select(pk) ?.let {
            // 다음 시리즈 내 파일이 있을 경우 router
            if (it.isDownload) {
                otherSeriesSubject.onNext(Pair(pk, requireView().findViewById<CheckBox>(R.id.cb_read_finish).isChecked))
            }
            // 다음 시리즈 내 파일이 없을 경우 Download
            else {
                // The pk is recorded before download starts so that the filters in bindSubject
                // already match the job's first PENDING and progress events.
                viewModel.downloadingSeriesPk = it.pk
                DownloadManager.download(it)
            }
        }
    }


}

/*
 * Shows a store screen with category shortcuts, a search box and a two-column grid of best sellers
 * loaded from the API, and turns every tap into a store URL. onCreate sets things up in a fixed
 * order: the adapter is created before bindAdapter, whose span lookup reads it, and before
 * getBestSeller, whose result replaces the adapter's list. Every navigation ends in moveMarket,
 * which either launches another installed app with the URL as an extra or opens the URL through
 * Extension.openWeb. The network subscription is handed to disposeBag, which is created in
 * onCreate and cleared in onDestroy.
 */
package com.quavolio.ebook.fourth.ui.market

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqGetBestSeller
import com.quavolio.ebook.fourth.api.response.ResGetBestSeller
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.adapter.HeaderItem
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.KeyboardUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.net.URLEncoder

class MarketActivity : Yes24Activity() {

    companion object {
        /**
         * These constants are prefixes and suffixes. init appends a fixed code to CATEGORY_URL or
         * MARKET_URL, and search puts the encoded query between SEARCH_URL and SEARCH_DOAMIN.
         */
        const val CATEGORY_URL = "http://m.store.example/Category/Display/"
        const val MARKET_URL = "http://m.store.example/Main/EBook/"
        const val BSET_SELLER_URL = "http://m.store.example/home/best?dispNo=017"
        const val SEARCH_URL = "http://m.store.example/search/search?query="
        const val SEARCH_DOAMIN = "&domain=EBOOK"
    }

    /**
     * Being lateinit, reading it before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var disposeBag: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.market_activity)

        // Must exist before getBestSeller runs, because that call passes its subscription to this
        // bag through disposeBy.
        disposeBag = CompositeDisposable()

        val title = findViewById<TextView>(R.id.tv_toolbar_title)
        title.text = getString(R.string.market)

        val searchIcon = findViewById<ImageView>(R.id.iv_toolbar_search)
        // INVISIBLE hides the icon but keeps its space, so the toolbar layout does not shift.
        searchIcon.visibility = View.INVISIBLE

        val marketTab = findViewById<FrameLayout>(R.id.fl_bottom_market)
        marketTab.isSelected = true

        init()

        // Assigned before bindAdapter and getBestSeller, because both dereference this lateinit
        // field.
        bestSellerAdapter = BestSellerAdapter()
        bindAdapter()
        getBestSeller()

        // Both touch listeners hide the keyboard and return false, so the touch is not consumed
        // and scrolling and clicks still reach the views.
        findViewById<CoordinatorLayout>(R.id.cl_main).setOnTouchListener { _, _ ->
            KeyboardUtil.hideKeyboard(this, null)
            false
        }

        findViewById<RecyclerView>(R.id.recycler_view_list).setOnTouchListener { _, _ ->
            KeyboardUtil.hideKeyboard(this, null)
            false
        }
    }

    fun init() {
        findViewById<ImageView>(R.id.iv_novel).setOnClickListener {
            // Each shortcut appends its own fixed code to a base URL. moveMarket then decides
            // whether the other app or the browser opens it.
            moveMarket(CATEGORY_URL + "017001045")
        }
        findViewById<ImageView>(R.id.iv_culture).setOnClickListener {
            moveMarket(CATEGORY_URL + "017001048")
        }
        findViewById<ImageView>(R.id.iv_economy).setOnClickListener {
            moveMarket(CATEGORY_URL + "017001047")
        }
        findViewById<ImageView>(R.id.iv_original).setOnClickListener {
            moveMarket("http://m.store.example/Event/EventDetail?eventNo=195362")
        }
        findViewById<ImageView>(R.id.iv_romance).setOnClickListener {
            moveMarket(MARKET_URL + "017001046")
        }
        findViewById<ImageView>(R.id.iv_comic).setOnClickListener {
            moveMarket(MARKET_URL + "017001038")
        }
        findViewById<ImageView>(R.id.iv_fantasy).setOnClickListener {
            moveMarket(MARKET_URL + "017001049")
        }
        findViewById<ImageView>(R.id.iv_lanovel).setOnClickListener {
            moveMarket(MARKET_URL + "017001063")
        }
        findViewById<ImageView>(R.id.iv_bl).setOnClickListener {
            moveMarket(MARKET_URL + "017001064")
        }

        findViewById<TextView>(R.id.tv_move_main).setOnClickListener {
            // Passes the base URL with no code appended.
            moveMarket(MARKET_URL)
        }

        findViewById<ImageButton>(R.id.ib_search).setOnClickListener {
            search()
        }

        // The keyboard's search action runs the same search as the button. Returning true marks
        // that action as handled, and any other action returns false so default handling applies.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }

        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // The clear button is visible only while the field has text. For example, typing "a"
            // shows it, and deleting that character hides it with GONE.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().isNotEmpty()) {
                    findViewById<ImageButton>(R.id.btn_clear).visibility = View.VISIBLE
                } else {
                    findViewById<ImageButton>(R.id.btn_clear).visibility = View.GONE
                }
            }
        })

        findViewById<ImageButton>(R.id.btn_clear).setOnClickListener {
            // Setting empty text fires onTextChanged with an empty string, which in turn hides
            // this button.
            findViewById<EditText>(R.id.et_search).text = Extension.toEditable("")
        }
    }

    fun search() {
        val query = findViewById<EditText>(R.id.et_search)
        // The query is URL-encoded as UTF-8, so spaces and non-ASCII text survive in the URL.
        // URLEncoder turns "a b" into "a+b", giving SEARCH_URL + "a+b" + SEARCH_DOAMIN. An empty
        // query is still sent.
        val url = SEARCH_URL + URLEncoder.encode(query.text.toString(), "UTF-8") + SEARCH_DOAMIN

        moveMarket(url)
    }

    // Opens the url in the store app if it is installed, otherwise in the browser.
    fun moveMarket(url: String) {
        // The let block returns startActivity's Unit, which is non-null, so the elvis branch runs
        // only when getLaunchIntentForPackage returns null. Otherwise the launch intent carries
        // CallType 3 and the URL under WebviewURL.
        packageManager.getLaunchIntentForPackage("com.quavolio.commerce")?.let {
            it.putExtra("CallType", 3)
            it.putExtra("WebviewURL", url)
            startActivity(it)
        } ?: Extension.openWeb(this, url)
    }

    /**
     * The adapter holds a list of Any that mixes one HeaderItem with ResGetBestSeller.Goods
     * entries. getItemViewType maps each item's class to a view type, onCreateViewHolder picks a
     * layout by that type, and onBindViewHolder casts the item to match its holder.
     */
    inner class BestSellerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var data = listOf<Any>()

        /**
         * Only swaps the list reference, so the caller must notify the adapter afterwards, as
         * getBestSeller does.
         */
        fun setItems(items: List<Any>) {
            data = items
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            // Every view type other than Const.HEADER gets the best-seller item layout.
            if (viewType == Const.HEADER) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.bestseller_header, parent, false)
                holder = HeaderViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.best_seller_item, parent, false)
                holder = BestSellerViewHolder(view)
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The casts hold because getItemViewType chose this holder type from the same
            // position's item.
            when (holder) {
                is HeaderViewHolder -> holder.bind(data[position] as HeaderItem)

                is BestSellerViewHolder -> holder.bind(data[position] as ResGetBestSeller.Goods)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Only a HeaderItem counts as a header. Any other object, including Goods, becomes a
            // list item.
            return when (data[position]) {
                is HeaderItem -> Const.HEADER

                else -> Const.LIST_MODE_ITEM
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        inner class BestSellerViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
            private val cover = view.findViewById<ImageView>(R.id.iv_cover)
            private val lank = view.findViewById<TextView>(R.id.tv_lank)

            fun bind(item: ResGetBestSeller.Goods) {
                GlideApp.with(view.context)
                    .load(item.imageUrl)
                    .into(cover)
                // item.seq goes straight into the lank text view.
                lank.text = item.seq

                cover.setOnClickListener {
                    // Tapping the cover opens this item's own linkUrl through moveMarket.
                    moveMarket(item.linkUrl)
                }
            }
        }

        inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val headerTitle = itemView.findViewById<TextView>(R.id.tv_header_label)
            private val more = itemView.findViewById<TextView>(R.id.tv_more)

            fun bind(headerItem: HeaderItem) {
                // The title text and the more link are fixed for every header.
                headerTitle.text = itemView.context.getString(R.string.best_seller)
                more.setOnClickListener {
                    moveMarket(BSET_SELLER_URL)
                }
            }
        }
    }

    /**
     * Declared after the inner class but assigned in onCreate. Both the span lookup and
     * getBestSeller read it.
     */
    lateinit var bestSellerAdapter: BestSellerAdapter

    private fun bindAdapter() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_list)
        val gridLayoutManager = GridLayoutManager(recyclerView.context, 2)

        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The header spans both columns, and every other item takes one. With the header
                // at position 0, positions 1 and 2 share the second row and positions 3 and 4
                // share the third.
                return when (bestSellerAdapter.getItemViewType(position)) {
                    Const.HEADER -> 2
                    else -> 1
                }
            }
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = bestSellerAdapter
    }

    /**
     * Results are observed on the main thread because the callback touches the adapter. If success
     * is not true or cateGoodsList is null, nothing changes and the current list stays.
     */
    private fun getBestSeller() {
        API
            .request(
                ReqGetBestSeller()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response?.success == true) {
                    val items = response.cateGoodsList

                    items?.let {
                        val data = mutableListOf<Any>()
                        // The header is placed at position 0, so it sits above the goods.
                        data.add(HeaderItem(0))
                        data.addAll(items)

                        bestSellerAdapter.setItems(data)
                        bestSellerAdapter.notifyDataSetChanged()
                    }
                }
            })
            .disposeBy(disposeBag)
    }

    override fun onDestroy() {
        super.onDestroy()

        // clear disposes the held subscription, so a late response does not update the adapter of
        // a destroyed activity.
        disposeBag.clear()
    }
}

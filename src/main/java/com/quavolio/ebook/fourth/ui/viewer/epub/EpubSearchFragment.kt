/*
 * Lets the reader search the open EPUB's text, or one of two web search pages, and shows a
 * search-history list whenever the query is empty. Every trigger goes through search(): typing,
 * the keyboard's search action, the search button, tab changes and history taps. search() switches
 * between the history and result panels. After a 500 ms debounce coroutine it either asks
 * viewModel.epubView to search, or loads a URL in the WebView. Engine results come back through
 * the searchResult LiveData and are appended to SearchAdapter, while searchStatus drives the
 * "searching" label and the no-result message. The query, tab and list scroll position are stored
 * in the activity-scoped EpubViewModel, so reopening the screen restores them.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.lanbevia.runaengine.epubviewer.BDBePubSearchItem
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.SearchHistoryType
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.databinding.EpubSearchCellBinding
import com.quavolio.ebook.fourth.databinding.EpubSearchFragmentBinding
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.Yes24Fragment
import com.quavolio.ebook.fourth.ui.purchase.search.PurchaseSearchAdapter
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.KeyboardUtil
import com.quavolio.ebook.fourth.util.NetworkUtil
import com.quavolio.ebook.fourth.viewModel.SearchHistoryViewModel
import com.quavolio.ebook.fourth.viewModel.ViewModelChange
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the click listener for the toolbar close button, the three tabs and the clear and search
 * buttons, and as the ItemOnClickListener that PurchaseSearchAdapter calls when a history row is
 * tapped.
 */
class EpubSearchFragment: Yes24Fragment(), View.OnClickListener, ItemOnClickListener {
    /**
     * Pending debounced search; search() cancels it before launching a new one, so only the last
     * input given within 500 ms actually runs.
     */
    var searchJob: Job? = null

    /**
     * Kept across view recreation; onCreateView reuses it instead of inflating again.
     */
    private var _rootView: View? = null
    private var _tabs: ArrayList<View>? = null
    /**
     * Starts at -1 so the first selectTab call in onViewCreated never hits the same-tab early
     * return.
     */
    private var _selectedTab = -1

    private var searchText: String? = null
    private var searchType: Int = 0
    private lateinit var searchAdapter: SearchAdapter
    lateinit var historyAdapter: PurchaseSearchAdapter
    lateinit var viewModel: EpubViewModel
    private lateinit var searchHistoryViewModel: SearchHistoryViewModel

    /**
     * Last query actually sent to the EPUB engine; an identical main-text query is skipped, and
     * stopSearch resets this to "" so the next query runs again.
     */
    private var prevSearchText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the elvis branch builds a lambda and invokes it at once to finish the
        // host activity; onCreate still carries on to the view model lines after that.
        arguments?.let {
            val args = EpubSearchFragmentArgs.fromBundle(it)
            searchText = args.searchText
            searchType = args.searchType
        } ?: {
            activity?.finish()
        }()
        // Scoped to the activity, so this fragment and the reader screen share one EpubViewModel
        // and its search state.
        viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)
        searchHistoryViewModel = SearchHistoryViewModel(SearchHistoryType.EPUB.type)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The first call inflates and binds the layout. Later calls detach the cached root from
        // its previous parent before returning it, because a view can have only one parent.
        if (_rootView == null) {
            val binding = DataBindingUtil.inflate<EpubSearchFragmentBinding>(inflater, R.layout.epub_search_fragment, container, false)
            _rootView = binding.root
            binding.epubViewModel = viewModel
            binding.lifecycleOwner = this
        } else {
            (_rootView?.parent as ViewGroup).removeView(_rootView)
        }
        return _rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Posting the current values again makes the LiveData re-emit them, so observers bound to
        // the theme and tint apply them to this new view.
        viewModel.bgTheme.postValue(viewModel.bgTheme.value)
        viewModel.tintColor.postValue(viewModel.tintColor.value)

        activity?.let {
            Extension.setStatusColor(it, it.resources.getString(Extension.getResourceId(it, R.attr.attr_background_color)))
            Extension.setStatusIconColor(it, it.resources.getString(Extension.getResourceId(it, R.attr.attr_key02_subt04)))
        }

        searchAdapter = SearchAdapter()
        historyAdapter = PurchaseSearchAdapter(searchHistoryViewModel, this)

        // History changes refresh historyAdapter through DataChangeConsumer; the subscription is
        // tied to compositeDisposable.
        searchHistoryViewModel.dataChange
            .subscribe(DataChangeConsumer(searchHistoryViewModel, this), DataChangeErrorConsumer)
            .disposeBy(compositeDisposable)

        requireView().findViewById<TextView>(R.id.tv_toolbar_title).apply {
            text = getString(R.string.search)
        }
        requireView().findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).apply {
            this.setOnClickListener(this@EpubSearchFragment)
        }

        requireView().findViewById<ImageButton>(R.id.btn_clear).apply {
            this.setOnClickListener(this@EpubSearchFragment)
        }
        requireView().findViewById<ImageButton>(R.id.btn_search).apply {
            this.setOnClickListener(this@EpubSearchFragment)
        }

        requireView().findViewById<EditText>(R.id.et_search).apply {
            this.addTextChangedListener(EpubSearchTextWatcher(this, this@EpubSearchFragment))
            // The keyboard's search action runs a full search: an empty query raises the alert,
            // and a non-empty one is saved to history and closes the keyboard.
            this.setOnEditorActionListener { v, actionId, event ->
                return@setOnEditorActionListener when(actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        search(text.toString(), true, true, true)
                        true
                    }
                    else -> false
                }
            }
            // Focus switches the underline between the key color and the themed stroke color.
            this.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    requireView().findViewById<View>(R.id.v_search_line).setBackgroundResource(R.color.key_01)
                } else {
                    activity?.let {
                        val stroke_res = Extension.getResourceId(it, R.attr.attr_key02_subt04)
                        requireView().findViewById<View>(R.id.v_search_line).setBackgroundResource(stroke_res)
                    }
                }
            }
        }

        // selectTab marks a tab as selected when its list index equals the mode value, so this
        // order must match the numeric values of the three SEARCH_MODE constants.
        _tabs = ArrayList<View>().apply {
            this.add(requireView().findViewById<FrameLayout>(R.id.layout_tab_main_text))
            this.add(requireView().findViewById<FrameLayout>(R.id.layout_tab_naver))
            this.add(requireView().findViewById<FrameLayout>(R.id.layout_tab_wiki))
        }
        _tabs!!.forEach {
            it.setOnClickListener(this)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_main).setOnClickListener {
            KeyboardUtil.hideKeyboard(activity, null)
        }
        // Each touch listener returns false, so the list still scrolls normally while the keyboard
        // is hidden.
        requireView().findViewById<RecyclerView>(R.id.rv_search_history).run {
            this.setOnTouchListener { v, event ->
                KeyboardUtil.hideKeyboard(activity, null)
                false
            }
            this.adapter = historyAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.rv_search).run {
            this.setOnTouchListener { v, event ->
                KeyboardUtil.hideKeyboard(activity, null)
                false
            }
            this.adapter = searchAdapter
        }
        requireView().findViewById<TextView>(R.id.tv_remove_all).run {
            this.setOnClickListener {
                searchHistoryViewModel.removeAllHistory()
            }
        }

        // The WebView runs JavaScript and keeps text zoom at 100 percent; assigning a plain
        // WebViewClient keeps link navigation inside this WebView instead of handing it to another
        // app.
        requireView().findViewById<WebView>(R.id.webview).run {
            this.settings.apply {
                this.javaScriptEnabled = true
                this.textZoom = 100
            }
            this.webViewClient = object : WebViewClient() {}
            this.setOnTouchListener { v, event ->
                KeyboardUtil.hideKeyboard(activity, null)
                false
            }
        }

        // Each emission is one batch of engine hits appended to the list; any result means the
        // search is no longer just "searching".
        viewModel.searchResult.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tv_searching).visibility = View.GONE
            searchAdapter.addItem(it)
        })

        // true means the engine is searching. When it is false with zero results and a non-empty
        // field, the no-result message is shown with the query inserted. With results, the scroll
        // state saved in onDestroyView is restored.
        viewModel.searchStatus.observe(this, Observer {
            if (it) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_empty_area).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_searching).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_searching).visibility = View.GONE
                if (searchAdapter.itemCount == 0) {
                    val searchtext = requireView().findViewById<EditText>(R.id.et_search)
                    if (searchtext.text.isNotEmpty()) {
                        requireView().findViewById<ConstraintLayout>(R.id.cl_empty_area).visibility = View.VISIBLE
                        Extension.fromHtml(requireView().findViewById<TextView>(R.id.tv_empty), getString(R.string.search_no_result,searchtext.text.toString()))
                    }
                }
                if (searchAdapter.itemCount != 0) {
                    viewModel.lastSearchListState?.let {
                        requireView().findViewById<RecyclerView>(R.id.rv_search).layoutManager?.onRestoreInstanceState(it)
                    }
                }
            }
        })

        // A query passed in navigation arguments takes priority; otherwise the last query from the
        // view model is restored. setText fires EpubSearchTextWatcher, which starts a search.
        if(searchText.isNullOrEmpty()) {
            if (!viewModel.lastSearchText.isNullOrEmpty()) {
                requireView().findViewById<EditText>(R.id.et_search).setText(viewModel.lastSearchText)
            }
        }else {
            requireView().findViewById<EditText>(R.id.et_search).setText(searchText)
        }

        // Because _selectedTab is still -1, this always passes the same-tab check. It then runs a
        // search with whatever text is in the field; a web tab without network shows the dialog
        // and leaves no tab selected.
        val lastSearchTabIndex = viewModel.lastSearchTabIndex
        selectTab(lastSearchTabIndex)
    }

    override fun onDestroy() {
        stopSearch()

        super.onDestroy()
    }

    /**
     * Clears results and tells the engine to stop. Resetting prevSearchText means searching the
     * same text again re-queries the engine instead of being skipped.
     */
    private fun stopSearch() {
        prevSearchText = ""
        searchAdapter.clearItems()
        viewModel.epubView?.StopSearch(true)
        viewModel.searchStatus.postValue(false)
    }

    /**
     * Closes the keyboard when the screen goes to the background.
     */
    override fun onPause() {
        if (requireView().findViewById<EditText>(R.id.et_search) != null)
            KeyboardUtil.hideKeyboard(activity!!, requireView().findViewById<EditText>(R.id.et_search))
        super.onPause()
    }

    fun finish() {
        findNavController().navigateUp()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_toolbar_close -> {
                finish()
            }
            R.id.layout_tab_main_text -> {
                selectTab(Const.SEARCH_MODE_MAIN_TEXT)
            }
            R.id.layout_tab_naver -> { //웹검색은 네트워크 체크
                selectTab(Const.SEARCH_MODE_NAVER)
            }
            R.id.layout_tab_wiki -> {
                selectTab(Const.SEARCH_MODE_WIKI)
            }
            R.id.btn_clear -> {
                val searchtext = requireView().findViewById<EditText>(R.id.et_search)
                searchtext.setText("")
                viewModel.lastSearchText = null
            }
            R.id.btn_search -> {
                val searchtext = requireView().findViewById<EditText>(R.id.et_search)
                search(searchtext.text.toString(), true, true, true)
            }
        }
    }

    /**
     * Selecting the current tab does nothing. Web tabs need a network connection, otherwise a
     * dialog is shown and neither the tab nor the stored index changes. On success the index is
     * persisted, the result list or WebView is shown, and the current text is searched without the
     * empty-query alert.
     */
    private fun selectTab(sel: Int) {
        if (_selectedTab == sel) return

        if (sel != Const.SEARCH_MODE_MAIN_TEXT) {
            if (!NetworkUtil.isNetworkStat(requireActivity()))   //네트워크 체크
            {
                AlertBuilder.showNetworkDialog(activity)
                return
            }
        }
        _selectedTab = sel
        viewModel.lastSearchTabIndex = sel

        _tabs!!.forEachIndexed { index, view ->
            view.isSelected = index == sel
        }

        if(sel == Const.SEARCH_MODE_MAIN_TEXT)
        {
            requireView().findViewById<RecyclerView>(R.id.rv_search).visibility = View.VISIBLE
            requireView().findViewById<WebView>(R.id.webview).visibility = View.GONE
        }
        else if(sel == Const.SEARCH_MODE_WIKI || sel == Const.SEARCH_MODE_NAVER)
        {
            requireView().findViewById<RecyclerView>(R.id.rv_search).visibility = View.GONE
            requireView().findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
        }

        val searchtext = requireView().findViewById<EditText>(R.id.et_search)
        search(searchtext.text.toString(), false, true, true)
    }

    /**
     * Putting a history title into the field fires the text watcher, which runs the debounced
     * search; only the keyboard is handled here.
     */
    override fun onClicked(clicked: ClickListenerType) {
        when (clicked) {
            is ClickListenerType.HistorySelect -> {
                requireView().findViewById<EditText>(R.id.et_search).setText(Extension.toEditable(clicked.title))
                KeyboardUtil.hideKeyboard(activity!!, requireView().findViewById<EditText>(R.id.et_search))
            }
            else -> {}
        }
    }

    /**
     * Tapping a result jumps the reader to the hit's PageNo and then leaves the search screen.
     */
    inner class SearchItemClickListener(val holder: SearchAdapter.SearchViewHolder, val item: BDBePubSearchItem): View.OnClickListener {
        override fun onClick(v: View) {
            viewModel.movePage(item.PageNo)
            finish()
        }
    }

    inner class EpubSearchTextWatcher(val editText: EditText, val fragment: EpubSearchFragment): TextWatcher {
        override fun afterTextChanged(c: Editable?) {
        }

        override fun beforeTextChanged(c: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * Runs on every keystroke. The underline is selected while text exists, and search is
         * called with check, history and keyboard all false, so typing searches without alerts,
         * history entries or closing the keyboard.
         */
        override fun onTextChanged(c: CharSequence?, start: Int, before: Int, count: Int) {
            fragment.requireView().findViewById<View>(R.id.v_search_line).isSelected = editText.text.isNotEmpty()

            search(editText.text.toString(), false, false, false)
        }

    }
    /**
     * check shows an alert for an empty query, history stores a non-empty query after it runs, and
     * keyboard hides the keyboard and clears focus after it runs.
     */
    private fun search(searchText: String?, check: Boolean, history: Boolean, keyboard: Boolean) {
        // An empty query brings back the history panel and stops any engine search, e.g. after the
        // clear button or deleting the last character.
        if (searchText.isNullOrEmpty()) {
            if (check) AlertBuilder.showNotCancelableDialog(context, getString(R.string.alert), getString(R.string.need_input_search_text))
            requireView().findViewById<ImageButton>(R.id.btn_clear).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_search_history).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_search).visibility = View.GONE
            stopSearch()
        } else {
            viewModel.lastSearchText = searchText
            requireView().findViewById<ImageButton>(R.id.btn_clear).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_search_history).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_search).visibility = View.VISIBLE

            // Debounce: typing "a", "ab", "abc" within 500 ms cancels the first two jobs, so only
            // "abc" is searched and recorded.
            searchJob?.cancel()
            // The coroutine runs on the main dispatcher because it touches views and the adapter
            // after the delay.
            searchJob = CoroutineScope(Dispatchers.Main).launch {
                delay(500)
                when(_selectedTab)
                {
                    Const.SEARCH_MODE_MAIN_TEXT -> { //책검색
                        // Example: once "abc" has already searched the book, pressing the search
                        // button with "abc" does not call the engine again, but it still adds the
                        // query to history.
                        if (prevSearchText != searchText) {
                            searchAdapter.clearItems()
                            prevSearchText = searchText
                            viewModel.epubView?.Search(searchText)
                        }
                    }
                    // Web modes use _selectedTab as the index into the URL tables; the query is
                    // percent-encoded with Uri.encode before being put into the tab's format
                    // string.
                    Const.SEARCH_MODE_WIKI, Const.SEARCH_MODE_NAVER ->  //웹검색
                    {
                        if(searchText.isEmpty())
                            requireView().findViewById<WebView>(R.id.webview).loadUrl(Const.SEARCH_URL_MAINPAGE[_selectedTab])
                        else
                            requireView().findViewById<WebView>(R.id.webview).loadUrl(String.format(Const.SEARCH_URL_FORMAT[_selectedTab], Uri.encode(searchText)))
                    }
                }
                if (keyboard) {
                    KeyboardUtil.hideKeyboard(activity!!, requireView().findViewById<EditText>(R.id.et_search))
                    requireView().findViewById<EditText>(R.id.et_search).clearFocus()
                }
                // History is written only after the delay, so a job cancelled by further typing
                // never records its query.
                if (history) searchHistoryViewModel.addHistory(SearchHistoryType.EPUB.type, searchText)
            }
        }
    }

    /**
     * On dataChanged the history adapter's whole list is replaced, with null data treated as
     * empty; other change kinds are ignored.
     */
    inner class DataChangeConsumer(private val viewModel: SearchHistoryViewModel, private val fragment: EpubSearchFragment): Consumer<ViewModelChange> {
        override fun accept(t: ViewModelChange) {
            if (t == ViewModelChange.dataChanged) {
                fragment.historyAdapter.setItems(viewModel.data ?: emptyList())
                fragment.historyAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Errors from the history stream are swallowed, so the subscription call always has an error
     * handler.
     */
    object DataChangeErrorConsumer: Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }

    /**
     * Holds the engine hits for the main-text tab; items grows only through addItem and empties
     * only through clearItems.
     */
    inner class SearchAdapter: RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {
        var items: MutableList<BDBePubSearchItem> = mutableListOf()

        /**
         * Appends and reports only the new range, e.g. 10 existing plus 5 new reports an insert at
         * position 10 with count 5.
         */
        fun addItem(item: List<BDBePubSearchItem>) {
            val start = items.size
            items.addAll(item)
            notifyItemRangeInserted(start, item.size)
        }

        /**
         * The old size is captured before clearing, because the removal notice must cover every
         * row that was shown.
         */
        fun clearItems() {
            val count = items.size
            items.clear()
            notifyItemRangeRemoved(0, count)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
            return SearchViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.epub_search_cell, parent, false))
        }

        override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Each bind sets the data-binding variable and a fresh click listener for the item now at
         * this position.
         */
        inner class SearchViewHolder(private val binding: EpubSearchCellBinding): RecyclerView.ViewHolder(binding.root) {
            fun bind(item: BDBePubSearchItem) {
                binding.search = item
                binding.root.setOnClickListener(SearchItemClickListener(this, item))
            }
        }
    }

    /**
     * Cancels any pending debounced search and saves the result list's scroll state in the view
     * model, so the searchStatus observer can restore it next time.
     */
    override fun onDestroyView() {
        searchJob?.cancel()
        super.onDestroyView()

        viewModel.lastSearchListState = requireView().findViewById<RecyclerView>(R.id.rv_search).layoutManager?.onSaveInstanceState()
    }

}

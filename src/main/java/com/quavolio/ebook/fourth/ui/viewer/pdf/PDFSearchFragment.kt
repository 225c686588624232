/*
 * Runs the PDF viewer's search screen, which has three tabs. The main-text tab searches the
 * document through the shared PDFViewModel and shows matching pages as a grid of thumbnails. The
 * two web tabs load a search URL into a WebView. Typing, the search button, the IME search action,
 * a tab change and a history pick all end up in search(), which switches between the history list
 * and the results area and starts a delayed coroutine after cancelling the previous one. The view
 * model's searchState drives the progress label, grid refresh and empty message, and
 * lastSearchText, lastSearchTabIndex and lastSearchListState let a recreated fragment restore its
 * query, tab and scroll position.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.annotation.SuppressLint
import android.graphics.RectF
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.PDFSearchState
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.SearchHistoryType
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.purchase.search.PurchaseSearchAdapter
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.KeyboardUtil
import com.quavolio.ebook.fourth.util.NetworkUtil
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.viewModel.SearchHistoryViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PDFSearchFragment : Fragment(), ItemOnClickListener {
    private lateinit var searchAdapter: PDFSearchAdapter
    private lateinit var historyAdapter: PurchaseSearchAdapter

    /**
     * Holds the pending delayed search. Each call to search() cancels it before launching a new
     * one, so only input that stays unchanged for 500 ms reaches the view model or WebView.
     * onDestroyView also cancels it.
     */
    var searchJob: Job? = null

    /**
     * Query from the navigation arguments. In onViewCreated it takes priority over
     * pdfViewModel.lastSearchText when filling the field.
     */
    private var searchText: String? = null

    /**
     * Starts at -1 so the first selectTab call from onViewCreated passes the same-tab check and
     * applies the stored tab.
     */
    private var _selectedTab = -1

    private lateinit var pdfViewModel: PDFViewModel

    private lateinit var searchHistoryViewModel: SearchHistoryViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pdfsearch, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so this instance is shared with the viewer and outlives the
        // fragment; it carries the query, tab and scroll position between visits.
        pdfViewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)
        // Posting DEACTIVE with an empty rectangle closes any context menu the viewer still has
        // open when search opens.
        pdfViewModel.contextMenu.postValue(PDFActivity.ContextMenuType.DEACTIVE to RectF())
        // A new instance is built on each onCreate rather than obtained through
        // ViewModelProviders.
        searchHistoryViewModel = SearchHistoryViewModel(SearchHistoryType.PDF.type)

        // Without arguments the host activity is finished instead of showing a search screen with
        // no input.
        arguments?.let {
            searchText = PDFSearchFragmentArgs.fromBundle(it).searchText
        } ?: run {
            activity?.finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pdfViewModel.apply {
            // Posting the current values again makes active observers of theme and tint run once
            // more with the same values.
            bgTheme.postValue(bgTheme.value)
            tintColor.postValue(tintColor.value)
        }

        activity?.run {
            Extension.setStatusColor(
                this,
                resources.getString(
                    Extension.getResourceId(
                        this,
                        R.attr.attr_background_color
                    )
                )
            )

            Extension.setStatusIconColor(
                this,
                resources.getString(
                    Extension.getResourceId(
                        this,
                        R.attr.attr_key02_subt04
                    )
                )
            )
        }

        searchAdapter = PDFSearchAdapter()
        historyAdapter = PurchaseSearchAdapter(searchHistoryViewModel, this)

        searchHistoryViewModel.run {
            // Each change event reloads the whole history list from data, and null data shows an
            // empty list. Errors are only printed.
            dataChange.subscribe({
                historyAdapter.setItems(data ?: emptyList())
                historyAdapter.notifyDataSetChanged()
            }, {
                it.printStackTrace()
            })
        }

        requireView().apply {
            findViewById<TextView>(R.id.tv_toolbar_title).run {
                text = getString(R.string.search)
            }

            findViewById<ImageView>(R.id.iv_toolbar_close).apply {
                setOnClickListener {
                    findNavController().navigateUp()
                }
            }

            findViewById<ImageButton>(R.id.btn_clear).apply {
                setOnClickListener {
                    // Clearing the field fires onTextChanged with an empty string, which shows the
                    // history and disposes any running search. Nulling lastSearchText stops the
                    // old query from being restored next time.
                    requireView().findViewById<EditText>(R.id.et_search).setText("")
                    pdfViewModel.lastSearchText = null
                }
            }

            findViewById<ImageButton>(R.id.btn_search).run {
                setOnClickListener {
                    // The button and the IME search action both pass check=true, so an empty query
                    // raises an alert; both also record history and hide the keyboard.
                    search(requireView().findViewById<EditText>(R.id.et_search).text.toString(), true, true, true)
                }
            }

            findViewById<EditText>(R.id.et_search).run {
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Typing passes all flags false: no alert on empty input, no history entry
                        // and the keyboard stays open. Each keystroke restarts the 500 ms wait.
                        search(findViewById<EditText>(R.id.et_search).text.toString(), false, false, false)
                    }
                })

                // Only the search action is consumed; any other action returns false and gets the
                // default handling.
                setOnEditorActionListener DoneOnEditorActionListener@{ _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        search(findViewById<EditText>(R.id.et_search).text.toString(), true, true, true)
                        return@DoneOnEditorActionListener true
                    }

                    return@DoneOnEditorActionListener false
                }

                // The underline uses key_01 while the field has focus and a theme attribute
                // otherwise. The attribute lookup needs the activity, so it is skipped when the
                // fragment is detached.
                onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        requireView().findViewById<View>(R.id.v_search_line).setBackgroundResource(
                            R.color.key_01
                        )
                    } else {
                        activity?.let {
                            val resId =
                                Extension.getResourceId(it, R.attr.attr_key02_subt04)
                            requireView().findViewById<View>(R.id.v_search_line).setBackgroundResource(
                                resId
                            )
                        }
                    }
                }
            }

            findViewById<FrameLayout>(R.id.layout_tab_main_text).apply {
                setOnClickListener {
                    selectTab(Const.SEARCH_MODE_MAIN_TEXT)
                }
            }

            findViewById<FrameLayout>(R.id.layout_tab_naver).apply {
                setOnClickListener {
                    selectTab(Const.SEARCH_MODE_NAVER)
                }
            }

            findViewById<FrameLayout>(R.id.layout_tab_wiki).apply {
                setOnClickListener {
                    selectTab(Const.SEARCH_MODE_WIKI)
                }
            }

            findViewById<LinearLayout>(R.id.ll_main).run {
                setOnClickListener {
                    KeyboardUtil.hideKeyboard(activity, null)
                }
            }

            findViewById<RecyclerView>(R.id.rv_search_history).run {
                // Returning false hides the keyboard without consuming the touch, so the list
                // still scrolls.
                setOnTouchListener { _, _ ->
                    KeyboardUtil.hideKeyboard(activity, null)
                    return@setOnTouchListener false
                }

                layoutManager = LinearLayoutManager(context)
                adapter = historyAdapter
            }

            findViewById<RecyclerView>(R.id.rv_search).run {
                setOnTouchListener { _, _ ->
                    KeyboardUtil.hideKeyboard(activity, null)
                    return@setOnTouchListener false
                }

                layoutManager = GridLayoutManager(findViewById<RecyclerView>(R.id.rv_search).context, 3)
                adapter = searchAdapter
            }

            findViewById<TextView>(R.id.tv_remove_all).apply {
                setOnClickListener {
                    searchHistoryViewModel.removeAllHistory()
                }
            }

            findViewById<WebView>(R.id.webview).run {
                // JavaScript is enabled for the web search pages, and textZoom 100 keeps them at
                // their normal size whatever the system font scale.
                settings.javaScriptEnabled = true
                settings.textZoom = 100

                // With a WebViewClient set, clicked links load inside this WebView instead of
                // being handed to another app.
                webViewClient = object : WebViewClient() {}

                setOnTouchListener { _, _ ->
                    KeyboardUtil.hideKeyboard(activity, null)
                    return@setOnTouchListener false
                }
            }
        }

        pdfViewModel.searchState.observe(viewLifecycleOwner, Observer {
            // Null states are ignored, and any state not listed below does nothing.
            it ?: return@Observer
            when (it) {
                PDFSearchState.START -> {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_empty_area).apply {
                        visibility = View.GONE
                    }

                    requireView().findViewById<TextView>(R.id.tv_searching).apply {
                        visibility = View.VISIBLE
                    }
                }
                // The adapter reads its count live from the view model, so the whole grid is
                // refreshed each time a page's results arrive.
                PDFSearchState.END_IN_PAGE -> {
                    requireView().findViewById<RecyclerView>(R.id.rv_search).run {
                        adapter?.notifyDataSetChanged()
                    }
                }
                PDFSearchState.FINISHED -> {
                    requireView().findViewById<TextView>(R.id.tv_searching).apply {
                        visibility = View.GONE
                    }

                    // The no-result message appears only when zero pages matched, and it is built
                    // from the field's current text rather than the query that was searched.
                    if (pdfViewModel.getSearchedPageCount() == 0) {
                        requireView().findViewById<ConstraintLayout>(R.id.cl_empty_area).apply {
                            visibility = View.VISIBLE

                            requireView().findViewById<TextView>(R.id.tv_empty).apply {
                                Extension.fromHtml(this, getString(R.string.search_no_result, requireView().findViewById<EditText>(R.id.et_search).text.toString()))
                            }
                        }
                    }

                    // The scroll position saved in onDestroyView is restored only once the search
                    // finishes, when the list is long enough to scroll back to.
                    pdfViewModel.lastSearchListState?.let { listState ->
                        requireView().findViewById<RecyclerView>(R.id.rv_search).layoutManager?.onRestoreInstanceState(listState)
                    }
                }
                else -> {}
            }
        })

        // setText fires the TextWatcher, which queues a search for the restored query.
        if (searchText.isNullOrEmpty().not()) {
            requireView().findViewById<EditText>(R.id.et_search).setText(searchText)
        } else if (pdfViewModel.lastSearchText.isNullOrEmpty().not()) {
            requireView().findViewById<EditText>(R.id.et_search).setText(pdfViewModel.lastSearchText)
        }

        // Runs after the text is restored. Its own search() call cancels the job queued by
        // setText, so the search that runs uses the selected tab.
        selectTab(pdfViewModel.lastSearchTabIndex)
    }

    /**
     * Switches between the document grid and the WebView, saves the choice in the view model and
     * reruns the current query for the new tab.
     */
    private fun selectTab(sel: Int) {
        if (_selectedTab == sel) {
            return
        }

        // Web tabs need a network connection. When offline, a dialog is shown and the selected tab
        // is left unchanged.
        if (sel != Const.SEARCH_MODE_MAIN_TEXT && !NetworkUtil.isNetworkStat(activity!!)) {
            AlertBuilder.showNetworkDialog(activity)
            return
        }

        _selectedTab = sel
        pdfViewModel.lastSearchTabIndex = sel

        requireView().findViewById<LinearLayout>(R.id.ll_tab_area).run {
            Extension.setChildSelected(findViewById<LinearLayout>(R.id.ll_tab_area), sel)
        }

        // Any tab index other than the three known modes changes neither view's visibility.
        if (sel == Const.SEARCH_MODE_MAIN_TEXT) {
            requireView().findViewById<RecyclerView>(R.id.rv_search).visibility = View.VISIBLE
            requireView().findViewById<WebView>(R.id.webview).visibility = View.GONE
        } else if (sel == Const.SEARCH_MODE_WIKI || sel == Const.SEARCH_MODE_NAVER) {
            requireView().findViewById<RecyclerView>(R.id.rv_search).visibility = View.GONE
            requireView().findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
        }

        // check=false means an empty field shows the history without an alert; history and
        // keyboard are true, so a non-empty query is recorded.
        search(requireView().findViewById<EditText>(R.id.et_search).text.toString(), false, true, true)
    }

    override fun onClicked(clicked: ClickListenerType) {
        when (clicked) {
            is ClickListenerType.HistorySelect -> {
                // Setting the text triggers the TextWatcher search, which uses all flags false, so
                // picking a history item adds no new history entry.
                requireView().findViewById<EditText>(R.id.et_search).setText(clicked.title)
                KeyboardUtil.hideKeyboard(requireActivity(), null)
            }
            else -> {}
        }
    }

    /**
     * check raises an alert on an empty query, history records the query after the delay, and
     * keyboard hides the keyboard and clears the field's focus after the delay.
     */
    private fun search(searchText: String, check: Boolean, history: Boolean, keyboard: Boolean) {
        if (searchText.isEmpty()) {
            if (check) {
                AlertBuilder.showNotCancelableDialog(
                    context,
                    getString(R.string.alert),
                    getString(R.string.need_input_search_text)
                )
            }

            requireView().findViewById<ImageButton>(R.id.btn_clear).visibility = View.GONE

            requireView().findViewById<LinearLayout>(R.id.ll_search_history).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_search).visibility = View.GONE

            // Cancelling the job and disposing the view model search stops stale results from
            // arriving after the field is cleared.
            searchJob?.cancel()
            pdfViewModel.disposeSearch()
        } else {
            // Saved before the delay, so a query that is cancelled while waiting is still restored
            // on the next visit.
            pdfViewModel.lastSearchText = searchText

            requireView().findViewById<ImageButton>(R.id.btn_clear).visibility = View.VISIBLE

            requireView().findViewById<LinearLayout>(R.id.ll_search_history).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_search).visibility = View.VISIBLE

            searchJob?.cancel()

            // The Main dispatcher keeps the WebView and view calls after the delay on the UI
            // thread.
            searchJob = CoroutineScope(Dispatchers.Main).launch {
                // Wait briefly so rapid typing only triggers the latest search
                delay(500)

                if (_selectedTab == Const.SEARCH_MODE_MAIN_TEXT) {
                    pdfViewModel.startSearch(searchText)
                } else if (_selectedTab == Const.SEARCH_MODE_WIKI || _selectedTab == Const.SEARCH_MODE_NAVER) {
                    if (searchText.isEmpty()) {
                        // The URL tables are indexed by the tab value, so the web tab constants
                        // also serve as array indices.
                        requireView().findViewById<WebView>(R.id.webview).loadUrl(Const.SEARCH_URL_MAINPAGE[_selectedTab])
                    } else {
                        // Uri.encode escapes the query for the URL; for example, "a b" becomes
                        // "a%20b".
                        requireView().findViewById<WebView>(R.id.webview).loadUrl(String.format(Const.SEARCH_URL_FORMAT[_selectedTab], Uri.encode(searchText)))
                    }
                }

                if (keyboard) {
                    KeyboardUtil.hideKeyboard(
                        activity!!,
                        requireView().findViewById<EditText>(R.id.et_search)
                    )
                    requireView().findViewById<EditText>(R.id.et_search).clearFocus()
                }

                // Runs only if the job survives the 500 ms wait, so queries that are replaced
                // while typing are never recorded.
                if (history) {
                    searchHistoryViewModel.addHistory(SearchHistoryType.PDF.type, searchText)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cancelling the job and disposing the search stops updates for a view that no longer
        // exists. The grid's scroll state is kept in the view model for the FINISHED handler to
        // restore.
        searchJob?.cancel()
        pdfViewModel.disposeSearch()
        pdfViewModel.lastSearchListState = requireView().findViewById<RecyclerView>(R.id.rv_search).layoutManager?.onSaveInstanceState()
    }

    /**
     * Holds no list of its own: the count and page numbers come from pdfViewModel at bind time, so
     * it must be notified whenever the view model's results change.
     */
    inner class PDFSearchAdapter() :
        RecyclerView.Adapter<PDFSearchAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.epub_image_item, parent, false)

            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // If the viewer is not set, the holder is left as it is and gets no click handler.
            pdfViewModel.pdfViewer?.let { pdfViewer ->
                val page = pdfViewModel.getSearchedPageForPositon(position)
                GlideApp
                    .with(holder.mView)
                    .load(pdfViewer.thumbnail(page, Util.convertDpToPx(119)))
                    .into(holder.mView.findViewById(R.id.iv_epub_image))

                holder.mView.setOnClickListener {
                    // A tap moves the viewer to the matching page and closes the search screen.
                    pdfViewer.gotoPage(page)
                    findNavController().navigateUp()
                }
            }
        }

        override fun getItemCount(): Int {
            return pdfViewModel.getSearchedPageCount()
        }

        inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)
    }
}

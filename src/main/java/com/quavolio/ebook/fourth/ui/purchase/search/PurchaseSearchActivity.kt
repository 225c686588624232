/*
 * Searches the user's purchases and shows either the results, the search history or an empty
 * message in one RecyclerView. Typing in et_search starts a search after 500 ms of no further
 * changes. The search key or button searches at once and also saves the term to history. Each
 * emission of the view model's dataChange stream re-renders the list through setAdapterData. The
 * view model observer is attached in onResume and removed in onPause, and refresh runs on every
 * resume.
 */
package com.quavolio.ebook.fourth.ui.purchase.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.adapter.PurchaseListAdapter
import com.quavolio.ebook.fourth.util.KeyboardUtil.Companion.hideKeyboard
import com.quavolio.ebook.fourth.util.fromHtml
import com.quavolio.ebook.fourth.util.isMeta
import com.quavolio.ebook.fourth.util.toEditable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.purchase_search_activity.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PurchaseSearchActivity : Yes24Activity(), ItemOnClickListener {
    lateinit var viewModel: PurchaseSearchViewModel
    lateinit var pAdapter: PurchaseListAdapter
    lateinit var historyAdapter: PurchaseSearchAdapter

    /**
     * Holds the pending search coroutine. Each keystroke or search action cancels the previous
     * job, so only the newest query reaches the view model. Its scope is not bound to the
     * lifecycle, so onDestroy cancels it.
     */
    var searchJob : Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.purchase_search_activity)
        viewModel = ViewModelProviders.of(this)[PurchaseSearchViewModel::class.java]
        bindSubject()
        // Creates the lateinit adapters that setAdapterData uses, then renders the initial empty
        // or history state.
        bindAdapter()
        bindUI()
        setSupportActionBar(findViewById(R.id.app_toolbar))
        supportActionBar?.let { bar ->
            bar.setDisplayHomeAsUpEnabled(true)
            bar.setDisplayShowHomeEnabled(true)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.setModelObserver()
        viewModel.refresh()
    }

    override fun onPause() {
        super.onPause()
        viewModel.removeModelObserver()
    }

    override fun onDestroy() {
        searchJob?.cancel()
        searchJob = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun bindSubject() {
        viewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setAdapterData()
            }, {

            }).disposeBy(compositeDisposable)
    }

    private fun setAdapterData() {
        gp_no_data.visibility = View.GONE
        cl_top_area.visibility = View.GONE
        recycler_view_list.visibility = View.VISIBLE

        recycler_view_list.let {
            // Results need both a positive count and non-empty data. Otherwise the history branch
            // runs, even if one of the two is set.
            if (viewModel.count > 0 && !viewModel.data.isNullOrEmpty()) {
                // The adapter is swapped only when none or the history adapter is attached.
                // Repeated result updates therefore keep the same PurchaseListAdapter instance.
                if (it.adapter == null || it.adapter is PurchaseSearchAdapter) {
                    it.adapter = pAdapter
                }
                pAdapter.setItems(viewModel.viewData, viewModel.viewMode)
            } else {
                // With an empty field, saved history shows cl_top_area (holding tv_remove_all)
                // above the list, and no history shows the no-history message. With text, for
                // example "abc" with no hits, the list is hidden and the no-result message is
                // built from that text.
                if (et_search.text.isNullOrEmpty()) {
                    if (viewModel.historyData.isNotEmpty()) {
                        cl_top_area.visibility = View.VISIBLE
                    } else {
                        recycler_view_list.visibility = View.GONE
                        gp_no_data.visibility = View.VISIBLE
                        tv_empty.text = getString(R.string.search_no_history)
                    }
                } else {
                    recycler_view_list.visibility = View.GONE
                    gp_no_data.visibility = View.VISIBLE
                    tv_empty.fromHtml(getString(R.string.search_no_result, et_search.text))
                }

                // The history adapter is attached and filled even when the list itself is hidden
                // behind the empty message.
                if (it.adapter == null || it.adapter is PurchaseListAdapter) {
                    it.adapter = historyAdapter
                }
                historyAdapter.setItems(viewModel.viewData)
            }
            // Refreshes whichever adapter ended up attached after setItems.
            it.adapter?.notifyDataSetChanged()
        }
    }

    private fun bindAdapter() {
        pAdapter = PurchaseListAdapter(viewModel, this, compositeDisposable)
        historyAdapter = PurchaseSearchAdapter(viewModel, this)

        recycler_view_list.apply {
            layoutManager = LinearLayoutManager(this.context)
        }

        pAdapter.setMode(Const.LIST_MODE_ITEM)
        setAdapterData()
    }

    private fun bindUI() {
        cl_root.setOnClickListener {
            hideKeyboard(this, null)
        }

        recycler_view_list.setOnTouchListener { v, event ->
            hideKeyboard(this, null)
            // Returning false only hides the keyboard and leaves the touch for the RecyclerView to
            // scroll or click.
            false
        }

        et_search.setOnEditorActionListener { v, actionId, event ->
            val handled: Boolean
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearchAction()
                handled = true
            } else {
                handled = false
            }
            handled
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Debounce: typing "a", "ab", "abc" quickly cancels the first two jobs during
                // their delay. Only the "abc" job passes its 500 ms and searches.
                searchJob?.cancel()
                searchJob = CoroutineScope(Dispatchers.Main).launch() {
                    // wait for typing to settle before searching
                    delay(500)

                    if(s.toString().isNotEmpty()) {
                        btn_clear.visibility = View.VISIBLE
                        viewModel.search(s.toString())

                    } else  {
                        btn_clear.visibility = View.GONE
                        viewModel.cancelSearch()
                    }
                }

            }
        })

        btn_search.setOnClickListener {
            doSearchAction()
        }

        btn_clear.setOnClickListener {
            // Setting empty text also fires the text watcher, which calls cancelSearch again after
            // its delay. The direct call below clears the results immediately.
            et_search.text = "".toEditable()
            viewModel.cancelSearch()
        }

        tv_remove_all.setOnClickListener {
            viewModel.removeAllHistory()
        }
    }

    private fun doSearchAction() {
        // The term is saved to history before searching. The new job cancels any pending debounced
        // search and runs without delay.
        viewModel.addSearchHistroy(et_search.text.toString())
        searchJob?.cancel()
        searchJob = CoroutineScope(Dispatchers.Main).launch() {
            viewModel.search(et_search.text.toString())
        }
        hideKeyboard(this, et_search)

    }

    override fun onClicked(clicked: ClickListenerType) {
        // A detail click passes this class name and the current filter along with the purchase
        // key.
        if (clicked is ClickListenerType.PurchaseDetail) {
            PasswordCheckerActivity.moveDetail(this@PurchaseSearchActivity,
                clicked.purchase.pk,
                this.javaClass.toString(),
                viewModel.purchaseFilter
            )
        } else if (clicked is ClickListenerType.PurchaseOpen) {
            // A downloaded purchase opens in the viewer. A meta item that is not downloaded goes
            // to the meta screen with the current filter and search text. Any other purchase
            // starts a download.
            if (clicked.purchase.isDownload) {
                PasswordCheckerActivity.openViewer(this@PurchaseSearchActivity, clicked.purchase.pk)
            } else {
                if(clicked.purchase.isMeta) {
                    PasswordCheckerActivity.moveMeta(this@PurchaseSearchActivity,
                        clicked.purchase.pk,
                        filter = viewModel.purchaseFilter,
                        searchText = viewModel.search,
                        caller = this.javaClass.name)
                }else {
                    download(clicked.purchase)
                }
            }
        } else if(clicked is ClickListenerType.HistorySelect) {
            // Filling the field fires the text watcher, so the chosen history term is searched
            // after the 500 ms delay without being added to history again.
            et_search.text =  clicked.title.toEditable()
            hideKeyboard(this, null)
        }
    }
}

/*
 * Searches the purchases tied to the key passed as the KEY_PK extra, showing either results or
 * past queries in a single RecyclerView. The ViewModel is built for that key and emits dataChange
 * events, and each event re-renders the list by choosing between the result adapter and the
 * history adapter and toggling the empty-state views. Typed text is debounced through a coroutine
 * job before searching, while an explicit search also records history. Model observation is
 * attached in onResume and removed in onPause, and every resume asks for a refresh.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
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
import com.quavolio.ebook.fourth.ui.purchase.search.PurchaseSearchAdapter
import com.quavolio.ebook.fourth.util.KeyboardUtil
import com.quavolio.ebook.fourth.util.fromHtml
import com.quavolio.ebook.fourth.util.isMeta
import com.quavolio.ebook.fourth.util.toEditable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_shelf_purchase_search.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShelfPurchaseSearchActivity : Yes24Activity(), ItemOnClickListener  {
    private lateinit var shelfPurchaseSearchViewModel: ShelfPurchaseSearchViewModel
    private lateinit var searchAdapter: PurchaseListAdapter
    private lateinit var historyAdapter: PurchaseSearchAdapter
    /**
     * Holds the pending debounce or search coroutine, so each new keystroke or explicit search can
     * cancel the previous one before starting its own.
     */
    var searchJob: Job? = null
    private lateinit var shelfPk: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_shelf_purchase_search)

        // Without the key no ViewModel can be built, so the activity finishes and returns before
        // any view binding runs.
        shelfPk = intent.getStringExtra("KEY_PK") ?: run {
            finish()
            return
        }
        // A custom factory is needed because the ViewModel takes the key in its constructor;
        // ViewModelProviders reuses an existing instance, so the factory runs only when none
        // exists for this activity.
        shelfPurchaseSearchViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                return ShelfPurchaseSearchViewModel(shelfPk) as T
            }
        }).get(ShelfPurchaseSearchViewModel::class.java)

        // bindAdapter must set the lateinit adapters before setAdapterData reads them; events from
        // bindSubject are delivered through the main-thread scheduler, so they arrive after
        // onCreate has finished.
        bindSubject()
        bindAdapter()
        bindUI()

        setSupportActionBar(app_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        // Observation is attached only while the screen is resumed, and refresh reloads the data
        // each time the user returns here.
        shelfPurchaseSearchViewModel.setModelObserver()
        shelfPurchaseSearchViewModel.refresh()
    }

    override fun onPause() {
        super.onPause()
        shelfPurchaseSearchViewModel.removeModelObserver()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // The home arrow only closes the activity; the call still falls through to super.
            android.R.id.home->finish()
            else -> {

            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun bindSubject(){
        // Every dataChange event re-renders the list; errors are swallowed, so a failing stream
        // just stops updating, and the subscription is disposed through compositeDisposable.
        shelfPurchaseSearchViewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                setAdapterData()
            }, Consumer {
                // errors are ignored
            })
            .disposeBy(compositeDisposable)
    }
    /**
     * Starts from list-visible and hides the rest, then picks a state: results when count > 0 and
     * data is non-empty; otherwise history. With an empty query it shows the history header or a
     * no-history message, and with a query such as "abc" and no hits it shows the no-result
     * message with that text. In every non-result case the history adapter becomes the list
     * adapter, even when the list is hidden.
     */
    private fun setAdapterData(){
        gp_no_data.visibility = View.GONE
        cl_top_area.visibility = View.GONE
        recycler_view_list.visibility = View.VISIBLE
        with(recycler_view_list){
            if (shelfPurchaseSearchViewModel.count > 0 && shelfPurchaseSearchViewModel.data?.isNotEmpty() == true) {
                adapter = searchAdapter
                searchAdapter.setItems(shelfPurchaseSearchViewModel.viewData, shelfPurchaseSearchViewModel.viewMode)
            } else {
                if (et_search.text.isNullOrEmpty()) {
                    if (shelfPurchaseSearchViewModel.historyData.isNotEmpty()) { 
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
                historyAdapter.setItems(shelfPurchaseSearchViewModel.viewData)
                adapter = historyAdapter
            }
        }
        // Forces a full rebind because the adapter may have just been swapped.
        recycler_view_list.adapter?.notifyDataSetChanged()
    }

    private fun bindAdapter(){
        // Both adapters share the ViewModel and route clicks back to onClicked here.
        searchAdapter = PurchaseListAdapter(shelfPurchaseSearchViewModel, this, compositeDisposable)

        historyAdapter = PurchaseSearchAdapter(shelfPurchaseSearchViewModel, this)

        recycler_view_list.layoutManager = LinearLayoutManager(recycler_view_list.context)
        searchAdapter.setMode(Const.LIST_MODE_ITEM)

        // Renders once before any event, so the empty or history state appears immediately.
        setAdapterData()
    }

    private fun bindUI(){
        cl_root.setOnClickListener {
            KeyboardUtil.hideKeyboard(this, null)
        }
        recycler_view_list.setOnTouchListener { _, _ ->
            KeyboardUtil.hideKeyboard(this, null)
            // Returning false lets the touch still reach the list for scrolling and item clicks.
            false
        }

        // Only the IME search action is consumed; other editor actions keep their default
        // handling.
        et_search.setOnEditorActionListener { _, i, _ ->
            if(i == EditorInfo.IME_ACTION_SEARCH){
                doSearchAction()

                true
            }else{
                false
            }
        }
        et_search.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(c: Editable) {
            }
            override fun beforeTextChanged(c: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(c: CharSequence, start: Int, before: Int, count: Int) {

                // Debounce: typing "a" then "ab" within 500 ms cancels the first job, so only
                // search("ab") runs; searches triggered by typing are never added to history.
                searchJob?.cancel()
                searchJob = CoroutineScope(Dispatchers.Main).launch {
                    // wait for typing to settle before searching
                    delay(500)

                    // The text is read from c as it was when this change fired, not from the field
                    // at the end of the delay.
                    if(c.toString().length > 0){
                        btn_clear.visibility = View.VISIBLE
                        shelfPurchaseSearchViewModel.search(c.toString())
                    }else{
                        btn_clear.visibility = View.GONE
                        shelfPurchaseSearchViewModel.cancelSearch()
                    }
                }
            }
        })
        btn_search.setOnClickListener{
            doSearchAction()
        }
        btn_clear.setOnClickListener{
            // Setting the text also fires onTextChanged, which schedules another cancelSearch
            // after the delay.
            et_search.text = "".toEditable()
            shelfPurchaseSearchViewModel.cancelSearch()
        }

        tv_remove_all.setOnClickListener {
            shelfPurchaseSearchViewModel.removeAllHistory()
        }
    }

    private fun doSearchAction(){
        // History is recorded only on an explicit search, using the raw field text.
        shelfPurchaseSearchViewModel.addSearchHistroy(et_search.text.toString())

        // Cancels any pending debounce job so the same query is not searched again 500 ms later.
        searchJob?.cancel()
        searchJob = CoroutineScope(Dispatchers.Main).launch {
            shelfPurchaseSearchViewModel.search(et_search.text.toString())
        }

        KeyboardUtil.hideKeyboard(this, et_search)
    }

    /**
     * Detail clicks open the detail screen with the current filter. Open clicks choose the viewer
     * when downloaded, the meta screen when isMeta, and otherwise start a download.
     */
    override fun onClicked(clicked: ClickListenerType) {
        if(clicked is ClickListenerType.PurchaseDetail){
            PasswordCheckerActivity.moveDetail(this, clicked.purchase.pk, this::class.java.toString(), shelfPurchaseSearchViewModel.purchaseFilter)
        }else if(clicked is ClickListenerType.PurchaseOpen){
            if(clicked.purchase.isDownload){
                PasswordCheckerActivity.openViewer(this, clicked.purchase.pk)
            }else if(clicked.purchase.isMeta){
                PasswordCheckerActivity.moveMeta(this, clicked.purchase.pk,
                        filter = shelfPurchaseSearchViewModel.purchaseFilter, searchText = shelfPurchaseSearchViewModel.search,
                        caller = this::class.java.name)
            }else{
                download(clicked.purchase)
            }
        }else if(clicked is ClickListenerType.HistorySelect){
            // setText triggers the text watcher, so a chosen history entry is searched after the
            // debounce without being recorded again.
            et_search.setText(clicked.title)
            KeyboardUtil.hideKeyboard(this, null)
        }
    }
}

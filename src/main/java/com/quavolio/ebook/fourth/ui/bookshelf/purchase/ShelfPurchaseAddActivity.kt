/*
 * Lets the user search their purchased books, tick some of them and add the ticked ones to one
 * shelf. onCreate links the view model's dataChange stream to the list and to the no-result
 * message. It also debounces typed queries into view model searches and opens the category, filter
 * and sort dialogs, all tagged with the view model's class name. The ticked items live in
 * tempList, which row binding, the select-all box, addCheckList and setPurchaseCount all share.
 * The add button hands tempList to insertPurchaseInShelf, but only if a shelf was loaded from the
 * intent's KEY_PK.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.MiddleMultilineTextView
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.category.PurchaseCategoryDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilterDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSortDialogFragment
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.KeyboardUtil

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_shelf_purchase_add.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShelfPurchaseAddActivity : Yes24Activity(), View.OnClickListener {

    /**
     * Stays null when the intent has no KEY_PK or getShelf finds nothing. In that case the add
     * button's let block is skipped and the screen stays open.
     */
    private var shelf : Shelf? = null
    private var purchaseCount: Int = 0

    /**
     * The current selection. Membership is checked with contains and remove, so it depends on
     * Purchase equality. addCheckList toggles, so an item is never added twice, and select-all
     * replaces the whole list.
     */
    private var tempList: MutableList<Purchase> = ArrayList()

    private lateinit var shelfPurchaseViewModel : ShelfPurchaseViewModel

    /**
     * Holds at most one pending search. Every text change cancels the previous job before starting
     * a new one.
     */
    var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shelf_purchase_add)

        shelfPurchaseViewModel = ViewModelProviders.of(this).get(ShelfPurchaseViewModel::class.java)
        // The shelf key arrives as a string extra. Its lookup result is only used later, when the
        // add button is pressed.
        val shelfPK = intent.getStringExtra("KEY_PK")
        shelfPK?.let {
            shelf = shelfPurchaseViewModel.getShelf(it)
        }

        shelfPurchaseViewModel.categoryName.observe(this,Observer<String>{

            tv_category.text = it
        })

        // Each emission is moved to the main thread before views are touched. The filter button
        // shows as selected whenever Extension.isOrigin reports that the filter differs from its
        // origin state.
        val disposable =  shelfPurchaseViewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { viewModelChange ->
                btn_filter.isSelected = !Extension.isOrigin(shelfPurchaseViewModel.purchaseFilter)

                val data = shelfPurchaseViewModel.data
                // The message appears only when the data is non-null and empty, and it quotes the
                // current search text. Null data hides the message, just as non-empty data does.
                if(data != null && data.size == 0){
                    cl_shelf_purchase_add_no_search_result.visibility = View.VISIBLE
                    tv_shelf_purchase_add_no_search_result.text = "'" + et_add_purchase_search.text + "'에 대한 검색 결과가 없습니다."
                } else{
                    cl_shelf_purchase_add_no_search_result.visibility = View.GONE
                }


                rv_add_purchase_list.adapter?.notifyDataSetChanged()
            }
        // Adds the subscription to compositeDisposable, so the subscription's lifetime follows
        // that container.
        disposable.disposeBy(compositeDisposable)

        /*
      toolbar
       */
        tv_toolbar_title.text = "책 추가"

        v_toolbar_line.visibility = View.GONE

        iv_toolbar_close.setOnClickListener(this)

        /*
        search area
         */

        et_add_purchase_search.addTextChangedListener(object :TextWatcher{

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}


            // This is a debounce. If "abc" is typed quickly, the jobs for "a" and "ab" are
            // cancelled inside delay, and only search("abc") runs, 500 ms after the last
            // keystroke. The clear button's visibility is also updated only after that delay.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchJob?.cancel()
                searchJob = CoroutineScope(Dispatchers.Main).launch {
                    delay(500)
                    if(s.toString().isNotEmpty()){
                        btn_clear.visibility = View.VISIBLE
                    } else {
                        btn_clear.visibility = View.GONE
                    }
                    shelfPurchaseViewModel.search(s.toString())
                }
            }
        })


        et_add_purchase_search.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The search key skips the 500 ms delay and cancels any pending debounced job, so
                // the same query is not searched twice. The clear button's visibility is not
                // updated on this path.
                return if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchJob?.cancel()
                    searchJob = CoroutineScope(Dispatchers.Main).launch {
                        shelfPurchaseViewModel.search(v!!.text.toString())
                    }
                    KeyboardUtil.hideKeyboard(this@ShelfPurchaseAddActivity, et_add_purchase_search)
                    true
                }else{
                    false
                }
            }

        })

        btn_clear.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Setting empty text fires onTextChanged. After the delay, that hides the clear
                // button and runs search("").
                et_add_purchase_search.setText("")
            }

        })

        rv_add_purchase_list.apply {
            if(this is RecyclerView){
                layoutManager = LinearLayoutManager(this.context)
                adapter = ShelfPurchaseAddListAdapter()

                // Returning false lets the list still scroll and receive clicks after the keyboard
                // is hidden.
                setOnTouchListener(object :View.OnTouchListener{
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        //키보드 닫기
                        KeyboardUtil.hideKeyboard(this@ShelfPurchaseAddActivity, null)
                        return false
                    }

                })
            }
        }


        ll_category_area.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val fragment = PurchaseCategoryDialogFragment()
                val bundle = Bundle()
                bundle.putString("KEY_CATEGORY_NO", shelfPurchaseViewModel.categoryNo)
                // The caller key is the view model's class name, the same key the filter and sort
                // dialogs receive.
                bundle.putString("KEY_CALLER", ShelfPurchaseViewModel::class.java.name)

                fragment.arguments = bundle
                fragment.show(supportFragmentManager,fragment.tag)
            }

        })

        btn_filter.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val key = ShelfPurchaseViewModel::class.java.name

                // The dialog gets a copy, so changes it makes to that object do not alter the view
                // model's current filter.
                val fragment = PurchaseFilterDialogFragment.newInstance(key, shelfPurchaseViewModel.purchaseFilter.copy())
                fragment.show(supportFragmentManager, fragment.tag)
            }

        })

        btn_sort.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                val key = ShelfPurchaseViewModel::class.java.name
                val fragment = PurchaseSortDialogFragment.newInstance(key, shelfPurchaseViewModel.purchaseSort.copy())
                fragment.show(supportFragmentManager, fragment.tag)
            }

        })

        cb_select_all.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Checking the box selects every loaded item. If the data is still null, tempList
                // keeps its old contents. Unchecking always empties the selection.
                if(isChecked) {
                    shelfPurchaseViewModel.data?.let {
                        tempList.clear()
                        tempList.addAll(it)
                    }
                }
                else {
                    tempList.clear()
                }
                // The label is refreshed first, then every row is rebound so each row's checkbox
                // matches tempList.
                setPurchaseCount()
                rv_add_purchase_list.adapter?.notifyDataSetChanged()
            }

        })
        btn_add_purchase_selected_list.setOnClickListener(this)

    }

    inner class ShelfPurchaseAddListAdapter() : RecyclerView.Adapter<ShelfPurchaseAddListAdapter.ViewHolder>(){

        inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            val cbShelfPurchaseAddCheck: CheckBox = mView.findViewById(R.id.cb_shelf_purchase_add_check)
            val ivShelfPurchaseAddImage: ImageView = mView.findViewById(R.id.iv_shelf_purchase_add_image)
            val tvShelfPurchaseAddTitle: MiddleMultilineTextView = mView.findViewById(R.id.tv_shelf_purchase_add_title)
            val tvShelfPurchaseAddCount: TextView = mView.findViewById(R.id.tv_shelf_purchase_add_count)
            val ivDownloadStatus: ImageView = mView.findViewById(R.id.iv_download_status)
            val fl_secret : FrameLayout = mView.findViewById(R.id.fl_secret_area)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_shelf_purchase_add,parent,false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            // With no data loaded yet, the list shows no rows.
            return shelfPurchaseViewModel.data?.size?:0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            shelfPurchaseViewModel.data?.let {
                // Null entries are skipped, so nothing is bound for them.
                it[position]?.let {purchase: Purchase ->
                    holder.cbShelfPurchaseAddCheck.isChecked = tempList.contains(purchase)

                    // The row and its checkbox share one toggle, which uses the position captured
                    // at bind time when addCheckList refreshes that row.
                    val listener = View.OnClickListener {
                        addCheckList(purchase, position)
                    }

                    holder.mView.setOnClickListener(listener)
                    holder.cbShelfPurchaseAddCheck.setOnClickListener(listener)

                    Extension.loadCoverImage(holder.ivShelfPurchaseAddImage, purchase)
                    if(purchase.isLock){
                        holder.fl_secret.visibility = View.VISIBLE
                        holder.ivShelfPurchaseAddImage.visibility = View.INVISIBLE

                        // Locked items hide the cover behind the secret overlay and show only the
                        // first character of the title. For example, "Bookshelf" becomes "B...",
                        // and a null title becomes "...".
                        var title = purchase.title.orEmpty().take(1) + "..."
                        holder.tvShelfPurchaseAddTitle.text = title
                    } else {
                        holder.fl_secret.visibility = View.GONE
                        holder.ivShelfPurchaseAddImage.visibility = View.VISIBLE

                        holder.tvShelfPurchaseAddTitle.text = purchase.title
                    }

                    // Meta items show a child count instead of the download icon. Their cover is
                    // replaced by the last-order child's cover, because this load runs after the
                    // one above.
                    if(Extension.isMeta(purchase)){
                        holder.ivDownloadStatus.visibility = View.GONE
                        holder.tvShelfPurchaseAddCount.visibility = View.VISIBLE
                        holder.tvShelfPurchaseAddCount.text = getString(R.string.purchase_detail_count, Extension.getNumberFormat(shelfPurchaseViewModel.getCountOfChildren(purchase)))
                        shelfPurchaseViewModel.getLastOrderChild(purchase)?.let {
                            Extension.loadCoverImage(holder.ivShelfPurchaseAddImage, it)
                        }
                    } else{
                        holder.ivDownloadStatus.visibility = View.VISIBLE
                        holder.tvShelfPurchaseAddCount.visibility = View.GONE
                    }
                    // Set even when the icon is hidden, so the icon's state always follows
                    // isDownload.
                    holder.ivDownloadStatus.isSelected = purchase.isDownload
                }
            }
        }

    }

    override fun onClick(v: View?) {
        when(v){
            iv_toolbar_close -> {
                finish()
            }

            btn_add_purchase_selected_list -> {
                // Does nothing without a shelf. setPurchaseCount disables this button while
                // tempList is empty.
                shelf?.let {
                    shelfPurchaseViewModel.insertPurchaseInShelf(it, tempList)
                    Toast.makeText(this, R.string.ml_alert_013, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    /**
     * A meta item counts as all of its children, and any other item counts as one. For example,
     * one meta item with 3 children plus 2 single books gives 3 + 2 = 5, shown in the button
     * label. With nothing selected, the label asks the user to pick books and the button is
     * disabled.
     */
    private fun setPurchaseCount(){
        val btnAddPurchaseList =  btn_add_purchase_selected_list
        if(tempList.size > 0) {
            var count = 0
            // map is used only for its side effect on count, and its result is discarded.
            tempList.map {
                if(Extension.isMeta(it)){
                    count += shelfPurchaseViewModel.getCountOfChildren(it)
                } else count++

            }
            btnAddPurchaseList.text = "선택한 책 ${Extension.getNumberFormat(count)}권 추가하기"
            btnAddPurchaseList.isEnabled = true
        } else {
            btnAddPurchaseList.text = "추가할 책을 선택해 주세요."
            btnAddPurchaseList.isEnabled = false
        }
    }

    /**
     * Toggles one item, then refreshes the button label and only that row, rather than rebinding
     * the whole list.
     */
    internal fun addCheckList(purchase : Purchase, position: Int){
        if(tempList.contains(purchase)){
            tempList.remove(purchase)
        } else {
            tempList.add(purchase)
        }

        setPurchaseCount()
        rv_add_purchase_list.adapter?.notifyItemChanged(position)
    }
}

/*
 * Shows the stored shelves as a list with a count header and a trailing create-shelf row, and
 * routes taps to the create, edit, purchase-list and password screens. Each emission of the shelf
 * view model's dataChange filters its data by login state, hands the result to ShelfListAdapter
 * and toggles the empty-state view. A login change shows or hides the shelf submenu and then calls
 * modelChanged(ModelChange.shelf) on the shelf view model. Opening a locked shelf is a two-step
 * flow: the tap stores the shelf's pk in shelfPk and starts the password screen with request code
 * 12, and onActivityResult opens that shelf only on RESULT_OK.
 */
package com.quavolio.ebook.fourth.ui.bookshelf

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ViewType
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.Yes24Fragment
import com.quavolio.ebook.fourth.ui.bookshelf.create.ShelfCreateActivity
import com.quavolio.ebook.fourth.ui.bookshelf.edit.ShelfListEditActivity
import com.quavolio.ebook.fourth.ui.bookshelf.purchase.ShelfPurchaseListActivity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.ui.setting.PasswordActivity
import com.quavolio.ebook.fourth.util.Extension
import io.reactivex.android.schedulers.AndroidSchedulers

class ShelfFragment : Yes24Fragment(), View.OnClickListener {

    private lateinit var viewModel: ShelfViewModel
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Pk of the locked shelf last tapped. It is written by the item click listener and read in
     * onActivityResult; the next locked tap overwrites it.
     */
    private var shelfPk : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built with a plain constructor, so each onCreate makes a new instance, while
        // loginViewModel comes from ViewModelProviders and is scoped to this fragment.
        viewModel = ShelfViewModel()
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_shelf_list, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list  = requireView().findViewById<View>(R.id.list)
        // The adapter is only attached when the view with id list is a RecyclerView; the later
        // lookups use the same safe cast and do nothing otherwise.
        if (list is RecyclerView) {
            with(list) {
                layoutManager = LinearLayoutManager(context)
                adapter = ShelfListAdapter()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_spiner_area).visibility = View.GONE
        requireView().findViewById<ImageButton>(R.id.btn_sort).visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.iv_menu_sub_add).setOnClickListener(this)
        requireView().findViewById<View>(R.id.cl_create_shelf).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_menu_sub_edit).setOnClickListener(this)

        // Switches to the main thread because the handler changes views; the subscription is
        // released through the fragment's compositeDisposable.
        viewModel.dataChange.observeOn(AndroidSchedulers.mainThread()).subscribe {
            (requireView().findViewById<View>(R.id.list) as? RecyclerView)?.let {
                it.adapter?.notifyDataSetChanged()
            }

            viewModel.data?.let { data ->
                val showData = data.filter {
                    // With a user logged in every shelf is kept; otherwise only shelves for which
                    // Extension.isLoginedShelf returns false remain. For example, three shelves
                    // with one flagged and no user give showData of two.
                    loginViewModel.loginedUser() != null || Extension.isLoginedShelf(it) == false
                }
                (requireView().findViewById<View>(R.id.list) as? RecyclerView)?.let { list ->
                    list.adapter?.let {
                        (it as? ShelfListAdapter)?.setData(showData)
                        it.notifyDataSetChanged()
                    }
                }
                when {
                    (showData.isNullOrEmpty() == true) -> {
                        requireView().findViewById<ScrollView>(R.id.sc_shelf_empty)?.let {
                            it.visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        requireView().findViewById<ScrollView>(R.id.sc_shelf_empty)?.let {
                            it.visibility = View.GONE
                        }
                    }

                }
            }
        }.disposeBy(compositeDisposable)

        // The error callback is empty, and this subscription is disposed with
        // loginViewModel.disposeBag rather than compositeDisposable.
        loginViewModel.dataChange.subscribe({
            when(loginViewModel.loginedUser()) {
                null -> requireView().findViewById<ConstraintLayout>(R.id.cl_menu_sub_shelf)?.let {
                    it.visibility = View.GONE
                }
                else -> requireView().findViewById<ConstraintLayout>(R.id.cl_menu_sub_shelf)?.let {
                    it.visibility = View.VISIBLE
                }
            }
            // Requests shelf processing again, so the login filter above can be reapplied for the
            // new login state.
            viewModel.modelChanged(ModelChange.shelf)
        }, {

        }).disposeBy(loginViewModel.disposeBag)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the activities this fragment starts.
        viewModel.checkShelfAvailable()
    }

    /**
     * Holds a mixed list of type Any whose runtime types choose the row type: a Pair for the
     * header, Shelf objects for the items and Unit for the footer.
     */
    inner class ShelfListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val listData  = mutableListOf<Any>()

        /**
         * Rebuilds the list as header, shelves, footer, so shelf i sits at position i + 1. Two
         * shelves give four rows, and an empty list still gives two.
         */
        fun setData(data : List<Shelf>) {
            listData.clear()
            // The Pair's second value is the shelf count shown by the header binding.
            listData.add(Pair(ViewType.TYPE_HEADER.ordinal, data.size))
            listData.addAll(data)
            listData.add(Unit)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val vh = when (viewType) {
                ViewType.TYPE_HEADER.ordinal -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.purchase_list_header, parent, false)
                    HeaderViewHolder(view) }
                ViewType.TYPE_FOOTER.ordinal -> {
                    val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_create_shelf, parent, false)
                    FooterVeiwHolder(view) }
                else -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.shelf_list_item, parent, false)
                    ViewHolder(view) }
            }

            return vh
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when(holder) {
                is FooterVeiwHolder -> {
                    // Uses the same login check as the add actions in onClick: logged-out users
                    // get the alert instead of the create screen.
                    holder.mView.setOnClickListener {
                        when(loginViewModel.loginedUser()) {
                            null -> AlertBuilder.showNotLoginedAlertDialog(activity) {}
                            else ->
                                startActivity(Intent(
                                    context,
                                    ShelfCreateActivity::class.java
                                ))
                        }
                    }
                }
                is ViewHolder -> {
                    listData[position].let {
                        when(it) {
                            is Shelf -> {

                                // For a shelf that is not valid, binding stops here and none of
                                // the holder's views are updated.
                                if (!it.isValid) {
                                 return
                                }

                                Extension.setAlpah(holder.shelfImage, it.thumbnailPath)

                                GlideApp.with(holder.mView)
                                    .load(it.thumbnailPath)
                                    .into(holder.shelfImage)
                                holder.shelfName.text = it!!.name
                                holder.shelfPurchaseCount.text = viewModel.getShelfPurchaseCount(it).toString()
                                holder.mView.findViewById<ImageView>(R.id.iv_shelf_lock).visibility = if (it!!.lock) View.VISIBLE else View.GONE


                                with(holder.mView) {
                                    // The click parameter is named _, so it inside this listener
                                    // still refers to the bound Shelf, not the clicked view.
                                    setOnClickListener { _ ->
                                        // 잠긴 책장은 비밀번호 확인 후 onActivityResult에서 이동
                                        if (it.lock) {
                                            shelfPk = it.pk
                                            val intent = Intent(this@ShelfFragment.activity, PasswordActivity::class.java)
                                            // Request code 12 is the value matched in
                                            // onActivityResult to finish opening the locked shelf.
                                            this@ShelfFragment.startActivityForResult(intent, 12)
                                        }
                                        else {
                                            // Unlocked shelves open immediately, with the shelf pk
                                            // passed under KEY_PK.
                                            startActivity(Intent(this@ShelfFragment.context, ShelfPurchaseListActivity::class.java).putExtra("KEY_PK", it.pk))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                is HeaderViewHolder -> {
                    val item =  listData[position]
                    // Only a Pair at this position fills the label; its second element is inserted
                    // as the shelf count.
                    when(item is Pair<*, *>) {
                        true -> {
                            val v = item.second
                            holder.mView.findViewById<TextView>(R.id.tv_header_label).text = "보유한 책장 ${v}개"
                        }

                        else -> {}
                    }
                }
            }
        }


        override fun getItemCount() = listData.size

        override fun getItemViewType(position: Int): Int {
            // Maps by runtime type: Pair gives the header, Unit the footer, and anything else,
            // such as a Shelf, an item row.
            return when(listData[position]) {
                is Pair<*, *> -> ViewType.TYPE_HEADER.ordinal
                is Unit -> ViewType.TYPE_FOOTER.ordinal
                else -> ViewType.TYPE_ITEM.ordinal
            }
        }

        /**
         * Looks up the image, name and count views once when the holder is created, so binding
         * does not search the view tree again.
         */
        inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            val shelfImage: ImageView  = mView.findViewById(R.id.iv_shelf_image)
            val shelfName: TextView  = mView.findViewById(R.id.shelf_name)
            val shelfPurchaseCount: TextView  = mView.findViewById(R.id.shelf_purchase_count)

            override fun toString(): String {
                return super.toString() + " '" + shelfName.text + "'"
            }
        }

        inner class HeaderViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)

        inner class FooterVeiwHolder(val mView: View) : RecyclerView.ViewHolder(mView)
    }

    //책장 추가 navigation
    override fun onClick(v: View?) {
        when {
            // Both the add icon and the create-shelf area require a logged-in user. The edit
            // action below opens without any login check.
            v == requireView().findViewById<ImageView>(R.id.iv_menu_sub_add) || v == requireView().findViewById<View>(R.id.cl_create_shelf) -> {
                when(loginViewModel.loginedUser()) {
                    null -> AlertBuilder.showNotLoginedAlertDialog(activity) {}
                    else ->
                        startActivity(Intent(
                            context,
                            ShelfCreateActivity::class.java
                        ))
                }
            }
            v == requireView().findViewById<ImageView>(R.id.iv_menu_sub_edit) -> {
                startActivity(Intent(context, ShelfListEditActivity::class.java))
            }
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments.
         */
        fun newInstance() = ShelfFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode) {
            // Only the password screen's result is handled, and only RESULT_OK opens the shelf.
            // With any other result, or with shelfPk null, nothing happens.
            12 -> when(resultCode) {
                Activity.RESULT_OK -> shelfPk?.let {
                    startActivity(
                        Intent(
                            context,
                            ShelfPurchaseListActivity::class.java
                        ).putExtra("KEY_PK", it))
                    // Passing 0 for both animations turns off the transition for the newly started
                    // list screen.
                    activity?.overridePendingTransition(0,0)
                }

            }
        }
    }
}

/*
 * Shows an edit screen over a purchase list where the user checks items, then deletes their
 * downloaded files or adds them to a shelf. onCreate reads pk, filter and the default-shelf flag
 * from the launching intent and builds PurchaseEditViewModel from them. It then wires the data
 * subscription, the list adapter and the buttons in that order. The view model's checkList holds
 * the selection, shared by the select-all box, the row checkboxes in PurchaseEditListAdapter and
 * the action buttons. Each dataChange emission is handled on the main thread by redrawing the
 * whole list.
 */
package com.quavolio.ebook.fourth.ui.purchase.edit

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.detail.ShelvesDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilterDialogFragment
import com.quavolio.ebook.fourth.util.Extension

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.purchase_edit_activity.*

class PurchaseEditActivity : Yes24Activity() {
    //region Variables
    lateinit var viewModel: PurchaseEditViewModel
    private lateinit var editAdapter: PurchaseEditListAdapter
    //endregion Variables

    //region LifeCycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.purchase_edit_activity)

        val intent = intent
        if (intent != null) {
            val pk = intent.getStringExtra("KEY_PK")
            val filter = intent.extras?.getParcelable<PurchaseFilter>("KEY_FILTER")
            val isDefaultShelfCaller =
                intent.getBooleanExtra("KEY_IS_DEFAULT_SHELF_CALLER", false)

            // A custom factory is needed because PurchaseEditViewModel takes constructor
            // arguments; ViewModelProviders keeps one instance per activity across configuration
            // changes, so the factory runs only when none exists yet.
            this.viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(aClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return PurchaseEditViewModel(pk, filter, isDefaultShelfCaller) as T
                }
            }).get(PurchaseEditViewModel::class.java)
        } else {
            finish()
        }

        // The subscription touches editAdapter only inside its callback, which is delivered later
        // through the main-thread scheduler, so subscribing before bindAdapter assigns the adapter
        // still works.
        bindSubject()
        bindAdapter()
        bindUI()
    }

    private fun bindSubject() {
        viewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                editAdapter.notifyDataSetChanged()
            }
            .disposeBy(compositeDisposable)
    }

    private fun bindAdapter() {
        editAdapter = PurchaseEditListAdapter(viewModel)
        recycler_view.apply {
            layoutManager = LinearLayoutManager(this@PurchaseEditActivity)
            adapter = editAdapter
        }
    }
    //endregion LifeCycle

    //region UI
    private fun bindUI() {
        // A non-null pk hides the add-to-shelf button, leaving only deletion available.
        if (viewModel.pk != null) {
            btn_add_to_shelf.visibility = View.GONE
        }

        // Checking the box replaces the selection with every item in data, and unchecking empties
        // it; the full redraw makes each row re-read its checked state from checkList.
        cb_all.setOnCheckedChangeListener { _, isChecked ->
            viewModel.checkList.clear()
            if (isChecked)
                viewModel.checkList.addAll(viewModel.data!!)

            editAdapter.notifyDataSetChanged()
        }

        btn_delete_file.setOnClickListener {
            if (viewModel.checkList.isEmpty()) {
                Toast.makeText(
                    this,
                    getString(R.string.no_choice_delete),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // For a meta item its children also count, so a meta item with isDownload false
                // but one downloaded child still counts as downloaded.
                val isDownload = viewModel.checkList.any {
                    (Extension.isMeta(it) && viewModel.getChild(it)?.any { child -> child.isDownload } == true) || it.isDownload
                }

                // deleteDownloadFile runs only from the alert's confirm callback, with the current
                // checkList.
                if (isDownload) AlertBuilder.showDeleteAlertDialog(this) {
                    viewModel.deleteDownloadFile(viewModel.checkList)
                }
                else {
                    Toast.makeText(
                        this,
                        getString(R.string.not_download_delete),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        btn_add_to_shelf.setOnClickListener {
            if (viewModel.checkList.isEmpty()) {
                Toast.makeText(
                    this,
                    getString(R.string.no_choice_add_shelf),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (viewModel.isShelfEmpty()) {
                // When no shelf exists, an alert appears instead of the shelves dialog.
                AlertBuilder.showEmptyShelf(this)
            } else {
                val fragment = ShelvesDialogFragment()
                // The dialog receives the checkList itself as its purchase list.
                fragment.setPurchaseList(viewModel.checkList)
                supportFragmentManager?.let { fragment.show(it, fragment.tag) }
            }
        }

        tv_toolbar_title.apply { text = getString(R.string.edit_all) }

        iv_toolbar_close.setOnClickListener {
            finish()
        }

        btn_filter.setOnClickListener {
            showFilterDialog()
        }
    }
    //endregion UI

    //region FilterDialog
    //필터 다이얼로그 표시
    private fun showFilterDialog() {
        val tag = PurchaseEditViewModel::class.java.name
        // copy() gives the dialog its own filter instance rather than the view model's
        // purchaseFilter object, and the view model's class name is passed as the dialog's tag
        // argument.
        val dialog =
            PurchaseFilterDialogFragment.newInstance(tag, viewModel.purchaseFilter.copy())
        supportFragmentManager?.let { dialog.show(it, dialog.tag) }
    }

    //endregion FilterDialog
}

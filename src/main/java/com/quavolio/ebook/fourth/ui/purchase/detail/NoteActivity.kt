/*
 * Shows the annotations saved for one purchased book (bookmarks, highlights, memos and drawings)
 * as a tabbed, sortable list, with removal of single items or of the whole list. onCreate looks up
 * the purchase from the "KEY_PK" extra, builds an AnnotationViewModel through a factory and
 * subscribes to its dataChange stream. init then wires the tabs, cover images, sort spinner and
 * adapter. Tab clicks and spinner choices change fields on that shared view model and call
 * refresh(), and each dataChange emission pushes getAnnotationViewData() into the adapter.
 * Annotations are synced when the screen opens, and again in onDestroy when auto-sync is on and
 * the book is neither a user book nor free.
 */
package com.quavolio.ebook.fourth.ui.purchase.detail

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.quavolio.ebook.fourth.AnnotationOrder
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.databinding.AnnotationCellBinding
import com.quavolio.ebook.fourth.databinding.NoteActivityBinding
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.adapter.HeaderItem
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.util.isFree
import com.quavolio.ebook.fourth.util.isUserBook
import com.quavolio.ebook.fourth.viewModel.AnnotationViewModel
import com.quavolio.ebook.fourth.viewModel.EbookPackageViewModel
import io.reactivex.android.schedulers.AndroidSchedulers

class NoteActivity : Yes24Activity(), View.OnClickListener {
    private lateinit var adapter: AnnotationAdapter
    private lateinit var tabs: ArrayList<View>
    lateinit var pk: String
    lateinit var purchase: Purchase
    lateinit var annotationViewModel: AnnotationViewModel
    lateinit var ebookId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.let {
            // The string template turns a missing extra into the text "null", so pk is never a
            // null reference.
            pk = "${it.getStringExtra("KEY_PK")}"
        }

        // If no purchase matches pk, the activity finishes before any view, view model or adapter
        // is set up, which is why onDestroy checks whether purchase is initialized.
        val p = Model.purchase.select(pk)
        if (p == null) {
            finish()
            return
        } else {
            purchase = p
        }

        // A custom factory is needed because AnnotationViewModel takes constructor arguments. It
        // starts with DATE order and the BOOKMARK type, which matches tab 0 selected in init.
        annotationViewModel =
                ViewModelProviders.of(this, object : ViewModelProvider.Factory {
                    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                        return AnnotationViewModel(
                                ebookId = "${purchase.ebookId}",
                                order = AnnotationOrder.DATE,
                                annotationType = AnnotationType.BOOKMARK
                        ) as T
                    }

                }).get(AnnotationViewModel::class.java)

        // Each emission replaces the adapter's whole list with the view model's current view data
        // and redraws every row instead of diffing.
        annotationViewModel.dataChange
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    adapter.setItems(annotationViewModel.getAnnotationViewData())
                    adapter.notifyDataSetChanged()
                }.disposeBy(compositeDisposable)

        // The binding gives the layout the purchase. Setting the lifecycle owner lets
        // lifecycle-aware values in the layout update.
        DataBindingUtil.setContentView<NoteActivityBinding>(this, R.layout.note_activity).apply {
            purchase = this@NoteActivity.purchase
            lifecycleOwner = this@NoteActivity
        }

        init()
    }

    private fun init() {
        // The order of the tabs in this list fixes the indexes that selectTab compares against: 0
        // bookmark, 1 highlight, 2 memo, 3 drawing. onClick must pass the same indexes.
        tabs = arrayListOf()
        tabs.add(findViewById(R.id.fl_bookmark))
        tabs.add(findViewById(R.id.fl_highlight))
        tabs.add(findViewById(R.id.fl_memo))
        tabs.add(findViewById(R.id.fl_drawing))

        for (view in tabs) {
            view.setOnClickListener(this)
        }

        // This first selection also triggers the first refresh of the view model.
        selectTab(0, AnnotationType.BOOKMARK)

        GlideApp.with(this@NoteActivity)
                .load(purchase.thumbnailUrl)
                .into(findViewById<ImageView>(R.id.iv_meta_cover))

        // A second load decodes the same thumbnail at 30 by 30 pixels and sets it as the
        // background of cover_background once it is ready.
        GlideApp.with(this@NoteActivity)
                .load(purchase.thumbnailUrl)
                .into(object : SimpleTarget<Drawable>(30, 30) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        setCoverBackground(resource)
                    }
                })

        findViewById<TextView>(R.id.tv_toolbar_title).apply {
            text = getString(R.string.scrap_note)
        }

        findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener(this)

        bindSpinnerItem()

        findViewById<Button>(R.id.btn_remove_all).setOnClickListener {
            // When the view model has no data, the button does nothing and no dialog is shown.
            if (annotationViewModel.data.isNullOrEmpty()) {
                return@setOnClickListener
            }

            // The dialog message depends on the first item's type, or 0 when there is no first
            // item. Here getAnnotationMsgRes gets true, while the per-item remove button in
            // AnnotationViewHolder passes false.
            val annotationType = annotationViewModel.data?.get(0)?.type ?: 0
            val stringId = Util.getAnnotationMsgRes(annotationType, true)
            AlertBuilder.showAlertDialog(this@NoteActivity, stringId) { result ->
                if (result) {
                    annotationViewModel.removeAll()
                }
            }
        }

        adapter = AnnotationAdapter(annotationViewModel = annotationViewModel)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // Sync on open: both the result and any error are ignored, and nothing runs when
        // ebookPackageInterface is null.
        EbookPackageViewModel.ebookPackageInterface?.syncAnnotation(purchase.pk, false)?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ }, { })
                ?.disposeBy(compositeDisposable)
    }

    private fun bindSpinnerItem() {
        val scrapNoteSort = resources.getStringArray(R.array.annotation_order)
        val adapter = ArrayAdapter(this, R.layout.spinner_list_item, scrapNoteSort)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

        findViewById<Spinner>(R.id.sp_order).apply {
            this.adapter = adapter
        }

        // The saved sort index is restored before the listener is attached.
        findViewById<Spinner>(R.id.sp_order).setSelection(PreferenceManager.getInt("KEY_NOTE_SORT", 0))
        findViewById<Spinner>(R.id.sp_order).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                //nothing
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 maps to DATE and 1 to PAGE. Any other position leaves the order
                // unchanged, but it is still saved and still triggers a refresh.
                when (position) {
                    0 -> annotationViewModel.order = AnnotationOrder.DATE
                    1 -> annotationViewModel.order = AnnotationOrder.PAGE
                }

                PreferenceManager.setInt("KEY_NOTE_SORT", position)
                annotationViewModel.refresh()
            }
        }
    }

    /**
     * The data list mixes HeaderItem and Annotation objects. Each element's class decides its view
     * type, and that type decides which holder is created and bound.
     */
    inner class AnnotationAdapter(private val annotationViewModel: AnnotationViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var data: List<Any> = emptyList()

        fun setItems(items: List<Any>) {
            this.data = items
        }

        override fun getItemViewType(position: Int): Int {
            return if (data[position] is HeaderItem) {
                Const.HEADER
            } else {
                Const.LIST_MODE_ITEM
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == Const.HEADER) {
                HeaderViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.annotation_list_header, parent, false))
            } else {
                AnnotationViewHolder(
                        DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.annotation_cell, parent, false),
                        annotationViewModel)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is HeaderViewHolder) {
                // These casts are valid because getItemViewType returns HEADER only for HeaderItem
                // elements, so every other holder gets an Annotation.
                holder.bind(data[position] as HeaderItem)
            } else if (holder is AnnotationViewHolder) {
                // The contents type is passed as text. If contentsType is null, the template
                // yields "null".
                holder.bind(data[position] as Annotation, "${purchase.contentsType}")
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val headerTitle: TextView = itemView.findViewById(R.id.tv_header_label)

        fun bind(headerItem: HeaderItem) {
            // The header count is formatted into the annotation_count string resource.
            headerTitle.text = itemView.context.getString(R.string.annotation_count, headerItem.count)
        }
    }

    class AnnotationViewHolder(
            private val binding: AnnotationCellBinding,
            val annotationViewModel: AnnotationViewModel
    ) : RecyclerView.ViewHolder(binding.root) {
        private val remove: ImageButton = binding.root.findViewById(R.id.ib_remove)

        fun bind(item: Annotation, type: String) {
            binding.annotation = item
            binding.contentsType = type

            // The listener is replaced on every bind, so a recycled holder always removes the item
            // it currently shows, and only after the user confirms.
            remove.setOnClickListener {
                val stringId = Util.getAnnotationMsgRes(item.type, false)
                AlertBuilder.showAlertDialog(it.context, stringId) { result ->
                    if (result) {
                        annotationViewModel.remove(item.annotationId)
                    }
                }
            }
        }
    }

    fun setCoverBackground(resource: Drawable) {
        findViewById<View>(R.id.cover_background).background = resource
    }


    /**
     * One handler serves the four tabs and the toolbar back button. Any other id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_bookmark -> {
                selectTab(0, AnnotationType.BOOKMARK)
            }
            R.id.fl_highlight -> {
                selectTab(1, AnnotationType.HIGHLIGHT)
            }
            R.id.fl_memo -> {
                selectTab(2, AnnotationType.MEMO)
            }
            R.id.fl_drawing -> {
                // The drawing tab maps to the UNIDOCS_PDF annotation type.
                selectTab(3, AnnotationType.UNIDOCS_PDF)
            }
            R.id.iv_toolbar_back -> {
                finish()
            }
        }
    }

    /**
     * Exactly one tab is marked selected. The view model then switches to the chosen type and
     * reloads, and its dataChange emission refreshes the list.
     */
    private fun selectTab(sel: Int, annotationType: AnnotationType) {
        for ((i, item) in tabs.withIndex()) {
            item.isSelected = i == sel
        }

        annotationViewModel.annotationType = annotationType
        annotationViewModel.refresh()
    }

    override fun onDestroy() {
        // Auto-sync defaults to on when the preference was never stored.
        val syncAutoOn = PreferenceManager.getBoolean("KEY_SYNC_AUTO", true)
        // purchase stays unset when the book was not found in onCreate
        if (syncAutoOn && ::purchase.isInitialized && !purchase.isUserBook && !purchase.isFree) {
            // This sync is added to BravoApp.disposeBag rather than this activity's
            // compositeDisposable. Errors are only logged.
            EbookPackageViewModel.ebookPackageInterface?.syncAnnotation(purchase.pk, false)?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ }, {
                        Log.i(it.message.toString())
                    })?.disposeBy(BravoApp.disposeBag)
        }

        super.onDestroy()
    }
}

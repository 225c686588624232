/*
 * Shows the purchases that are currently being read. They appear either as a vertical list with a
 * header row or as a horizontal card strip, and the user can switch between the two. The
 * activity-scoped PurchaseReadingViewModel supplies the data, sends change events through
 * dataChange and stores the chosen view mode. onViewCreated first subscribes to those events, then
 * builds the adapter from the saved mode, then wires the buttons; bindUI calls setViewMode, which
 * saves the mode and builds the adapter a second time. Item clicks come back through onClicked and
 * open a detail sheet, the viewer or a download.
 */
package com.quavolio.ebook.fourth.ui.purchase.reading

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.Yes24Fragment
import com.quavolio.ebook.fourth.ui.purchase.PurchaseViewModel
import com.quavolio.ebook.fourth.ui.purchase.adapter.PurchaseHorizontalAdapter
import com.quavolio.ebook.fourth.ui.purchase.adapter.PurchaseListAdapter
import com.quavolio.ebook.fourth.ui.purchase.snapHelper.OnSnapPositionChangeListener
import com.quavolio.ebook.fourth.ui.purchase.snapHelper.SnapOnScrollListener
import com.quavolio.ebook.fourth.util.Util
import io.reactivex.android.schedulers.AndroidSchedulers

class PurchaseReadingFragment : Yes24Fragment(), ItemOnClickListener,
    OnSnapPositionChangeListener {

    lateinit var viewModel: PurchaseReadingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model comes from the activity's scope, so other fragments of the same activity
        // get the same instance. It must be set here, before any view callback reads it.
        viewModel = ViewModelProviders.of(requireActivity())[PurchaseReadingViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.purchase_reading_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three steps call requireView(), so they can run only after the layout is inflated.
        bindSubject()
        bindAdapter(viewModel.geReadingViewModePref())
        bindUI()
    }


    private fun bindSubject() {
        // Each event is handled on the main thread because the handler touches views. The handler
        // reads the view model's current data rather than the event value, and the subscription
        // ends with compositeDisposable.
        viewModel.dataChange.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val data = viewModel.data

                // A null list counts as empty, so the empty view also shows before any data has
                // loaded.
                if (data.isNullOrEmpty()) requireView().findViewById<View>(R.id.reading_empty_view).visibility =
                    View.VISIBLE
                else requireView().findViewById<View>(R.id.reading_empty_view).visibility =
                    View.GONE

                setAdapterData()
            }
            .disposeBy(compositeDisposable)
    }

    /**
     * The two adapters take different sources. The horizontal adapter gets the raw purchase list
     * and is skipped while that list is null. The list adapter gets viewData, which has a header
     * entry in front. In both cases the whole adapter is then redrawn.
     */
    private fun setAdapterData() {
        pAdapter?.let {
            if (it is PurchaseHorizontalAdapter) {
                /**  첫번째 보기 화면   */
                viewModel.data?.let { data ->
                    it.setItems(data)
                }

            } else if (it is PurchaseListAdapter) {
                /**  두번째 보기 화면   */
                it.setItems(viewModel.viewData, Const.LIST_MODE_ITEM)
            }
            it.notifyDataSetChanged()
        }

    }

    lateinit var pAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
    lateinit var snapHelper: SnapHelper

    /**
     * Any adapterType other than LIST_MODE_ITEM falls through to card mode. Each call replaces
     * pAdapter with a new adapter and shows only the matching RecyclerView.
     */
    private fun bindAdapter(adapterType: Int) {

        if (adapterType == Const.LIST_MODE_ITEM) {
            // 기본 상태 값
            requireView().findViewById<RecyclerView>(R.id.horizontal_recycler_view).visibility =
                View.GONE

            /**  목록 보기  */
            pAdapter = PurchaseListAdapter(
                viewModel as PurchaseListAdapter.PurchaseListInterface,
                this,
                compositeDisposable
            )
            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
            with(requireView().findViewById<RecyclerView>(R.id.recycler_view)) {
                layoutManager = LinearLayoutManager(context)
                adapter = pAdapter
            }
        } else {

            requireView().findViewById<RecyclerView>(R.id.horizontal_recycler_view).visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE

            /**  크게 보기  */
            pAdapter = PurchaseHorizontalAdapter(
                viewModel as PurchaseViewModel,
                this,
                compositeDisposable
            )
            with(requireView().findViewById<RecyclerView>(R.id.horizontal_recycler_view)) {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = pAdapter

                // In portrait the strip is a snapping carousel with no minimum height. In
                // landscape it does not snap and has a minimum height of 416 dp converted to
                // pixels.
                if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    minimumHeight = 0
                    // attachToRecyclerView installs the helper as onFlingListener and throws if
                    // one is already set. This check stops a repeated bindAdapter call on the same
                    // view from attaching a second helper and a second scroll listener.
                    if (onFlingListener == null) {
                        snapHelper = LinearSnapHelper()
                        snapHelper.attachToRecyclerView(this)
                        addOnScrollListener(
                            SnapOnScrollListener(
                                snapHelper,
                                SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL,
                                this@PurchaseReadingFragment
                            )
                        )
                    }
                } else {
                    minimumHeight = Util.convertDpToPx(416)
                }
            }


        }
        // Fills the new adapter at once with what the view model already holds, instead of waiting
        // for the next dataChange event.
        setAdapterData()
    }

    /**
     * Only LIST_MODE_ITEM and THUMB_1_MODE_ITEM change which button is highlighted. Any other
     * value leaves the buttons as they are, but it is still saved and shown in card mode.
     */
    private fun setViewMode(mode: Int) {
        if (mode == Const.LIST_MODE_ITEM) {
            requireView().findViewById<ImageButton>(R.id.btn_list_view_mode).isSelected = true
            requireView().findViewById<ImageButton>(R.id.btn_big_view_mode).isSelected = false
        } else if (mode == Const.THUMB_1_MODE_ITEM) {
            requireView().findViewById<ImageButton>(R.id.btn_list_view_mode).isSelected = false
            requireView().findViewById<ImageButton>(R.id.btn_big_view_mode).isSelected = true
        }
        setListViewMode(mode)
    }

    private fun setListViewMode(mode: Int) {
        viewModel.setReadingViewModePref(mode)
        bindAdapter(mode)
    }


    private fun bindUI() {

        setViewMode(viewModel.viewMode)

        requireView().findViewById<ImageButton>(R.id.btn_big_view_mode).setOnClickListener {
            setViewMode(Const.THUMB_1_MODE_ITEM)
        }
        requireView().findViewById<ImageButton>(R.id.btn_list_view_mode).setOnClickListener {
            setViewMode(Const.LIST_MODE_ITEM)
        }

        requireView().findViewById<Button>(R.id.btn_move_all_purchase)
            .setOnClickListener {
                // The value is sent through the activity-scoped view model, so it reaches
                // subscribers of moveViewPagerSubject outside this fragment.
                viewModel.moveViewPagerSubject.onNext(2)
            }
    }

    /**
     * The adapters call this because they receive this fragment as their listener. Click types
     * other than these two are ignored.
     */
    override fun onClicked(clicked: ClickListenerType) {
        when (clicked) {
            is ClickListenerType.PurchaseDetail -> {
                val readingDetail =
                    ReadingDetailDialogFragment.newInstance(clicked.purchase.pk)
                activity?.let {
                    it.supportFragmentManager?.let { fm ->
                        readingDetail.show(fm, readingDetail.tag)
                    }
                }
            }
            is ClickListenerType.PurchaseOpen -> {
                // A downloaded book opens in the viewer through PasswordCheckerActivity. Otherwise
                // the host activity starts the download, and the cast throws if that activity is
                // not a Yes24Activity.
                if (clicked.purchase.isDownload) {
                    PasswordCheckerActivity.openViewer(context, clicked.purchase.pk)
                } else {
                    (activity as Yes24Activity).download(clicked.purchase)
                }

            }
            else -> {}
        }
    }

    override fun onSnapPositionChange(position: Int) {

    }


}

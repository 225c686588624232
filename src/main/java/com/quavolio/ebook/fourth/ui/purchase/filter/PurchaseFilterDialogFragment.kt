/*
 * Shows a bottom-sheet dialog for picking purchase-list filter options in four groups (order,
 * download, view and contents), and publishes the chosen filter. newInstance packs a caller tag
 * and a PurchaseFilter into the fragment arguments, and onCreate reads them back. onViewCreated
 * routes every button to onClick and paints the starting selection. Each option click changes one
 * field of the held filter and repaints that field's button group. Apply sends the caller tag and
 * filter on the companion's shared subject and then dismisses, while close dismisses without
 * sending anything.
 */
package com.quavolio.ebook.fourth.ui.purchase.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24BottomSheetDialogFragment

import io.reactivex.subjects.PublishSubject

class PurchaseFilterDialogFragment : Yes24BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Because the subject lives in the companion, every dialog instance and every subscriber share
     * it. The caller tag is the only part of an emission that tells which opener it belongs to.
     */
    companion object {
        /**
         * Bundle keys used by newInstance to write the arguments and by onCreate to read them
         * back.
         */
        private const val KEY_CALLER: String = "KEY_CALLER"
        private const val KEY_FILTER: String = "KEY_FILTER"

        // Emits the caller tag together with the chosen filter when "apply" is pressed
        val filterSubject: PublishSubject<Pair<String?, PurchaseFilter>> =
            PublishSubject.create()

        /**
         * Passes caller and filter through arguments rather than fields, so the framework can
         * restore them when it recreates the fragment.
         */
        fun newInstance(
            caller: String,
            filter: PurchaseFilter
        ): PurchaseFilterDialogFragment {
            val fragment = PurchaseFilterDialogFragment()
            val bundle = Bundle()
            bundle.putString(KEY_CALLER, caller)
            bundle.putParcelable(KEY_FILTER, filter)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Nullable because Bundle.getString can return null. It is sent as-is in the emitted Pair.
     */
    var caller: String? = null

    /**
     * Stays null when arguments are missing. While it is null, onViewCreated paints no selection
     * and onClick ignores every click.
     */
    var filter: PurchaseFilter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments there is nothing to edit, so the dialog dismisses itself at once.
        arguments?.let {
            caller = it.getString(KEY_CALLER)
            filter = it.getParcelable(KEY_FILTER)
        } ?: run {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.purchase_filter, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title comes from a resource so it follows the app's locale.
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text =
            getString(R.string.filter)

        // All option buttons, apply and close share this one listener; onClick tells them apart by
        // view id.
        requireView().findViewById<Button>(R.id.btn_order_all).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_order_buy).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_order_rent).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_oreder_bookclub).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_download_all).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_download).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_not_download).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_view_series).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_view_normal).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_contents_all).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_contents_epub).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_contents_pdf).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_contents_comic).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_contents_audio).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_apply).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener(this)

        // Listeners are attached before this point, and painting here makes the buttons show the
        // filter the dialog was opened with.
        filter?.let {
            initOrderType(it)
            initDownloadType(it)
            initViewType(it)
            initContentsType(it)
        }
    }

    /**
     * For each option button, the branch sets one field and repaints only that group. For example,
     * tapping btn_order_rent sets orderType to RENT, and initOrderType clears all four order
     * buttons and then selects rent, leaving the other groups as they were.
     */
    override fun onClick(view: View?) {
        filter?.let {
            when (view?.id) {
                R.id.btn_order_all -> {
                    it.orderType = OrderType.ALL
                    initOrderType(it)
                }
                R.id.btn_order_buy -> {
                    it.orderType = OrderType.BUY
                    initOrderType(it)
                }
                R.id.btn_order_rent -> {
                    it.orderType = OrderType.RENT
                    initOrderType(it)
                }
                R.id.btn_oreder_bookclub -> {
                    it.orderType = OrderType.BOOKCLUB
                    initOrderType(it)
                }
                R.id.btn_download_all -> {
                    it.downloadType = DownloadType.ALL
                    initDownloadType(it)
                }
                R.id.btn_download -> {
                    it.downloadType = DownloadType.DOWNLOAD
                    initDownloadType(it)
                }
                R.id.btn_not_download -> {
                    it.downloadType = DownloadType.NOT_DOWNLOAD
                    initDownloadType(it)
                }
                R.id.btn_view_series -> {
                    it.viewType = ViewType.SERIES
                    initViewType(it)
                }
                R.id.btn_view_normal -> {
                    it.viewType = ViewType.NORMAL
                    initViewType(it)
                }
                R.id.btn_contents_all -> {
                    it.contentsType = ContentsType.ALL
                    initContentsType(it)
                }
                R.id.btn_contents_epub -> {
                    it.contentsType = ContentsType.EPUB
                    initContentsType(it)
                }
                R.id.btn_contents_pdf -> {
                    it.contentsType = ContentsType.PDF
                    initContentsType(it)
                }
                R.id.btn_contents_comic -> {
                    it.contentsType = ContentsType.COMIC
                    initContentsType(it)
                }
                R.id.btn_contents_audio -> {
                    it.contentsType = ContentsType.AUDIO
                    initContentsType(it)
                }
                // The emission happens before dismiss, so subscribers get the filter with all the
                // edits made while the dialog was open.
                R.id.btn_apply -> {
                    filterSubject.onNext(Pair(caller, it))
                    dismiss()
                }
                // Closing sends nothing on filterSubject, so subscribers never see edits made
                // before close.
                R.id.iv_toolbar_close -> {
                    dismiss()
                }
            }
        }
    }

    /**
     * Each init method clears every button in its group and then selects the one that matches the
     * field. This keeps at most one button per group in the selected state. The same method serves
     * both the first paint and every later click.
     */
    private fun initOrderType(filter: PurchaseFilter) {
        requireView().findViewById<Button>(R.id.btn_order_all).isSelected = false
        requireView().findViewById<Button>(R.id.btn_order_buy).isSelected = false
        requireView().findViewById<Button>(R.id.btn_order_rent).isSelected = false
        requireView().findViewById<Button>(R.id.btn_oreder_bookclub).isSelected = false

        // The branches map enum values to button ids. Adding an OrderType value needs a new
        // button, a branch here and a branch in onClick.
        when (filter.orderType) {
            OrderType.ALL -> {
                requireView().findViewById<Button>(R.id.btn_order_all).isSelected = true
            }
            OrderType.BUY -> {
                requireView().findViewById<Button>(R.id.btn_order_buy).isSelected = true
            }
            OrderType.RENT -> {
                requireView().findViewById<Button>(R.id.btn_order_rent).isSelected = true
            }
            OrderType.BOOKCLUB -> {
                requireView().findViewById<Button>(R.id.btn_oreder_bookclub).isSelected = true
            }
        }
    }

    private fun initDownloadType(filter: PurchaseFilter) {
        requireView().findViewById<Button>(R.id.btn_download_all).isSelected = false
        requireView().findViewById<Button>(R.id.btn_download).isSelected = false
        requireView().findViewById<Button>(R.id.btn_not_download).isSelected = false

        // Handles the same clear-then-select step for the three download buttons.
        when (filter.downloadType) {
            DownloadType.ALL -> {
                requireView().findViewById<Button>(R.id.btn_download_all).isSelected = true
            }
            DownloadType.DOWNLOAD -> {
                requireView().findViewById<Button>(R.id.btn_download).isSelected = true
            }
            DownloadType.NOT_DOWNLOAD -> {
                requireView().findViewById<Button>(R.id.btn_not_download).isSelected = true
            }
        }
    }

    private fun initViewType(filter: PurchaseFilter) {
        requireView().findViewById<Button>(R.id.btn_view_series).isSelected = false
        requireView().findViewById<Button>(R.id.btn_view_normal).isSelected = false

        // The view group has only two buttons, so selecting one always shows the other as
        // unselected.
        when (filter.viewType) {
            ViewType.SERIES -> {
                requireView().findViewById<Button>(R.id.btn_view_series).isSelected = true
            }
            ViewType.NORMAL -> {
                requireView().findViewById<Button>(R.id.btn_view_normal).isSelected = true
            }
        }
    }

    private fun initContentsType(filter: PurchaseFilter) {
        requireView().findViewById<Button>(R.id.btn_contents_all).isSelected = false
        requireView().findViewById<Button>(R.id.btn_contents_epub).isSelected = false
        requireView().findViewById<Button>(R.id.btn_contents_pdf).isSelected = false
        requireView().findViewById<Button>(R.id.btn_contents_comic).isSelected = false
        requireView().findViewById<Button>(R.id.btn_contents_audio).isSelected = false

        // The branches are matched by enum value, not by position, so putting COMIC before PDF
        // here does not change which button lights up.
        when (filter.contentsType) {
            ContentsType.ALL -> {
                requireView().findViewById<Button>(R.id.btn_contents_all).isSelected = true
            }
            ContentsType.EPUB -> {
                requireView().findViewById<Button>(R.id.btn_contents_epub).isSelected = true
            }
            ContentsType.COMIC -> {
                requireView().findViewById<Button>(R.id.btn_contents_comic).isSelected = true
            }
            ContentsType.PDF -> {
                requireView().findViewById<Button>(R.id.btn_contents_pdf).isSelected = true
            }
            ContentsType.AUDIO -> {
                requireView().findViewById<Button>(R.id.btn_contents_audio).isSelected = true
            }
        }
    }
}

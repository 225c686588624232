/*
 * Shows a font picker inside a half-height viewer panel. Tapping a row publishes the chosen Font
 * on a shared subject, and a row's download icon fetches or deletes that font's file. onCreate
 * reads the current family from the arguments, gets the activity-scoped EpubViewModel and a
 * fragment-scoped FontViewModel, and rebinds the whole list whenever the font model reports a data
 * change. FontListAdapter reads its rows directly from fontViewModel.data and picks a header or
 * item layout from each entry's viewType. Each bound item row also subscribes to
 * DownloadManager.downloadSubject to show progress and allow cancelling, and those subscriptions
 * are held in compositeDisposable.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.style

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.UserFileType
import com.quavolio.ebook.fourth.ViewType
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.FontPosType
import com.quavolio.ebook.fourth.db.data.Font
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadStatus
import com.quavolio.ebook.fourth.ui.setting.FontViewModel
import com.quavolio.ebook.fourth.ui.setting.UserFileAddActivity
import com.quavolio.ebook.fourth.ui.setting.ViewPagerInfoActivity
import com.quavolio.ebook.fourth.ui.viewer.ViewerHalfBottomFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel
import com.quavolio.ebook.fourth.util.finish
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class EpubFontDialogFragment: ViewerHalfBottomFragment() {

    companion object{
        /**
         * Lives in the companion object, so every instance and every subscriber elsewhere share
         * one stream of selected fonts. Being a PublishSubject, it delivers a selection only to
         * subscribers present at that moment and does not replay earlier ones.
         */
        val fontSubject = PublishSubject.create<Font>()
        /**
         * The family string is stored in the arguments bundle under Const.KEY_FONT_FAMILY, which
         * is the only place onCreate reads it from, so it survives fragment recreation.
         */
        fun newInstance(fontFamily :String): EpubFontDialogFragment {
            val instance = EpubFontDialogFragment()
            val args = Bundle()
            args.putString(Const.KEY_FONT_FAMILY, fontFamily)
            instance.arguments = args
            return instance
        }
    }

    /**
     * The family currently applied. Item binding compares each row's font.fontFamily with it to
     * draw the check mark, and a tap on a row replaces it.
     */
    lateinit var fontFamily:String
    lateinit var fontViewModel : FontViewModel
    private var rootView : View? = null
    lateinit var viewModel: EpubViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments are null, the panel ends through finish(). If the arguments exist but
        // lack the key, the !! throws instead.
        arguments?.let {
            val fontFamily = it.getString(Const.KEY_FONT_FAMILY)
            this.fontFamily = fontFamily!!
        } ?: finish()
        // Scoped to the activity, so this is the same EpubViewModel instance that other fragments
        // of that activity receive.
        viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)
        // A custom factory is needed because FontViewModel is built with a constructor argument
        // (true), which the default factory cannot supply. The model is scoped to this fragment.
        fontViewModel =
            ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                return FontViewModel(true) as T
            }
        }).get(FontViewModel::class.java)

        // Each dataChange emission rebinds every row on the main thread. The error callback is
        // empty, so an error ends this subscription without any visible effect.
        fontViewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                requireView().findViewById<RecyclerView>(R.id.rc_font_list).adapter?.notifyDataSetChanged()
            }, {

            }).disposeBy(compositeDisposable)
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.epub_font_fragment, null)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
            finish()
        }

        requireView().findViewById<TextView>(R.id.tv_toolbar_title).apply{
            text = getString(R.string.font_family)
        }

        if (requireView().findViewById<RecyclerView>(R.id.rc_font_list) is RecyclerView) {
            with(requireView().findViewById<RecyclerView>(R.id.rc_font_list)) {
                layoutManager = LinearLayoutManager(context)
                // The adapter holds no copy of the data. Every count and bind reads
                // fontViewModel.data at that moment, so a notifyDataSetChanged is enough to show
                // new contents.
                adapter = FontListAdapter()
            }
        }
    }

    /**
     * Binds header and font rows from fontViewModel.data and wires the row clicks to selection,
     * download, delete and cancel actions.
     */
    inner class FontListAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var holder:RecyclerView.ViewHolder? = null
            // getItemViewType returns enum ordinals, so the comparison is also made against the
            // ordinal.
            if (viewType == ViewType.TYPE_HEADER.ordinal) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_font_header, parent, false)
                holder = HeaderViewHolder(view)
            }else{
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_font, parent, false)
                holder = ItemViewHolder(view)
            }
            return holder!!
        }

        override fun getItemCount(): Int {
            // A null data list yields zero rows rather than an error.
            return fontViewModel.data?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item: FontViewModel.FontListData? = fontViewModel.data?.get(position)

            if (item != null) {
                if (holder is HeaderViewHolder) {
                    // A header at index 0 shows the default section. A header at any other index
                    // shows the user section with its info and add buttons. For example, in a list
                    // [header, font, font, header, font], the header at index 3 gets the user
                    // section.
                    if(position != 0){
                        with(holder){
                            mView.findViewById<LinearLayout>(R.id.ll_font_header_default).visibility = View.GONE
                            mView.findViewById<LinearLayout>(R.id.ll_font_header_user).visibility =View.VISIBLE

                            mView.findViewById<ImageView>(R.id.iv_user_file_add_info).setOnClickListener {
                                startActivity(
                                    Intent(
                                        context,
                                        ViewPagerInfoActivity::class.java
                                    ).apply {
                                        // Passes the string-array resource id itself, not its
                                        // contents, for the info screen to load.
                                        putExtra("KEY_VIEWPAGER_INFO", R.array.viewpager_font_info)
                                    }
                                )
                            }
                            //사용자 글꼴 추가
                            mView.findViewById<TextView>(R.id.tv_user_font_add).setOnClickListener {
                                startActivity(Intent(context, UserFileAddActivity::class.java).apply{
                                    putExtra("KEY_USER_FILE_TYPE", UserFileType.FONT)
                                })
                            }
                        }

                    }else{
                        with(holder){
                            mView.findViewById<LinearLayout>(R.id.ll_font_header_default).visibility = View.VISIBLE
                            mView.findViewById<LinearLayout>(R.id.ll_font_header_user).visibility =View.GONE
                        }
                    }
                } else if (holder is ItemViewHolder) {
                    // A row whose font is null is left unbound, so a recycled view keeps whatever
                    // the previous binding drew.
                    item.font?.let { font ->

                        with(holder) {
                            mView.findViewById<TextView>(R.id.tv_font_list).apply {
                                text = font?.fontName
                            }

                            mView.findViewById<ImageView>(R.id.iv_font_download).apply {
                                // The download icon is disabled only when the font's fontPosType
                                // equals the INAPP ordinal.
                                isEnabled =
                                    font == null || font.fontPosType != FontPosType.INAPP.ordinal // 앱 내장 글꼴은 다운로드 버튼 비활성
                                // A non-empty path marks the icon selected. That selected state
                                // later decides whether the icon deletes or downloads.
                                isSelected = font.path?.isNotEmpty() == true //path값을 확인하여 다운로드 했는지 확인
                            }

                            // Reset to hidden on every bind. It becomes visible again only when a
                            // DOWNLOADING event arrives for this row.
                            mView.findViewById<Group>(R.id.group_font_downloading).apply {
                                visibility = View.GONE
                            }

                            // The row matching the applied family shows the check mark and hides
                            // the download icon. Every other row shows the icon instead.
                            if (font.fontFamily == fontFamily) {  //현재 폰트 체크여부
                                mView.findViewById<TextView>(R.id.tv_font_list).apply {
                                    isSelected = true
                                }
                                mView.findViewById<ImageView>(R.id.iv_font_check).apply {
                                    visibility = View.VISIBLE
                                }
                                mView.findViewById<ImageView>(R.id.iv_font_download).apply {
                                    visibility = View.GONE
                                }
                            } else {
                                mView.findViewById<TextView>(R.id.tv_font_list).apply {
                                    isSelected = false
                                }
                                mView.findViewById<ImageView>(R.id.iv_font_check).apply {
                                    visibility = View.GONE
                                }
                                mView.findViewById<ImageView>(R.id.iv_font_download).apply {
                                    visibility = View.VISIBLE
                                }
                            }

                            //글꼴적용
                            mView.setOnClickListener {
                                Log.e(">>>>","font name = ${font.fontName} path = ${font.path} family - ${font.fontFamily} type - ${font.fontPosType} url - ${font.url}")
                                // A font that is not in-app is applied only if its file has a
                                // path. For example, tapping a downloadable font whose path is
                                // null or empty does nothing. Otherwise the new family is stored,
                                // published, and all rows are rebound so the check mark moves to
                                // this row.
                                if(font.fontPosType!= FontPosType.INAPP.type) {
                                    if(font.path.isNullOrEmpty()){
                                        return@setOnClickListener
                                    }
                                }
                                fontFamily = font.fontFamily
                                fontSubject.onNext(font)
                                notifyDataSetChanged()
                            }

                            // A selected (already downloaded) icon deletes the file. Otherwise the
                            // download runs only after the host activity's network check passes.
                            // The cast assumes that host activity type.
                            mView.findViewById<ImageView>(R.id.iv_font_download).setOnClickListener {
                                if(it.isSelected) { //다운로드된 글꼴은 삭제
                                    fontViewModel.deleteFontFille(font)
                                } else {
                                    (activity as Yes24Activity).checkNetworkDialog{
                                        fontViewModel.downloadFont(font)
                                    }
                                }
                            }

                            // The progress filter below reads this tag at each emission, so events
                            // whose pk equals the row's family reach only the row currently bound
                            // to that family.
                            mView.tag = font.fontFamily
                            // Each bind releases this row's previous subscription before adding
                            // a new one to compositeDisposable.
                            downloadDisposable?.let { compositeDisposable.remove(it) }
                            // Progress events are observed on the main thread because they change
                            // views directly.
                            downloadDisposable = DownloadManager.downloadSubject
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter{ it.pk.equals(mView.tag)  }
                                .subscribe({ downloadJob ->
                                    mView.findViewById<ProgressBar>(R.id.pb_download).apply {
                                        // Progress is copied straight from the job. Its range
                                        // depends on the ProgressBar's max in the layout.
                                        progress = downloadJob.downloadProgress
                                    }

                                    // The cancel listener is set again on every event, so it
                                    // always captures the latest job. Confirming disposes that
                                    // job's disposable and restores the download icon.
                                    mView.findViewById<ImageView>(R.id.iv_font_download_cancel).setOnClickListener {
                                        AlertDialog.Builder(context!!)
                                            .setMessage(R.string.msg_font_download_cancel)
                                            .setPositiveButton(
                                                R.string.yes, DialogInterface.OnClickListener { dialog, which ->
                                                    downloadJob.disposable?.dispose()
                                                    mView.findViewById<Group>(R.id.group_font_downloading)
                                                        .apply {
                                                            visibility = View.GONE
                                                        }
                                                    mView.findViewById<ImageView>(R.id.iv_font_download).apply {
                                                        visibility = View.VISIBLE
                                                    }
                                                    dialog.dismiss()
                                                }
                                            )
                                            .setNegativeButton(R.string.no, null).show()
                                    }

                                    // DOWNLOADING shows the progress group and makes the icon
                                    // INVISIBLE, which keeps its space in the layout. Both SUCCESS
                                    // and ERROR hide the group and show the icon again. Any other
                                    // status leaves the views unchanged.
                                    when(downloadJob.downloadStatus){
                                        DownloadStatus.DOWNLOADING -> {
                                            mView.findViewById<Group>(R.id.group_font_downloading).apply {
                                                visibility = View.VISIBLE
                                            }
                                            mView.findViewById<ImageView>(R.id.iv_font_download).apply {
                                                visibility = View.INVISIBLE
                                            }
                                        }
                                        DownloadStatus.SUCCESS, DownloadStatus.ERROR ->{
                                            mView.findViewById<Group>(R.id.group_font_downloading).apply {
                                                visibility = View.GONE
                                            }
                                            mView.findViewById<ImageView>(R.id.iv_font_download).apply {
                                                visibility = View.VISIBLE
                                            }
                                        }
                                        else -> {
                                            //do nothing
                                        }
                                    }
                                })
                            // Adding the subscription to the fragment's compositeDisposable ends
                            // it together with the fragment's other subscriptions.
                            downloadDisposable?.disposeBy(compositeDisposable)

                        }
                    }
                }
            }

        }

        override fun getItemViewType(position: Int): Int {
            // Falls back to the item type when data or the entry's viewType is null. A position
            // outside a non-null list still throws from get.
            return fontViewModel.data?.get(position)?.viewType?.ordinal ?: ViewType.TYPE_ITEM.ordinal
        }

        inner class HeaderViewHolder (val mView: View) : RecyclerView.ViewHolder(mView) {}

        inner class ItemViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            /**
             * Per-row handle to the current download subscription. Keeping it lets the next bind
             * remove the earlier subscription before creating a new one.
             */
            var downloadDisposable: Disposable? = null
        }
    }

}

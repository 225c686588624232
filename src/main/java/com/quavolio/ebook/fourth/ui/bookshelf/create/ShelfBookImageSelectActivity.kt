/*
 * Shows a grid of the user's purchased book covers and returns the chosen cover's image URI to the
 * calling screen. A PurchaseViewModel loads the list, and each of its dataChange events refreshes
 * the grid on the main thread. The adapter and the confirm handler both read the view model's data
 * by the shared chekPosition index. The grid has 3 columns in portrait and 6 in landscape, and the
 * adapter uses the same spanCount to align each cell. Confirm stays disabled until a cover is
 * tapped.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.create

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.PurchaseViewModel
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.viewModel.ViewModelChange

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_shelf_book_image_select.*

class ShelfBookImageSelectActivity : Yes24Activity(), View.OnClickListener  {
    //뷰모델
    private lateinit var purchaseViewModel : PurchaseViewModel

    // Stays -1 until a cover is tapped, so no cell shows a check mark at first.
    var chekPosition = -1             //체크된 위치
    // This is the grid column count, and the adapter also uses it to pick each cell's horizontal
    // gravity, so it must match the layout manager in use.
    var spanCount = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shelf_book_image_select)

        //타이틀바 세팅
        tv_toolbar_title.text = "책표지 선택"
        iv_toolbar_close.setOnClickListener(this)
        iv_toolbar_title_info.visibility = View.VISIBLE
        iv_toolbar_title_info.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //툴팁 생성
                val tooltipText = getString(R.string.shelf_book_image_info)
                Extension.setTooltip(view, tooltipText)
            }
        })

        // The purchase load starts here, before the grid exists, and later data arrives through
        // the dataChange subscription below.
        purchaseViewModel = PurchaseViewModel().apply { getPurchaseNotLock() }

        //업데이트 구독
        purchaseViewModel.apply{
            // Each change redraws the whole grid, so the adapter always reads the view model's
            // latest list; disposeBy ties the subscription to compositeDisposable.
            dataChange.observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<ViewModelChange> {
                override fun accept(t: ViewModelChange?) {
                    findViewById<RecyclerView>(R.id.rv_shelf_book_list).adapter?.notifyDataSetChanged()
                }
            }).disposeBy(compositeDisposable)
        }


        //리스트 정렬, 어댑터 연결
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) spanCount = 6
        // spanCount has already been set from the current orientation, so the first layout uses
        // the right column count.
        if (rv_shelf_book_list is RecyclerView) {
            with(rv_shelf_book_list) {
                layoutManager= GridLayoutManager(context, spanCount)
                adapter = ShelfBookImageSeletAdapter()
            }
        }

        //하단 선택버튼
        btn_shelf_book_image_confirm.isEnabled = false
        btn_shelf_book_image_confirm.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when(view) {
            // Both the back and close icons cancel the selection.
            iv_toolbar_back, iv_toolbar_close-> { //백/닫기버튼
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            btn_shelf_book_image_confirm -> {  //완료버튼
                // If data is null, no result is set here, but the activity still finishes below.
                purchaseViewModel.data?.apply {
                    get(chekPosition).also { purchase ->
                        val intent = Intent()

                        // The cover URL is returned when it is present, and the thumbnail URL is
                        // the fallback when the cover is null or empty.
                        setResult(Activity.RESULT_OK, intent.setData(
                             Uri.parse(
                                 if(purchase.coverUrl.isNullOrEmpty()) purchase.thumbnailUrl
                                 else purchase.coverUrl
                             )
                        ))
                    }
                }
                finish()
            }
        }
    }

    // Only the column count changes, and rebuilding the layout manager applies it while the
    // adapter and selection are kept.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT-> {
                spanCount = 3
            }
            Configuration.ORIENTATION_LANDSCAPE-> {
                spanCount = 6
            }
        }

        with(rv_shelf_book_list) {
            layoutManager= GridLayoutManager(context, spanCount)
        }
    }



    inner class ShelfBookImageSeletAdapter : RecyclerView.Adapter<ShelfBookImageSeletAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.shelf_book_image_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Shows zero cells until the view model has data.
            return purchaseViewModel.data?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            purchaseViewModel.data?.apply {
                get(position)?.let { purchase ->

                    with(holder.flBookImageListItem) {
                        var layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // Cells in the first column align left, cells in the last column align
                        // right, and the rest are centered; with spanCount 3, positions 0 and 3
                        // are left, 2 and 5 are right, and 1 and 4 are centered.
                        if (position % spanCount == 0) {
                            layoutParams.gravity = Gravity.LEFT;
                        } else if (position % spanCount == spanCount - 1) {
                            layoutParams.gravity = Gravity.RIGHT;
                        } else {
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        }
                        setLayoutParams(layoutParams);
                    }

                    //이미지 로드
                    Extension.loadCoverImage(holder.ivShelfBook, purchase)

                    //클릭후 체크표시 처리
                    holder.cbBookImage.visibility = if(chekPosition==position) View.VISIBLE else View.GONE
                    //리스너 세팅
                    holder.ivShelfBook.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(p0: View?) {
                            //하단 버튼 enable
                            findViewById<Button>(R.id.btn_shelf_book_image_confirm).isEnabled = true

                            //선택한 position 저장 후 아이템 다시 불러오기
                            var preCheckPosition = chekPosition
                            chekPosition = position
                            // Only the previously checked cell and the new one are rebound, which
                            // moves the check mark without redrawing the whole grid.
                            notifyItemChanged(preCheckPosition)
                            notifyItemChanged(position)
                        }
                    })
                }
            }
        }

        /**
         * The cell's views are looked up once when the holder is created and reused on each bind.
         */
        inner class ViewHolder(val mView : View) : RecyclerView.ViewHolder(mView) {
            val flBookImageListItem = mView.findViewById<FrameLayout>(R.id.fl_book_image_list_item)
            val ivShelfBook = mView.findViewById<ImageView>(R.id.iv_shelf_book_image)
            val cbBookImage = mView.findViewById<CheckBox>(R.id.cb_self_book_image)
        }
    }
}

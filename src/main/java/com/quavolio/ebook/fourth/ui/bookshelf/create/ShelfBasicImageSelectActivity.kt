/*
 * Shows a vertical list of built-in drawable images and returns the one the user picks to the
 * calling screen. The image resource ids come from a typed array that is loaded in onCreate, read
 * by both the adapter and the confirm handler, and recycled in onDestroy. The selected row index
 * lives in the activity, so the adapter's tap handler and the confirm button share it. The confirm
 * button starts disabled and is enabled only by a tap on a row. Confirm returns RESULT_OK with a
 * drawable URI, and close returns RESULT_CANCELED.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.create

import android.app.Activity
import android.content.Intent
import android.content.res.TypedArray
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.util.Util

import kotlinx.android.synthetic.main.activity_sehlf_basic_image_select.*

class ShelfBasicImageSelectActivity : Yes24Activity(), View.OnClickListener {
    // Resource ids of the selectable images, indexed by row position; it holds system resources
    // until recycled in onDestroy.
    lateinit var basicImageResourceList : TypedArray
    // Starts at -1, meaning nothing is selected, so no row shows a check mark until the first tap.
    var chekPosition = -1             //체크된 위치

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sehlf_basic_image_select)

        // This must run before the adapter is attached, because getItemCount reads this array's
        // length.
        basicImageResourceList = resources.obtainTypedArray(R.array.shelf_basic_image_list)

        //titlebar init
        tv_toolbar_title.text = "기본 이미지 선택"
        iv_toolbar_close.setOnClickListener(this)

        //리스트 정렬, 어댑터 연결
        if (rv_shelf_basic_list is RecyclerView) {
            with(rv_shelf_basic_list) {
                layoutManager= LinearLayoutManager(context)
                adapter = ShelfBasicImageSeletAdapter()
            }
        }

        //하단 선택버튼
        btn_shelf_basic_image_confirm.isEnabled = false
        btn_shelf_basic_image_confirm.setOnClickListener(this)
    }

    override fun onDestroy() {
        // The guard skips recycle when onCreate never reached the assignment, since reading an
        // uninitialized lateinit property would throw.
        if (::basicImageResourceList.isInitialized) {
            basicImageResourceList.recycle()
        }
        super.onDestroy()
    }

    override fun onClick(view: View?) {
        when(view) {
            iv_toolbar_close -> {   //닫기버튼
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            btn_shelf_basic_image_confirm -> {  //완료버튼
                val intent = Intent()
                // Confirm is only enabled after a row tap, so chekPosition holds a real row here;
                // gradient_01 is used only when that index has no resource id.
                setResult(Activity.RESULT_OK, intent.setData(Util.getUriToDrawable(basicImageResourceList.getResourceId(chekPosition, R.drawable.gradient_01))))
                finish()
            }
        }
    }

    // Each row shows the image at its own index in the typed array, plus a check box that is
    // visible only on the selected row.
    inner class ShelfBasicImageSeletAdapter : RecyclerView.Adapter<ShelfBasicImageSeletAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.shelf_basic_image_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            // One row per typed-array entry.
            return basicImageResourceList.length()
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            //이미지 로드
            GlideApp.with(holder.mView).load(Util.getUriToDrawable(basicImageResourceList.getResourceId(position, -1))).into(holder.ivShelfBasic)
            
            //클릭후 체크표시 처리
            holder.cbBasicImage.visibility = if(chekPosition==position) View.VISIBLE else View.GONE
            //리스너 세팅
            holder.ivShelfBasic.setOnClickListener(object: View.OnClickListener{
                override fun onClick(p0: View?) {
                    //하단 버튼 enable
                    findViewById<Button>(R.id.btn_shelf_basic_image_confirm).isEnabled = true
                    //선택한 position 저장 후 아이템 다시 불러오기
                    chekPosition = position
                    // Rebinding every row hides the check mark on the old row and shows it on the
                    // new one.
                    notifyDataSetChanged()
                }
            })
        }

        inner class ViewHolder(val mView : View) : RecyclerView.ViewHolder(mView) {
            val ivShelfBasic = mView.findViewById<ImageView>(R.id.iv_shelf_basic_image)
            val cbBasicImage = mView.findViewById<CheckBox>(R.id.cb_self_basic_image)
        }
    }
}

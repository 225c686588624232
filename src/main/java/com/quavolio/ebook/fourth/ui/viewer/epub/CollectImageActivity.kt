/*
 * Shows a list of image paths as a full-screen horizontal pager, one image per page. The paths and
 * the starting path come from the launching intent, and imageList must be read before the adapter
 * is built. The adapter loads each path with Glide into a PhotoView, and a PagerSnapHelper makes
 * scrolling stop on whole pages. A snap-scroll listener reports each new page to
 * onSnapPositionChange, which stores it for the prev and next buttons and hides the guide
 * overlays. Tapping an image calls back into onClicked, which toggles those overlays.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.github.chrisbanes.photoview.PhotoView
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.snapHelper.OnSnapPositionChangeListener
import com.quavolio.ebook.fourth.ui.purchase.snapHelper.SnapOnScrollListener

class CollectImageActivity : Yes24Activity(),
    OnSnapPositionChangeListener,
    ItemOnClickListener {
    lateinit var imageList: List<String>
    lateinit var curImagePath: String
    /**
     * Index of the page last reported by the snap listener; only onSnapPositionChange changes it,
     * and the prev and next buttons step from it.
     */
    var collectImagePosition = 0
    lateinit var snapHelper: SnapHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.collect_image_activity)

        if (intent != null) {
            curImagePath = intent.getStringExtra(Const.CUR_IMAGE_PATH).toString()
            // The !! throws if the intent carries no image list.
            imageList = intent.getStringArrayListExtra(Const.IMAGE_LIST)!!
        } else {
            finish()
        }

        findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_next).setOnClickListener {
            // Stops at the last page: with three images at position 2, 2 + 1 < 3 is false, so
            // nothing scrolls.
            if (collectImagePosition + 1 < imageList.size) {
                findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(collectImagePosition + 1)
            }
        }

        findViewById<ImageView>(R.id.iv_prev).setOnClickListener {
            // Likewise stops at the first page, where position - 1 would be -1.
            if (collectImagePosition - 1 >= 0) {
                findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(collectImagePosition - 1)
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = CollectImagesAdapter(imageList, this@CollectImageActivity)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)

        // attachToRecyclerView throws if the view already has a fling listener, so the snap helper
        // and its scroll listener are set up only when none is present.
        if (recyclerView.onFlingListener == null) {
            snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(
                findViewById<RecyclerView>(R.id.recycler_view)
            )

            val onScrollListener = SnapOnScrollListener(
                snapHelper,
                SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL,
                this
            )
            recyclerView.addOnScrollListener(onScrollListener)
        }
        // indexOf returns the first match, so with duplicate paths the pager opens on the earliest
        // one.
        findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(imageList.indexOf(curImagePath))
    }

    override fun onClicked(clicked: ClickListenerType) {
        when(clicked) {
            is ClickListenerType.CollectImageClick -> {
                // Taps toggle the overlays: a visible pinch guide means both get hidden, otherwise
                // both are shown.
                if (findViewById<LinearLayout>(R.id.ll_pinch_guide).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.ll_pinch_guide).visibility = View.GONE
                    findViewById<Group>(R.id.gp_move_guide).visibility = View.GONE
                } else {
                    // The move guide appears only when there is more than one image to move
                    // between.
                    if (imageList.size > 1) findViewById<Group>(R.id.gp_move_guide).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_pinch_guide).visibility = View.VISIBLE

                }
            }

            else -> {}
        }
    }

    /**
     * Any page change hides both guides, so they never stay over a new image.
     */
    override fun onSnapPositionChange(position: Int) {
        findViewById<LinearLayout>(R.id.ll_pinch_guide).visibility = View.GONE
        findViewById<Group>(R.id.gp_move_guide).visibility = View.GONE
        collectImagePosition = position
    }


    /**
     * Binds one image path per page and forwards taps to the activity through listener.
     */
    class CollectImagesAdapter(
        private val items: List<String>,
        val listener: ItemOnClickListener
    ) : RecyclerView.Adapter<CollectImagesAdapter.CollectImageViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectImageViewHolder {
            return CollectImageViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.collect_image_item, parent, false)
            )
        }

        override fun onBindViewHolder(holder: CollectImageViewHolder, position: Int) {
            holder.bind(items[position], listener)
        }

        override fun getItemCount(): Int {
            return items.count()
        }

        class CollectImageViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
            val cover: ImageView = view.findViewById(R.id.iv_image)
            fun bind(path: String, listener: ItemOnClickListener) {
                GlideApp.with(view.context)
                    .load(path)
                    .into(cover)

                (cover as PhotoView).setOnViewTapListener { view, x, y ->
                    listener.onClicked(ClickListenerType.CollectImageClick)
                }
            }
        }
    }
}

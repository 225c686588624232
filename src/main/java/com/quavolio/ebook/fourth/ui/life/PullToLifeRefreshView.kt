/*
 * Supplies the header shown above a CustomSwipeRefreshLayout during pull-to-refresh. The
 * constructor inflates a layout that holds an arrow, a progress bar, a label and a date text. The
 * swipe layout then calls onStateChange with the new and previous state. While pulling, the arrow
 * turns with the pull distance; when a release would refresh, it flips fully; once refreshing
 * starts, the progress bar replaces it. setImageRotation turns the arrow in place on API 11 and
 * up, and through a RotateAnimation on older levels.
 */
package com.quavolio.ebook.fourth.ui.life

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.reginald.swiperefresh.CustomSwipeRefreshLayout
import com.quavolio.ebook.fourth.R

class PullToLifeRefreshView @JvmOverloads constructor(context: Context, pos: Int, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), CustomSwipeRefreshLayout.CustomSwipeRefreshHeadLayout {

    private var mContainer: ViewGroup? = null
    private var mImageView: ImageView? = null
    /**
     * Set by the caller. Only the values 0, 1 and 2 get the loading label set; any other value
     * leaves the label as the layout defines it.
     */
    private val mPos: Int

    private var mState = -1

    init {
        this.mPos = pos
        setupLayout()
    }

    private fun setupLayout() {
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // Inflated with no parent, so the layout root's own params are dropped and lp applies
        // instead. The root must be a ConstraintLayout or the cast throws.
        mContainer = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_life_head_view, null) as ConstraintLayout
        addView(mContainer, lp)

        // Must be cached before any state change, because setImageRotation dereferences it with
        // !!.
        mImageView = findViewById<View>(R.id.default_header_arrow) as ImageView

        // init progressbar
        val pb: ProgressBar = findViewById(R.id.pb_refresh)
        pb.visibility = View.GONE
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
    }

    override fun onStateChange(state: CustomSwipeRefreshLayout.State, lastState: CustomSwipeRefreshLayout.State) {
        val curState: Int = state.refreshState
        val lastStateTmp: Int = lastState.refreshState

        val percent = state.percent

        when (curState) {
            // refreshing
            2 -> {
                // Runs only when the refreshing state is entered, so repeated refreshing callbacks
                // do not redo these view changes.
                if (curState != lastStateTmp) {
                    val pb = findViewById<ProgressBar>(R.id.pb_refresh)
                    pb.visibility = View.VISIBLE

                    val mImageView = findViewById<ImageView>(R.id.default_header_arrow)
                    mImageView.visibility = View.INVISIBLE

                    when (mPos) {
                        0, 1, 2 -> {
                            findViewById<TextView>(R.id.tv_refresh_label).text = "데이터를 로딩중입니다."
                        }
                    }

                }
            }
            // release to refresh
            1 -> {
                if (curState != lastStateTmp) {
                    setImageRotation(180f)
                }
            }
            // pulling
            0 -> {
                // Runs on every pulling callback with no change guard, because the arrow angle has
                // to follow each new percent.
                val pb = findViewById<ProgressBar>(R.id.pb_refresh)
                pb.visibility = View.INVISIBLE

                val mImageView = findViewById<ImageView>(R.id.default_header_arrow)
                mImageView.visibility = View.VISIBLE

                val tvRefreshDate = findViewById<TextView>(R.id.tv_refresh_date)
                tvRefreshDate.visibility = View.GONE

                when (mPos) {
                    0, 1, 2 -> {
                        findViewById<TextView>(R.id.tv_refresh_label).text = "데이터를 로딩중입니다."
                    }
                }

                if (percent > (0.5)) {
                    // The arrow stays at 0 until half the pull, then 0.5–1.0 maps onto 0–180
                    // degrees. For example, percent 0.75 gives 0.25 * 180 / 0.5 = 90.
                    setImageRotation(((percent - 0.5f) * 180 / (1 - 0.5f)))
                } else {
                    setImageRotation(0f)
                }
            }
        }

        mState = curState
    }

    private fun setImageRotation(rotation: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mImageView!!.rotation = rotation
        } else {
            // Below API 11 the view tag remembers the last end angle, so each animation starts
            // where the previous one stopped. fillAfter keeps the arrow at that end angle.
            if (mImageView!!.tag == null) {
                mImageView!!.tag = 0.0f
            }
            mImageView!!.clearAnimation()

            val startRotation = mImageView!!.tag as Float
            val endRotation = rotation
            val animation = RotateAnimation(startRotation, endRotation, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
            mImageView!!.tag = rotation
            animation.fillAfter = true
            mImageView!!.startAnimation(animation)
        }
    }
}

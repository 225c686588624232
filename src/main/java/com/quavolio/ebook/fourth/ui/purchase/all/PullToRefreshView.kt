/*
 * Draws the header shown above a CustomSwipeRefreshLayout while the user pulls to refresh. The
 * layout calls onStateChange with the current and previous refresh state. While pulling, the
 * header shows the last purchase sync date and turns the arrow with the pull percent. When the
 * pull is ready to release, the arrow is fixed at 180 degrees. While refreshing, the arrow is
 * swapped for a progress bar and the label changes. setupLayout, run from init, inflates the head
 * layout and keeps the arrow view that setImageRotation turns.
 */
package com.quavolio.ebook.fourth.ui.purchase.all

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.reginald.swiperefresh.CustomSwipeRefreshLayout
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.util.DateUtil

class PullToRefreshView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), CustomSwipeRefreshLayout.CustomSwipeRefreshHeadLayout {
    private var mContainer : ViewGroup? = null
    private var mImageView : ImageView? = null
    private var mState = -1

    init {
        setupLayout()
    }

    private fun setupLayout() {
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        // The head layout is inflated without a parent and then added with MATCH_PARENT params so
        // it fills this view; the later findViewById calls reach its children through this view.
        mContainer = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head_view, null) as ConstraintLayout
        addView(mContainer, lp)

        mImageView = findViewById<View>(R.id.default_header_arrow) as ImageView
        val pbRefresh = findViewById<ProgressBar>(R.id.pb_refresh)
        pbRefresh.visibility = View.GONE

        this.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
    }

    override fun onStateChange(state: CustomSwipeRefreshLayout.State, lastState: CustomSwipeRefreshLayout.State) {
        val currentState = state.refreshState
        val lastStateS = lastState.refreshState
        val percent = state.percent
        when(currentState) {
            // pulling
            0 -> {
                val pbRefresh = findViewById<ProgressBar>(R.id.pb_refresh)
                pbRefresh.visibility = View.INVISIBLE
                val pbRefreshRotation = findViewById<ImageView>(R.id.default_header_arrow)
                pbRefreshRotation.visibility = View.VISIBLE

                // The date is read again on every pulling callback, so a sync date saved since the
                // last pull shows at once.
                val date = DateUtil.getOderDateString(PreferenceManager.getString("KEY_PURCHASE_LAST_SYNC_DATE", ""), DateUtil.RENT_DATE_PATTERN)
                val tvRefreshDate = findViewById<TextView>(R.id.tv_refresh_date)
                tvRefreshDate.text = context.getString(R.string.pull_to_refresh_date, date)
                val tvRefreshLabel = findViewById<TextView>(R.id.tv_refresh_label)
                tvRefreshLabel.text = context.getString(R.string.pull_to_refresh_label)

                //rotating
                if (percent > 0.5f) {
                    // Only the second half of the pull turns the arrow. A percent of 0.75 gives
                    // (0.25 × 180) / 0.5 = 90 degrees, and 1.0 gives 180, which matches the
                    // ready-to-release angle.
                    val rotation = (percent - 0.5f) * 180f / 0.5f
                    setImageRotation(rotation)
                } else {
                    setImageRotation(0f)
                }
            }
            // ready to release
            1 -> {
                // This runs only on entering the state, since the callback can repeat with the
                // same state.
                if (currentState != lastStateS) {
                    setImageRotation(180f)
                }
            }
            // refreshing
            2 -> {
                if (currentState != lastStateS) {
                    val pbRefresh = findViewById<ProgressBar>(R.id.pb_refresh)
                    pbRefresh.visibility = View.VISIBLE
                    val pbRefreshRotation = findViewById<ImageView>(R.id.default_header_arrow)
                    pbRefreshRotation.visibility = View.INVISIBLE
                    val tvRefreshLabel = findViewById<TextView>(R.id.tv_refresh_label)
                    tvRefreshLabel.text = context.getString(R.string.pull_to_refreshing)
                }
            }
        }
        mState = currentState
    }

    private fun setImageRotation(rotation: Float) {
        if (Build.VERSION.SDK_INT >= 11) {
            mImageView!!.rotation = rotation
        } else {
            // Where the rotation property is not used, the last angle is kept in the tag and each
            // call animates from it. Setting the tag to 0f first keeps the Float cast below from
            // failing on the first call.
            if (null == mImageView!!.tag) {
                mImageView!!.tag = 0f
            }
            mImageView!!.clearAnimation()
            val fromDegrees = mImageView!!.tag as Float
            val animation = RotateAnimation(fromDegrees, rotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            mImageView!!.tag = rotation
            // fillAfter keeps the end angle after the animation finishes instead of letting the
            // arrow snap back.
            animation.fillAfter = true
            mImageView!!.startAnimation(animation)
        }
    }
}

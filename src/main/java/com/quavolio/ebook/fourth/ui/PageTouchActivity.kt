/*
 * Shows the touch-area setting screen. The layout is bound to the stored choice. Each change in
 * the radio group is saved to preferences and sent to subscribers through pageTouchSubject.
 */
package com.quavolio.ebook.fourth.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import com.quavolio.ebook.fourth.Const.KEY_TOUCH_AREA
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.databinding.PageTouchAreaBinding
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.TouchAreaHelper.TOUCH_AREA.BTOT
import com.quavolio.ebook.fourth.ui.TouchAreaHelper.TOUCH_AREA.LTOR
import com.quavolio.ebook.fourth.ui.TouchAreaHelper.TOUCH_AREA.NEXT_ONLY
import com.quavolio.ebook.fourth.ui.TouchAreaHelper.TOUCH_AREA.RTOL
import com.quavolio.ebook.fourth.ui.TouchAreaHelper.TOUCH_AREA.TTOB

import io.reactivex.subjects.PublishSubject

class PageTouchActivity : Yes24Activity() {

    companion object {
        /**
         * Held in the companion object, so it outlives each activity instance; as a PublishSubject
         * it replays nothing, and subscribers get only choices made after they subscribe.
         */
        val pageTouchSubject = PublishSubject.create<TouchAreaHelper.TOUCH_AREA>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<PageTouchAreaBinding>(this, R.layout.page_touch_area).apply {
            // The stored integer, or LTOR's value when nothing is saved, is passed to TOUCH_AREA
            // so the binding shows the current choice.
            touchArea = TouchAreaHelper.TOUCH_AREA(PreferenceManager.getInt(KEY_TOUCH_AREA, LTOR.value))
            // Setting the lifecycle owner lets the binding observe LiveData and update while this
            // activity is active.
            lifecycleOwner = this@PageTouchActivity
        }

        findViewById<TextView>(R.id.tv_toolbar_title).apply {
            text = this@PageTouchActivity.getString(R.string.touch_area_setting)
        }

        findViewById<ImageView>(R.id.iv_toolbar_back).apply {
            setOnClickListener {
                // The toolbar back icon closes the screen, and nothing is saved or emitted.
                finish()
            }
        }

        findViewById<RadioGroup>(R.id.rg_touch_area).apply {
            // Each option saves before it emits, so a subscriber that reads the preference on
            // receipt sees the new value; an unmatched id does neither.
            setOnCheckedChangeListener { group, checkedId ->
                when(checkedId) {
                    R.id.rb_ltor -> {
                        PreferenceManager.setEnum(KEY_TOUCH_AREA, LTOR)
                        pageTouchSubject.onNext(LTOR)
                    }
                    R.id.rb_rtol -> {
                        PreferenceManager.setEnum(KEY_TOUCH_AREA, RTOL)
                        pageTouchSubject.onNext(RTOL)
                    }
                    R.id.rb_next_only -> {
                        PreferenceManager.setEnum(KEY_TOUCH_AREA, NEXT_ONLY)
                        pageTouchSubject.onNext(NEXT_ONLY)
                    }
                    R.id.rb_ttob -> {
                        PreferenceManager.setEnum(KEY_TOUCH_AREA, TTOB)
                        pageTouchSubject.onNext(TTOB)
                    }
                    R.id.rb_btot -> {
                        PreferenceManager.setEnum(KEY_TOUCH_AREA, BTOT)
                        pageTouchSubject.onNext(BTOT)
                    }
                }
            }
        }
    }
}

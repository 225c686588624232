/*
 * Shows a set of swipeable tutorial pages for one TutorialType, taken from the launching intent,
 * and records on exit that the tutorial was seen. onCreate reads the type, init picks the layout
 * and wires its exit button, and then an array resource chosen by type feeds TutorialAdapter,
 * whose pages the CircleIndicator tracks. The APP flow enables its start button only on the last
 * page, then opens the APP_FIRST action in a fresh task. The other types close from a button that,
 * for most of them, clears a first-run preference flag for that type.
 */
package com.quavolio.ebook.fourth

import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.HtmlTextView
import com.quavolio.ebook.fourth.util.Extension

import me.relex.circleindicator.CircleIndicator

class TutorialActivity : AppCompatActivity() {

    /**
     * Which tutorial to show. It stays APP when the intent has no extras, and both init and the
     * adapter read it.
     */
    var type: TutorialType = TutorialType.APP
    /**
     * Array resource of page images. The when block in onCreate always replaces this default.
     */
    var tutorialRes: Int = R.array.tutorial_app

    /**
     * 아래 화면들에 대한 가이드 정보 리소스를 동일 schme 로 관리 한다.
     * APP - 시작 일 경우 (최초 1회)
     * LIB - 각 메뉴 리스트별 최초 1회씩 - 다만 LIB-GUIDE 는 예외처리 VIEW TYPE 임
     * VIEWER - 최초 1회
     * READ_LIFE - 최초 1회
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The type must be set before init runs, because init chooses the layout from it.
        intent?.let {
            val extra = it.extras
            if (extra != null) {
                type = extra.getSerializable("KEY_TUTORIAL_TYPE") as TutorialType
            }
        }

        // init calls setContentView, so it has to run before any findViewById below, including the
        // indicator lookups inside the when.
        init()

        // Maps the type to its page-image array. The five LIB_ types other than LIB_USER_GUIDE
        // hide the page indicator; LIB_USER_GUIDE reuses the app tutorial array and keeps the
        // indicator visible.
        tutorialRes =
                when (type) {
                    TutorialType.APP -> R.array.tutorial_app
                    TutorialType.LIBRARY -> R.array.tutorial_library
                    TutorialType.VIEWER -> R.array.tutorial_viewer
                    TutorialType.READ_LIFE -> R.array.tutorial_readlife
                    TutorialType.LIB_LIBRARY_LIST -> {
                        findViewById<CircleIndicator>(R.id.ci_indicator).visibility =
                                View.GONE
                        R.array.tutorial_lib_list

                    }
                    TutorialType.LIB_LIBRARY -> {
                        findViewById<CircleIndicator>(R.id.ci_indicator).visibility =
                                View.GONE
                        R.array.tutorial_lib_main
                    }
                    TutorialType.LIB_MY_LIBRARYT -> {
                        findViewById<CircleIndicator>(R.id.ci_indicator).visibility =
                                View.GONE
                        R.array.tutorial_lib_my_library
                    }
                    TutorialType.LIB_MY_BOOK -> {
                        findViewById<CircleIndicator>(R.id.ci_indicator).visibility =
                                View.GONE
                        R.array.tutorial_lib_my_book
                    }
                    TutorialType.LIB_LOGIN -> {
                        findViewById<CircleIndicator>(R.id.ci_indicator).visibility =
                                View.GONE
                        R.array.tutorial_lib_login
                    }
                    TutorialType.LIB_USER_GUIDE -> R.array.tutorial_app
                }

        // The adapter is set first, and the indicator is bound afterwards so that it sees the
        // pager's pages.
        findViewById<ViewPager>(R.id.vp_tutorial).adapter =
                TutorialAdapter(
                        this@TutorialActivity,
                        type,
                        tutorialRes
                )
        findViewById<CircleIndicator>(R.id.ci_indicator).setViewPager(
                findViewById(R.id.vp_tutorial)
        )
    }

    /**
     * Picks either the app intro layout or the common layout, sets full-screen mode accordingly,
     * and wires the control that leaves the screen.
     */
    private fun init() {
        if (type == TutorialType.APP) {
            Extension.setFullScreen(this@TutorialActivity, false)

            setContentView(R.layout.tutorial_app_activity)
            findViewById<ViewPager>(R.id.vp_tutorial)
                    .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {}
                        override fun onPageScrolled(
                                position: Int,
                                positionOffset: Float,
                                positionOffsetPixels: Int
                        ) {
                        }

                        // The indicator has one dot child per page, so childCount - 1 is the last
                        // index. With four pages, only position 3 enables the start button, and
                        // swiping back disables it again.
                        override fun onPageSelected(position: Int) {
                            findViewById<CircleIndicator>(R.id.ci_indicator).run {
                                if (childCount - 1 == position) {
                                    this@TutorialActivity.findViewById<Button>(R.id.btn_start).run {
                                        isActivated = true
                                        isEnabled = true
                                    }
                                } else {
                                    this@TutorialActivity.findViewById<Button>(R.id.btn_start).run {
                                        isActivated = false
                                        isEnabled = false
                                    }
                                }
                            }
                        }
                    })

            // The button starts disabled because ViewPager does not call onPageSelected for the
            // initial page 0.
            findViewById<Button>(R.id.btn_start).run {
                isActivated = false
                isEnabled = false
            }

            findViewById<Button>(R.id.btn_start)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // Clears the app first-run flag and finishes this screen. It then
                            // launches the APP_FIRST action, limited to this package, in a new
                            // task that clears the existing one.
                            PreferenceManager.setBoolean("KEY_FIRST_APP_ACTION", false)
                            finish()
                            startActivity(
                                    Intent("com.quavolio.action.APP_FIRST")
                                            .setPackage(packageName)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            )
                        }
                    })
        } else {
            Extension.setFullScreen(this@TutorialActivity, true)
            setContentView(R.layout.tutorial_common_activity)

            // On close, each type clears its own first-run key. APP never reaches this branch, and
            // LIB_USER_GUIDE falls to else, so it clears nothing.
            findViewById<ImageButton>(R.id.ib_close)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            when (type) {
                                TutorialType.LIBRARY -> {
                                    PreferenceManager.setBoolean("KEY_FIRST_LIBRARY_ACTION", false)
                                }
                                TutorialType.VIEWER -> {
                                    PreferenceManager.setBoolean("KEY_FIRST_VIEWER_ACTION", false)
                                }
                                TutorialType.READ_LIFE -> {
                                    PreferenceManager.setBoolean("KEY_FIRST_READ_LIFE_ACTION", false)
                                }
                                TutorialType.LIB_LIBRARY_LIST -> {
                                    PreferenceManager.setBoolean("KEY_FIRST_LIB_LIBRARY_LIST_ACTION", false)
                                }
                                TutorialType.LIB_LIBRARY -> {
                                    PreferenceManager.setBoolean("KEY_FIRST_LIB_MAIN_ACTION", false)
                                }
                                TutorialType.LIB_MY_LIBRARYT -> {
                                    PreferenceManager.setBoolean("KEY_FIRST_LIB_MY_LIBRARY_ACTION", false)
                                }
                                TutorialType.LIB_MY_BOOK -> {
                                    PreferenceManager.setBoolean("KEY_FIRST_LIB_MY_BOOK_ACTION", false)
                                }
                                TutorialType.LIB_LOGIN -> {
                                    PreferenceManager.setBoolean("KEY_FIRST_LIB_LOGIN_ACTION", false)
                                }
                                else -> {
                                }
                            }
                            finish()
                        }
                    })

            // Only the user guide removes the root background; the other types keep the one from
            // the layout.
            if (type == TutorialType.LIB_USER_GUIDE) {
                findViewById<ConstraintLayout>(R.id.cl_root).background = null
            }
        }
    }

    /**
     * An inner class so it can reach the activity's resources and dpToPx context. type is the same
     * value the activity resolved, and tutorialRes selects the page images.
     */
    private inner class TutorialAdapter(
            private val context: Context,
            val type: TutorialType,
            tutorialRes: Int
    ) : PagerAdapter() {
        /**
         * Obtained once at construction. Its length sets the page count, and its entries are read
         * by page position.
         */
        val items: TypedArray = resources.obtainTypedArray(tutorialRes)

        override fun getCount(): Int {
            return items.length()
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * Inflated with attachToRoot false, so each page adds itself to the container. It is then
         * returned as its own key object for isViewFromObject and destroyItem.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view =
                    if (type == TutorialType.APP || type == TutorialType.LIB_USER_GUIDE) {
                        LayoutInflater.from(context)
                                .inflate(R.layout.tutorial_app_layout, container, false).apply {
                                // The user guide moves the title down with padding of 10, 70, 10
                                // and 0 dp, converted to pixels.
                                if (type == TutorialType.LIB_USER_GUIDE) {
                                    findViewById<TextView>(R.id.tv_title).setPadding(
                                            Extension.dpToPx(this@TutorialActivity, 10),
                                            Extension.dpToPx(this@TutorialActivity, 70),
                                            Extension.dpToPx(this@TutorialActivity, 10),
                                            0
                                    )
                                }

                                findViewById<ImageView>(R.id.iv_app_guide).run {
                                    setImageResource(items.getResourceId(position, -1))
                                }

                                // Title and description always come from the app title and
                                // description arrays at the same position, whatever tutorialRes
                                // is. Those arrays therefore need an entry for every page index.
                                this@TutorialActivity.resources?.let {
                                    findViewById<TextView>(R.id.tv_title).run {
                                        text = it.getString(
                                                it.obtainTypedArray(R.array.tutorial_app_title).getResourceId(position, -1)
                                        )
                                    }
                                    findViewById<HtmlTextView>(R.id.tv_description).run {
                                        text = it.getString(
                                                it.obtainTypedArray(R.array.tutorial_app_description).getResourceId(position, -1)
                                        )
                                    }
                                }

                                container.addView(this)
                            }
                    } else {
                        // All other types show a single image per page, with no text.
                        LayoutInflater.from(context)
                                .inflate(R.layout.tutorial_common_layout, container, false).apply {
                                findViewById<ImageView>(R.id.iv_tutorial).run {
                                    setImageResource(items.getResourceId(position, -1))
                                }

                                container.addView(this)
                            }
                    }

            return view
        }

        /**
         * Pages are keyed by their own view, so a page matches its key only when both are the same
         * view.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }
    }
}

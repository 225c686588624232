/*
 * Hosts the comic viewer: it reads the "KEY_PK" extra, builds a ComicViewModel from it through a
 * custom factory, inflates the layout and wires the navigation host. A one-time insets listener
 * decides whether the root frame should fit system windows, then removes itself. Each emission of
 * the view model's scrollModeSubject recreates the activity, so layout and insets are set up again
 * for the new mode. Page turns requested by the base class go to the main fragment's scroll
 * methods in scroll mode, or to the view model's page methods otherwise.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.viewer.Yes24ViewerActivity

class ComicActivity : Yes24ViewerActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var navController: NavController
    private lateinit var comicViewModel: ComicViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra makes getStringExtra return null, and Kotlin's toString on null gives
        // the text "null".
        var pk: String = ""
        intent?.let { intent ->
            pk = intent.getStringExtra("KEY_PK").toString()
        }
        // The factory captures pk and application; it runs only when no ComicViewModel exists yet
        // for this activity, so after recreate the existing instance is returned.
        comicViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(aClass: Class<T>): T {
                return ComicViewModel(pk, application) as T
            }
        }).get(ComicViewModel::class.java)
        setContentView(R.layout.comic_activity)

        /* 노치영역 처리 */
        window.decorView.also { decorView ->
            ViewCompat.setOnApplyWindowInsetsListener(decorView) { view, insets ->
                Log.i("insets?.displayCutout = " + insets?.displayCutout)
                // Padding applies for a cutout or, from API 24 where isInMultiWindowMode exists,
                // multi-window mode; the scroll mode preference turns it off in both cases.
                val hasDisplayCutOut = insets?.displayCutout != null
                val shouldApplyCutOutPadding = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    (isInMultiWindowMode
                            || hasDisplayCutOut) && !PreferenceManager.getBoolean("KEY_CPUB_SCROLL_MODE")
                } else {
                    hasDisplayCutOut && !PreferenceManager.getBoolean("KEY_CPUB_SCROLL_MODE")
                }
                if (shouldApplyCutOutPadding) {
                    findViewById<FrameLayout>(R.id.comic_root).run {
                        fitsSystemWindows = true
                        // Asks for insets to be dispatched again so the fitsSystemWindows change
                        // just made takes effect.
                        findViewById<FrameLayout>(R.id.comic_root).requestFitSystemWindows()
                    }
                }
                // Clearing the listener after its first call means the decision is made once per
                // activity instance; only a recreate evaluates it again.
                window.decorView.let { decorView -> ViewCompat.setOnApplyWindowInsetsListener(decorView, null) }
                ViewCompat.onApplyWindowInsets(view, insets)
            }
        }

        /* 보기모드 변경 시 액티비티 재생성 */
        comicViewModel.scrollModeSubject.subscribe {
            // Recreating rebuilds the layout, so the insets rule reads the new scroll mode
            // preference.
            recreate()
        }.disposeBy(compositeDisposable)

        // The nav host fragment is part of comic_activity, so this lookup must come after
        // setContentView.
        navController = findNavController(R.id.comic_nav_host_fragment)
        appBarConfiguration = AppBarConfiguration.Builder(navController.graph).build()
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun moveToNextPage() {
        // In scroll mode the list scrolls by a page, and if the main fragment is not found nothing
        // happens; in page mode the view model advances.
        if (comicViewModel.useScrollMode.value!!) {
            getMainFragment()?.scrollToNextPage()
        }else{
            comicViewModel.onNextPage()
        }
    }

    override fun moveToPreviousPage() {
        if (comicViewModel.useScrollMode.value!!) {
            getMainFragment()?.scrollToPreviousPage()
        }else {
            comicViewModel.onPreviousPage()
        }
    }

    private fun getMainFragment(): ComicMainFragment? {
        supportFragmentManager.findFragmentById(R.id.comic_nav_host_fragment)?.childFragmentManager?.fragments?.run {
            // Only the first child of the nav host counts, and only if it is a ComicMainFragment;
            // any other fragment gives null.
            return first() as? ComicMainFragment
        }
        return null
    }
}

/*
 * Hosts the EPUB viewer screen around a navigation host. onCreate builds an EpubViewModel for the
 * book key from the intent, shows the viewer tutorial, sets the layout, fits the root to the
 * display cutout once, and recreates the activity whenever the scroll-mode subject emits. Page
 * turns go to the view model, while TTS sentence controls go to the EpubMainFragment inside the
 * nav host, and only while the view model reports TTS is running.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.content.res.Configuration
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
import com.quavolio.ebook.fourth.TutorialType
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.viewer.Yes24ViewerActivity

class EpubActivity : Yes24ViewerActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var navController: NavController
    private lateinit var epubViewModel: EpubViewModel

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        // Override configuration is not applied on API 21 and 22
        val currentApiVersion = Build.VERSION.SDK_INT
        if (currentApiVersion in 21..22) {
            return
        }

        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var pk = ""
        if (intent != null) pk = intent.getStringExtra("KEY_PK").toString()

        // The factory ignores the requested class and always builds EpubViewModel with pk and the
        // application; it runs only when no instance is already stored for this activity.
        epubViewModel =
            ViewModelProviders.of(this, object : ViewModelProvider.Factory {
                override fun <T : ViewModel?> create(aClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return EpubViewModel(pk, application) as T
                }
            }).get(EpubViewModel::class.java)

        // EPUB 튜토리얼 띄우기
        showTutorial(TutorialType.VIEWER)

        setContentView(R.layout.epub_activity)

        // 노치를 지원하는 기기의 경우 노치 위치를 피해 레이아웃 맞추기
        val decorView = window.decorView
        // The listener removes itself after its first call, so the cutout check runs once per
        // activity instance; a recreate after a scroll-mode change runs it again.
        ViewCompat.setOnApplyWindowInsetsListener(decorView) { view, insets ->
            Log.i("insets?.displayCutout = ${insets?.displayCutout}")
            val displayCutout = insets?.displayCutout
            // isInMultiWindowMode needs API 24, hence the version split; below it only a cutout
            // counts, and scroll mode turns the fitting off in both cases.
            val isInDisplayCutout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                (isInMultiWindowMode || displayCutout != null) && !PreferenceManager.getBoolean("KEY_EPUB_SCROLL_MODE")
            } else {
                displayCutout != null && !PreferenceManager.getBoolean("KEY_EPUB_SCROLL_MODE")
            }
            if (isInDisplayCutout) {
                findViewById<FrameLayout>(R.id.epub_root).fitsSystemWindows = true
                findViewById<FrameLayout>(R.id.epub_root).requestFitSystemWindows()
            }
            // Then apply the default behavior to the view.
            ViewCompat.setOnApplyWindowInsetsListener(window.decorView, null)
            // Passes the insets to the view's default handling and returns its result.
            ViewCompat.onApplyWindowInsets(view, insets)

        }

        // Every emission recreates the activity so the new scroll mode is applied from scratch;
        // the subscription is tied to compositeDisposable.
        epubViewModel.scrollModeSubject.subscribe {
            recreate()
        }
            .disposeBy(compositeDisposable)
        navController = findNavController(R.id.epub_nav_host_fragment)
        appBarConfiguration = AppBarConfiguration.Builder(navController.graph).build()
    }

    /**
     * Tries the navigation graph first and falls back to the default up handling only when the
     * controller cannot navigate up.
     */
    override fun onSupportNavigateUp() = navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()

    override fun moveToNextPage() {
        epubViewModel.onNextPage()
    }

    override fun moveToPreviousPage() {
        epubViewModel.onPreviousPage()
    }

    /**
     * Checks the first child of the nav host's fragment manager, returning null when the host is
     * missing or that child is not EpubMainFragment; first() requires at least one child.
     */
    private fun getMainFragment() : EpubMainFragment? {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.epub_nav_host_fragment)
        return if (navHostFragment != null) {
            val childFragmentManager = navHostFragment.childFragmentManager
            val fragments = childFragmentManager.fragments
            val fragment = fragments.first()
            if (fragment is EpubMainFragment) {
                fragment
            } else {
                null
            }


        } else {
            null
        }
    }

    override fun playNextSentence() {
        // Sentence skipping only applies during TTS, so otherwise a toast is shown instead.
        if (!epubViewModel.isTTSing) {
            showBeNotTTSingToast()
            return
        }
        getMainFragment()?.playNextSentence()
    }

    override fun playPreviousSentence() {
        if (!epubViewModel.isTTSing) {
            showBeNotTTSingToast()
            return
        }
        getMainFragment()?.playPreviousSentence()
    }

    /**
     * Acts as a toggle: starts TTS through the view model when idle, otherwise lets the main
     * fragment handle play and stop.
     */
    override fun playNStopTTS() {
        if (!epubViewModel.isTTSing) {
            epubViewModel.startTTS()
        } else {
            getMainFragment()?.playNStopTTS()
        }
    }

}

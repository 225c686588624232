/*
 * Builds one shared BDBePubViewTheme holding nine numbered themes and a noTheme entry, filled once
 * when the object is first accessed.
 */
package com.quavolio.ebook.fourth.ui.viewer

import com.lanbevia.runaengine.epubviewer.BDBePubViewTheme
import com.lanbevia.runaengine.epubviewer.BDBePubViewThemeItem

object ViewerTheme {
    //theme에 대한 class
    val theme: BDBePubViewTheme = BDBePubViewTheme()

    /**
     * Kotlin runs this on first access to ViewerTheme, so theme is already filled whenever a
     * caller reads it.
     */
    init {
        initViewerTheme()
    }

    private fun initViewerTheme() {
        // Each item gets an id string and two color strings, and items are added in order from
        // theme01 through theme09.
        val themeItem1 = BDBePubViewThemeItem("theme01", "#ffffff", "#000000")
        theme.Add(themeItem1)

        val themeItem2 = BDBePubViewThemeItem("theme02", "#f0f0f0", "#000000")
        theme.Add(themeItem2)

        val themeItem3 = BDBePubViewThemeItem("theme03", "#dddddd", "#000000")
        theme.Add(themeItem3)

        val themeItem4 = BDBePubViewThemeItem("theme04", "#f9f5da", "#1f1c0c")
        theme.Add(themeItem4)

        val themeItem5 = BDBePubViewThemeItem("theme05", "#e4f2e1", "#171e16")
        theme.Add(themeItem5)

        val themeItem6 = BDBePubViewThemeItem("theme06", "#f6eeea", "#1f1c1b")
        theme.Add(themeItem6)

        val themeItem7 = BDBePubViewThemeItem("theme07", "#477256", "#ffffff")
        theme.Add(themeItem7)

        val themeItem8 = BDBePubViewThemeItem("theme08", "#555555", "#ffffff")
        theme.Add(themeItem8)

        val themeItem9 = BDBePubViewThemeItem("theme09", "#000000", "#ffffff")
        theme.Add(themeItem9)

        // Added last, with both color strings empty.
        val themeItem10 = BDBePubViewThemeItem("noTheme", "", "")
        theme.Add(themeItem10)
    }
}

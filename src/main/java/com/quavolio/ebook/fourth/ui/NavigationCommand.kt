/*
 * Defines the closed set of navigation requests, each subclass carrying only what its target
 * needs, such as directions, a menu type, shared text, an image path or an anchor.
 */
package com.quavolio.ebook.fourth.ui

import androidx.navigation.NavDirections

import com.lanbevia.runaengine.epubviewer.BDBePubAnchor
import com.lanbevia.runaengine.epubviewer.BDBePubMenuType

sealed class NavigationCommand {
    class ToDirection(val directions: NavDirections) : NavigationCommand()
    class To(val menuType: BDBePubMenuType) : NavigationCommand()
    class ToShare(val text: String) : NavigationCommand()
    class ToEvaluate(
        val isFirstPage: Boolean,
        val pk: String
    ) : NavigationCommand()

    /**
     * Carries the position and size of a rectangle together with the menu type the popup belongs
     * to.
     */
    class ArrowDownPopup(
        val left: Int,
        val top: Int,
        val width: Int,
        val height: Int,
        val menuType: BDBePubMenuType
    ) : NavigationCommand()

    class ToImage(val path: String) : NavigationCommand()
    class ToAnchor(val anchor: BDBePubAnchor) : NavigationCommand()
    class ToAudio : NavigationCommand()
}

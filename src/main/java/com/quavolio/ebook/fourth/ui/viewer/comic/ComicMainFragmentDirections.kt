/*
 * Navigation actions from the comic main screen to its settings, annotation and table-of-contents
 * screens, each built from an action id alone with no arguments.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.quavolio.ebook.fourth.R

/**
 * The private constructor leaves the companion functions as the only entry point.
 */
class ComicMainFragmentDirections private constructor() {
    companion object {
         fun actionComicMainFragmentToComicSettingFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_comicMainFragment_to_comicSettingFragment)

         fun actionComicMainFragmentToComicAnnotationFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_comicMainFragment_to_comicAnnotationFragment)

         fun actionComicMainFragmentToComicTocFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_comicMainFragment_to_comicTocFragment)
    }
}

// Stand-in for androidx.navigation:navigation-fragment-ktx, which is not served here: the Kotlin
// form of NavHostFragment.findNavController from the served navigation-fragment.
@file:JvmName("FragmentKt")
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)

// Stand-in for androidx.navigation:navigation-ui-ktx, which is not served here: the Kotlin form of
// NavigationUI.navigateUp from the served navigation-ui.
@file:JvmName("NavControllerKt")
package androidx.navigation.ui

import androidx.navigation.NavController

fun NavController.navigateUp(appBarConfiguration: AppBarConfiguration): Boolean =
    NavigationUI.navigateUp(this, appBarConfiguration)

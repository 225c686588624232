/*
 * Collects the app version, device model, SDK level and package name once, when the object is
 * first used, and hands them out as an ordered map for tracing.
 */
package com.quavolio.ebook.fourth.util

import android.content.pm.PackageManager
import android.os.Build
import com.quavolio.ebook.fourth.BravoApp

object TraceUtil {
    val applicationVersion = appVersion()
    val deviceModel = Build.MODEL
    val osVersion = Build.VERSION.SDK_INT
    val packageName = packageName()

    fun appVersion(): String {
        var appVersion: String? = null
        try {
            // Needs BravoApp.instance to exist; a lookup failure yields an empty string.
            appVersion = BravoApp.instance.packageManager.getPackageInfo(BravoApp.instance.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return appVersion ?: ""
    }

    fun packageName(): String {
        var packageName: String? = null
        try {
            packageName = BravoApp.instance.packageManager.getPackageInfo(BravoApp.instance.packageName, 0).packageName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return packageName ?: ""
    }


    fun traceInfo(): Map<String, Any> {
        // linkedMapOf keeps keys in insertion order; osVersion stays an Int.
        return linkedMapOf(
            "applicationVersion" to applicationVersion,
            "deviceModel" to deviceModel,
            "osVersion" to osVersion,
            "packageName" to packageName
        )
    }
}

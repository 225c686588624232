/*
 * Builds this install's device identity: a fixed type label, an id worked out once when the object
 * is first touched, and the model name. deviceInfo() packs all three into a map. The id comes from
 * a value stored by an earlier install, or else from a UUID derived from the Android ID. A random
 * id is made and stored only when neither is available.
 */
package com.quavolio.ebook.fourth.util

import android.os.Build
import android.provider.Settings
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import java.util.UUID

object DeviceUtil {

    @get:JvmName("deviceType")
    var deviceType: String = "Android"
        private set
    fun getDeviceType() = deviceType

    /**
     * This initializer runs once, so the property keeps the first uuid() result even though uuid()
     * itself can be called again.
     */
    @get:JvmName("deviceId") val deviceId: String = uuid()
    fun getDeviceId() = deviceId

    @get:JvmName("deviceName") val deviceName: String = Build.MODEL
    fun getDeviceName() = deviceName

    fun uuid(): String {
        val androidId = Settings.Secure.getString(BravoApp.instance.contentResolver, Settings.Secure.ANDROID_ID)
        // A device without an android id (as under Robolectric) goes on to the stored or a new id.
        val deviceUuid = androidId?.let { UUID.nameUUIDFromBytes(it.toByteArray()).toString() }

        // a stored id from an earlier install wins over the one derived from the android id
        val legacyDeviceId = PreferenceManager.getString("device_uuid")
        // For example, a stored "abc" and a derived "xyz" give "abc". An empty stored value, or
        // one equal to the derived id, gives the derived id, which is never written back.
        var deviceId = if (!legacyDeviceId.isNullOrEmpty() && legacyDeviceId != deviceUuid) {
            legacyDeviceId
        } else {
            deviceUuid
        }

        // This is reached only when both sources are null or empty. The random id is saved under
        // "device_uuid", so later calls take it as the legacy id.
        if (deviceId.isNullOrEmpty()) {
            FirebaseCrashlytics.getInstance().log("deviceId null legacyDeviceId = $legacyDeviceId deviceUuid = $deviceUuid userNo = ${Model.login.loginedUser()?.userNo}")
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
            deviceId = UUID.randomUUID().toString()
            PreferenceManager.setString("device_uuid", deviceId)
        }

        return deviceId
    }

    /**
     * A new map is built on each call, and deviceName is filled straight from Build.MODEL.
     */
    fun deviceInfo(): MutableMap<String, Any> = mutableMapOf<String, Any>().also {
        it["deviceType"] = deviceType
        it["deviceId"] = deviceId
        it["deviceName"] = Build.MODEL
    }
}

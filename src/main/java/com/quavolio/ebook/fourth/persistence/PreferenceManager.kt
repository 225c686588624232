/*
 * Singleton over one SharedPreferences file. Each getter and setter fetches the file again through
 * the preference property, and every write goes through edit() then apply(), which commits
 * asynchronously. getObject decodes with Gson into the given class, and setObject encodes with
 * Gson.
 */
package com.quavolio.ebook.fourth.persistence

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.util.putEnum
import kotlin.reflect.KClass

/**
 * The app's settings, kept in one SharedPreferences file. An enum is stored as its ordinal (-1 for
 * null) and read back with getInt; an object is stored as JSON.
 */
object PreferenceManager {

    enum class AppTheme { LIGHT, DARK }

    /**
     * Evaluated on every access; it needs BravoApp.instance to exist and names the file after the
     * package plus "_preferences".
     */
    val preference: SharedPreferences
        get() = BravoApp.instance.getSharedPreferences(BravoApp.instance.packageName + "_preferences", Context.MODE_PRIVATE)

    @JvmName("preferences")
    fun getPreference() = preference

    fun getBoolean(key: String, defValue: Boolean = false) = preference.getBoolean(key, defValue)
    fun getInt(key: String, defValue: Int = -1) = preference.getInt(key, defValue)
    fun getFloat(key: String, defValue: Float) = preference.getFloat(key, defValue)
    fun getString(key: String): String? = preference.getString(key, null)
    /**
     * A key stored as null also yields defValue.
     */
    fun getString(key: String, defValue: String): String = preference.getString(key, defValue) ?: defValue
    fun getStringSet(key: String, defValue: Set<String> = emptySet()): Set<String> = preference.getStringSet(key, defValue) ?: defValue
    /**
     * Returns null when the key is missing; malformed JSON makes Gson throw instead of returning
     * null.
     */
    fun getObject(key: String, clazz: KClass<*>): Any? = getString(key)?.let { Gson().fromJson(it, clazz.java) }

    fun setBoolean(key: String, value: Boolean) = preference.edit().putBoolean(key, value).apply()
    fun setInt(key: String, value: Int) = preference.edit().putInt(key, value).apply()
    fun setFloat(key: String, value: Float) = preference.edit().putFloat(key, value).apply()
    /**
     * Passing null removes the key, as SharedPreferences.Editor defines for putString.
     */
    fun setString(key: String, value: String?) = preference.edit().putString(key, value).apply()
    fun <T : Enum<T>> setEnum(key: String, value: T?) = preference.edit().putEnum(key, value).apply()
    fun setObject(key: String, value: Any) = setString(key, Gson().toJson(value))

    /**
     * Removes every key in this file, including values written by setObject and setEnum.
     */
    fun cleanPreference() = preference.edit().clear().apply()
}

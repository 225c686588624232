/*
 * Answers connectivity questions from the system ConnectivityManager's network info, and maps a
 * network exception to a Const.CONNECTION_* code. Each call fetches the manager again, so nothing
 * is cached between calls. In getNetworkErrorCode, SocketTimeoutException is tested before
 * InterruptedIOException, its superclass. Without that order, every socket timeout would map to
 * CONNECTION_TIMEOUT.
 */
package com.quavolio.ebook.fourth.util

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.JsonParseException
import com.quavolio.ebook.fourth.Const
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/** The device's network state, and the Const.CONNECTION_* code of a network error. */
object NetworkUtil {
    private fun manager(context: Context) = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Returns false when there is no active network.
     */
    fun isNetworkStat(context: Context) = manager(context).activeNetworkInfo?.isConnected == true

    /** Connected through mobile data (a metered network) rather than Wi-Fi. */
    fun isUseData(context: Context) = isNetworkStat(context) && manager(context).activeNetworkInfo?.type == ConnectivityManager.TYPE_MOBILE

    /**
     * Returns "NONE" when there is no active network or it is not connected.
     */
    fun getConnectedNetworkType(context: Context) = manager(context).activeNetworkInfo?.takeIf { it.isConnected }?.typeName ?: "NONE"

    /**
     * Every available network's type name is joined with ", ". The result is an empty string when
     * none is available.
     */
    fun getAvailableNetworkType(context: Context) = manager(context).allNetworkInfo.filter { it.isAvailable }.joinToString { it.typeName }

    /** The error's Const.CONNECTION_* code in hex, as Util.getUndrmErrormessage compares codes. */
    fun getNetworkErrorCode(e: Throwable): String = Integer.toHexString(when (e) {
        is MalformedURLException -> Const.CONNECTION_MALFORM_FAIL
        is SocketTimeoutException -> Const.CONNECTION_SOCKET_TIMEOUT
        is InterruptedIOException -> Const.CONNECTION_TIMEOUT
        is ConnectException, is UnknownHostException -> Const.CONNECTION_FAIL
        is JsonParseException -> Const.CONNECTION_PARSING_FAIL
        else -> Const.CONNECTION_ACTION_FAIL
    })
}

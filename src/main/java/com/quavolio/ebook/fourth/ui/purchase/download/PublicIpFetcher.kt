package com.quavolio.ebook.fourth.ui.purchase.download

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL

import javax.net.ssl.HttpsURLConnection

suspend fun fetchPublicIp() {
    try {
        var reader: BufferedReader? = null
        try {
            val url = URL("https://checkip.amazonaws.com")
            val con: HttpsURLConnection = url.openConnection() as HttpsURLConnection
            con.requestMethod = "GET"
            con.connectTimeout = 3000
            con.readTimeout = 3000
            con.connect()
            reader =
            BufferedReader(InputStreamReader(con.inputStream, "UTF8"))
            DownloadManager.ipAddress = reader.readLine()
            FirebaseCrashlytics.getInstance()
                .log("getPublicIp = ${DownloadManager.ipAddress}")
        } catch (e: Exception) {
            throw e
        } finally {
            // The reader is closed whether reading succeeded or not.
            reader?.close()
        }
    } catch (e: Exception) {
    }
}

/*
 * Static helpers for the life screens: they snapshot a view into a shareable PNG URI, build
 * current year and month strings, and map connection failures to a user message. captureView
 * writes to the same cache file name as the capture activity and returns the URI without starting
 * a share, which is left to the caller. getCurrentMonth also pushes the year and month to the
 * calling activity.
 */
package com.quavolio.ebook.fourth.ui.life

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.view.View

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.util.NetworkUtil

import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

class BDBLifeUtils {

    companion object {
        /**
         * Returns null when the PNG write fails. Otherwise it returns a file URI below Lollipop or
         * a FileProvider URI under packageName plus ".fileprovider"; provider errors are thrown,
         * not returned.
         */
        fun captureView(view: View): Uri? {
            val bitmap = getBitmapFromView(view)
            val context = view.context

            var uri: Uri? = null
            if (bitmap != null) {
                // Uses the same fixed name as the capture activity's file, so each call overwrites
                // the previous snapshot.
                val capurefile = File(view.context.externalCacheDir, "captureimage.png")

                try {
                    FileOutputStream(capurefile).use { outputStream ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                    }
                } catch (e: Exception) {
                    Log.e("IMAGE_SHARE", e.message.toString())
                    return null
                }

                uri = when{
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP -> Uri.fromFile(capurefile)

                    else -> try {
                        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", capurefile)
                    } catch (e: Exception) {
                        if (e.message?.contains("ProviderInfo.loadXmlMetaData") == true) {
                            throw Error("FileProvider is not set or doesn't have needed permissions")
                        }
                        throw e
                    }
                }

            }
            return uri
        }
        /**
         * Uses the same two snapshot paths as the capture activity: the drawing cache before API
         * 28, and drawing onto a view-sized canvas from API 28. The view must have a nonzero
         * laid-out size.
         */
        private fun getBitmapFromView(view: View): Bitmap {
            var returnedBitmap: Bitmap
            if ( Build.VERSION.SDK_INT < 28 ) {
                view.isDrawingCacheEnabled = true
                returnedBitmap = Bitmap.createBitmap(view.drawingCache)
                view.isDrawingCacheEnabled = false
            } else {
                returnedBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(returnedBitmap)
                view.draw(canvas)
            }
            return returnedBitmap
        }

        /**
         * Pins the day to 1 before reading the year and month, and adds one to the zero-based
         * Calendar month, so January gives 1 and the result ends in ".01". The cast throws
         * ClassCastException unless the activity is a BDBReadLifeActivity.
         */
        fun getCurrentMonth(activity: FragmentActivity, isNote: Boolean): String {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.DATE, 1)
            val intCalYear = calendar.get(Calendar.YEAR)
            val intCalMonth = calendar.get(Calendar.MONTH) + 1

            (activity as BDBReadLifeActivity).setYearMonth(intCalYear, intCalMonth, isNote)
            return "${addZero(intCalYear)}.${addZero(intCalMonth)}"
        }

        /**
         * Returns only the current month as two digits, for example "03" for March.
         */
        fun getMonth(activity: FragmentActivity): String {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.DATE, 1)
            val intCalMonth = calendar.get(Calendar.MONTH) + 1
            return addZero(intCalMonth)
        }

        /**
         * Pads single digits with one zero: 7 gives "07", and 12 stays "12".
         */
        fun addZero(time: Int): String {
            var newTime = "" + time
            if (time < 10) {
                newTime = "0$newTime"
            }

            return newTime
        }

        /**
         * Appends "L" to both sides and compares case-insensitively, so a match means the error
         * code text equals the hex text of one of the four connection constants. For example, a
         * constant 0x1F becomes "1f" and matches a code "1F". Any match returns the ml_alert_034
         * string; anything else returns an empty string.
         */
        fun checkNetWorkError(it: Throwable): String {
            var alertMessage = ""
            val errorCode = NetworkUtil.getNetworkErrorCode(it) + "L"
            if (errorCode.equals(Integer.toHexString(Const.CONNECTION_MALFORM_FAIL) + "L", ignoreCase = true) ||
                errorCode.equals(Integer.toHexString(Const.CONNECTION_FAIL) + "L", ignoreCase = true) ||
                errorCode.equals(Integer.toHexString(Const.CONNECTION_TIMEOUT) + "L", ignoreCase = true) ||
                errorCode.equals(Integer.toHexString(Const.CONNECTION_SOCKET_TIMEOUT) + "L", ignoreCase = true)
            ) {
                alertMessage = BravoApp.instance.getString(R.string.ml_alert_034)
            }

            return alertMessage
        }
    }
}

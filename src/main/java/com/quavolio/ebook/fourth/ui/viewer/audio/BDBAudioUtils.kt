/*
 * Static helpers for the audio viewer. They format millisecond durations as zero-padded
 * hour:minute:second text and parse that text back to seconds. They also reformat timestamp
 * strings between SimpleDateFormat patterns and frame a bitmap with a gradient shadow. Every
 * helper is in the companion object, keeps no state and can be called in any order.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import java.text.SimpleDateFormat

class BDBAudioUtils {

    companion object {

        /**
         * Widens the value to Long so both overloads share one formatting path.
         */
        fun calculateTime(calData: Int): String = calculateTime(calData.toLong())

        fun calculateTime(calData: Long): String {
            var calData = calData
            // The input is in milliseconds, and integer division drops the sub-second part, so
            // zero, negative values and values below 1000 keep "00:00:00". Example: 3725000 gives
            // 3725 seconds, which is hour 1, minute 2 and second 5, so the result is "01:02:05".
            calData /= 1000
            var timeStr = "00:00:00"

            if (calData > 0) {
                val hour = calData / 60 / 60
                // Only hours below 10 get a leading zero, and larger hours print all their digits.
                if (hour < 10) {
                    timeStr = "0"
                } else {
                    timeStr = ""
                }
                timeStr += hour
                timeStr += ":"

                val min = calData % 3600 / 60
                if (min < 10) {
                    timeStr += "0"
                    timeStr += min
                } else {
                    timeStr += min
                }
                timeStr += ":"

                val sec = calData % 60

                if (sec < 10) {
                    timeStr += "0"
                    timeStr += sec
                } else {
                    timeStr += sec
                }
            }
            return timeStr
        }

        fun transTime(time: String): String {
            // Both formats use the default locale and time zone, and parse throws ParseException
            // when the input does not match the pattern with milliseconds.
            val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            val date = sdf1.parse(time)

            val sdf = SimpleDateFormat("yyyy년 MM월 dd일 a HH시 mm분/ss초")
            return sdf.format(date)
        }

        fun readLifeTransTime(time: String?): String {
            // Null or empty input returns "" without parsing; any other text must match the
            // seconds pattern or parse throws.
            if (!time.isNullOrEmpty()) {
                val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = sdf1.parse(time)

                val sdf = SimpleDateFormat("yyyy.MM.dd")
                return sdf.format(date)
            } else {
                return ""
            }
        }

        fun calenderTransTime(time: String?): String {
            if (!time.isNullOrEmpty()) {
                val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = sdf1.parse(time)

                val sdf = SimpleDateFormat("yyyy-MM-dd")
                return sdf.format(date)
            } else {
                return ""
            }
        }

        fun stringTransTime(dateString: String): Int {
            // Reads the first three colon-separated fields as hours, minutes and seconds and
            // returns the total in seconds, so "01:02:05" gives 3725. Fewer fields throw
            // IndexOutOfBoundsException, non-numeric fields throw NumberFormatException, and extra
            // fields are ignored.
            return dateString.split(":").get(0).toInt() * 60 * 60 + dateString.split(":").get(1).toInt() * 60 + dateString.split(":").get(2).toInt();
        }

        fun stringParseTimeData(dateStr: String) : Int {
            // Strips parentheses and spaces, so "( 01:02:05 )" reaches stringTransTime as
            // "01:02:05".
            val strArray = dateStr.replace("(", "").replace(")", "").replace(" ", "")
            return stringTransTime(strArray)
        }

        fun addShadow(bitmap: Bitmap, shadowWidth: Int): Bitmap {
            val localWidth = bitmap.getWidth()
            val localHeight = bitmap.getHeight()
            // shadowWidth must be under half of both the width and the height, or the inner size
            // is not positive and createScaledBitmap throws.
            val innerWidth = localWidth - shadowWidth * 2
            val innerHeight = localHeight - (shadowWidth + shadowWidth)
            val localBitmap = Bitmap.createBitmap(localWidth, localHeight, Bitmap.Config.ARGB_8888)
            val shadowBitmap = Bitmap.createScaledBitmap(
                bitmap,
                innerWidth,
                innerHeight,
                false
            )
            val localPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            val localCanvas = Canvas(localBitmap)
            // Integer division: width of each gradient band
            val shadowHalfWidth = (shadowWidth + 7) / 2
            // The left band fades from transparent at x 0 to black. With shadowWidth 10,
            // shadowHalfWidth is 8, so the fade spans x 0 to 8.
            localPaint.setShader(LinearGradient(0.0f, 0.0f, shadowHalfWidth.toFloat(), 0.0f, 0, Color.BLACK, Shader.TileMode.CLAMP))
            localCanvas.drawRect(0.0f, shadowWidth.toFloat(), shadowHalfWidth.toFloat(), innerHeight.toFloat(), localPaint)
            // The right band fades from black to transparent at the right edge, and CLAMP keeps
            // the part left of the gradient start solid black.
            localPaint.setShader(LinearGradient((localWidth - shadowHalfWidth).toFloat(), 0.0f, localWidth.toFloat(), 0.0f, Color.BLACK, 0, Shader.TileMode.CLAMP))
            localCanvas.drawRect(innerWidth.toFloat(), shadowWidth.toFloat(), localWidth.toFloat(), innerHeight.toFloat(), localPaint)
            // The bottom band fades from black at innerHeight to transparent at the bottom edge,
            // under the image.
            localPaint.setShader(LinearGradient(0.0f, innerHeight.toFloat(), 0.0f, bitmap.getHeight().toFloat(), Color.BLACK, 0, Shader.TileMode.CLAMP))
            localCanvas.drawRect((shadowHalfWidth - 3).toFloat(), innerHeight.toFloat(), (innerWidth + shadowHalfWidth + 3).toFloat(), bitmap.getHeight().toFloat(), localPaint)
            // The image is drawn last, over any shadow it overlaps. It is shifted right by
            // shadowWidth but stays at the top, so the shadow shows on the sides and bottom.
            localCanvas.drawBitmap(shadowBitmap, shadowWidth.toFloat(), 0.0f, null as Paint?)
            return localBitmap
        }
    }
}

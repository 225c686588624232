/*
 * Holds stateless helpers shared across the reader app. They classify content types, reduce
 * profile fields to fixed code sets, build resource URIs, convert dp to pixels, hash and encode
 * strings, turn auth and DRM error codes into localized text, clear cached files, look up theme,
 * night-mode and touch-area settings, and size bitmap downsampling. Most helpers read resources or
 * preferences through BravoApp.instance, so the application object must exist before they run. The
 * DRM message method checks two groups of special codes, which return early, before its per-code
 * table. calculateInSampleSize calls getMaxTextureSize, which queries EGL again on every call.
 */
package com.quavolio.ebook.fourth.util

import android.content.ContentResolver
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.persistence.PreferenceManager.AppTheme
import com.quavolio.ebook.fourth.ui.TouchAreaHelper
import com.quavolio.ebook.fourth.ui.viewer.ViewerTheme
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.math.BigInteger
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.Random
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext

object Util {
    @JvmStatic
    fun isEpub(contenstType: String?): Boolean {
        // Plain equality against three epub content-type constants, with no trimming or case
        // folding.
        return (contenstType == Const.CONTENT_TYPE_EPUB ||
                contenstType == Const.CONTENT_TYPE_EPUB_KPC ||
                contenstType == Const.CONTENT_TYPE_EPUB_LWD)
    }

    @JvmStatic
    fun isPdf(contenstType: String?): Boolean {
        return (contenstType == Const.CONTENT_TYPE_PDF ||
                contenstType == Const.CONTENT_TYPE_PDF_EDU)
    }

    @JvmStatic
    fun isAudio(contenstType: String?): Boolean {
        return contenstType == Const.CONTENT_TYPE_AUDIO
    }

    @JvmStatic
    fun isThumbnailBookmark(contenstType: String?): Boolean {
        // True for every type that is neither epub nor audio, including null and unrecognized
        // types, so PDFs and unknown content both get thumbnail bookmarks.
        return !isEpub(contenstType) && !isAudio(contenstType)
    }

    /* 필수/선택 항목 생년월일 체크 */
    fun checkBirthDay(birth: Int): String {
        try {
            // Integer division truncates toward zero and keeps only the decade: 1987 gives "1980",
            // 5 gives "0", and -123 gives "-120".
            val result = String.format("%d", (birth / 10) * 10)

            return result
        } catch (e: Exception) {
            return "99"
        }
    }

    /* 선택 항목 지역코드 체크 */
    fun checkLocation(location: String): String {
        try {
            val partten: List<String> = listOf(
                "01",
                "02",
                "03",
                "04",
                "05",
                "06",
                "07",
                "08",
                "09",
                "10",
                "11",
                "12",
                "13",
                "14",
                "15",
                "16",
                "17"
            )
            // Only exact two-digit codes "01" to "17" pass; "1" or " 01" gives "99".
            if (!partten.contains(location)) {
                return "99"
            }

            return location
        } catch (e: Exception) {
            return "99"
        }
    }

    /* 성별 체크 */
    fun checkGender(gender: String): String {
        try {
            val partten: List<String> = listOf("M", "F")
            // The match is case-sensitive, so "m" gives "X".
            if (!partten.contains(gender)) {
                return "X"
            }

            return gender
        } catch (e: Exception) {
            return "X"
        }
    }


    /* 회원 자격 체크 */
    fun checkGrade(grade: String): String {
        try {
            // Only the exact strings "01" to "04" pass; anything else gives "99".
            val partten: List<String> = listOf("01", "02", "03", "04")
            if (!partten.contains(grade)) {
                return "99"
            }

            return grade
        } catch (e: Exception) {
            return "99"
        }
    }

    fun getUriToDrawable(drawableId: Int): Uri {
        val imageUri = Uri.parse(
            ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://" + BravoApp.instance.resources.getResourcePackageName(drawableId)
                    + '/' + BravoApp.instance.resources.getResourceTypeName(drawableId)
                    + '/' + BravoApp.instance.resources.getResourceEntryName(drawableId)
        )

        return imageUri
    }

    fun getRandomBasicShelfImage(): Uri {
        val image_list = BravoApp.instance.resources.obtainTypedArray(R.array.shelf_basic_image_list)

        // nextInt requires a positive bound, so an empty shelf image array throws here.
        val idx = Random().nextInt(image_list.length())

        // gradient_01 is used when the chosen entry holds no resource reference.
        val image_res = image_list.getResourceId(idx, R.drawable.gradient_01)
        // The id is read before recycle because a TypedArray cannot be used after it is recycled.
        image_list.recycle()

        return getUriToDrawable(image_res)
    }

    fun convertDpToPx(dp: Int): Int {
        val resources = BravoApp.instance.getResources()
        val metrics = resources.displayMetrics
        // toInt truncates: at density 1.5, 3 dp gives 4.5 and returns 4.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).toInt()
    }

    fun convertDpToPx(dp: Float): Int {
        val resources = BravoApp.instance.getResources()
        val metrics = resources.displayMetrics
        // Same as the Int overload; the value is already a Float, so fractional dp values are kept
        // until the final truncation.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).toInt()
    }


    fun getThemeColor(resId: Int): TypedValue {
        val tv = TypedValue()
        // Passing true follows references to the final value. If the theme lacks the attribute,
        // the boolean result is ignored and the caller gets an empty TypedValue.
        BravoApp.instance.getTheme().resolveAttribute(resId, tv, true)
        return tv
    }

    // 시리얼 정보 확인
    fun getDeviceSerialNumber(): String? {
        var serialNumber: String? = ""

        try {
            // Reads the hidden SystemProperties class by reflection; get(key, default) is static,
            // so the receiver passed to invoke is ignored.
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java, String::class.java
            )
            serialNumber = get.invoke(c, "sys.serialnumber", "") as String
            if (TextUtils.isEmpty(serialNumber)) {
                // The ril key is tried only when the sys key gave an empty value.
                serialNumber = get.invoke(c, "ril.serialnumber", "") as String
            }
        } catch (e: Exception) {
            // Any reflection failure is only printed, and the code falls through to the
            // Build.SERIAL fallback.
            e.printStackTrace()
        }

        // Build.SERIAL is returned when both properties are empty or reflection failed.
        return if (TextUtils.isEmpty(serialNumber)) Build.SERIAL else serialNumber

    }

    fun getMD5String(str:String):String? {
        try {
            var digest = MessageDigest.getInstance("MD5")
            digest.update(str.toByteArray(Charsets.UTF_8))
            var md5 = digest.digest()
            // BigInteger drops leading zero bytes, so padStart restores the fixed 32 lowercase hex
            // characters of an MD5 digest.
            var md5hex = BigInteger(1, md5).toString(16).padStart(32, '0')
            return md5hex
        } catch(e:NoSuchAlgorithmException) {
            Log.e("yes24test",e.toString())
            // Null means the MD5 algorithm was unavailable.
            return null
        }
    }

    fun deleteFile(path:String):Boolean {
        var file = File(path)
        if(file.exists()) {
            // File.delete returns false for a non-empty directory or a failed delete.
            return file.delete()
        }

        // A path that does not exist also returns true, so true means nothing remains at the path.
        return true
    }

    fun stringToHex(s: String): String {
        var hex: String = ""
        for (i in 0 until s.length) {
            // Each UTF-16 char is written as at least two uppercase hex digits, but chars above
            // 0xFF take more: "A" gives "41", "é" gives "E9" and "가" gives "AC00", so the output
            // has no fixed width per char.
            val isHexCode: String = String.format("%02X", s[i].code)
            hex += isHexCode
        }

        return hex
    }

    fun generateHashPathFromDir(url: String, strDir: String): String {
        // The name depends only on the url, so the same url always maps to the same file within a
        // directory.
        val encodedName = SHA256(url)
        var fullPath = ""

        // The separator check makes "/cache" and "/cache/" give the same path, "/cache/" plus the
        // 64-character hash.
        fullPath = if (strDir.endsWith("/")) {
            strDir + encodedName
        } else {
            strDir + "/" + encodedName
        }

        return fullPath
    }


    fun getAuthErrorMessage(errorCode:Int):String {
        // Only -100 to -104, -200 and -300 have their own messages; every other code, positive
        // ones included, gets the generic insert/update error.
        return when(errorCode) {
            -104 -> {
                    BravoApp.instance.getString(R.string.error_Device_Authentication_No_Data)
            }

            -103 -> {
                BravoApp.instance.getString(R.string.error_Device_Authentication_OverFlow)
            }

            -200 -> {
                BravoApp.instance.getString(R.string.error_Device_Authentication_Update_Fail)
            }

            -300 -> {
                BravoApp.instance.getString(R.string.error_Device_Authentication_Delete_Fail)
            }

            -100 -> {
                BravoApp.instance.getString(R.string.error_User_Authentication_Fail)
            }

            -101 -> {
                BravoApp.instance.getString(R.string.error_User_Authentication_Incorrect_ID)
            }

            -102 -> {
                BravoApp.instance.getString(R.string.error_User_Authentication_Incorrect_password)
            }

            else -> {
                BravoApp.instance.getString(R.string.error_User_Authentication_Insert_Update_Error)
            }
        }
    }

    fun getUndrmErrormessage(code: Long): String {
        // The key is the code's 32-bit value in lowercase hex with "L" appended, and every
        // comparison below ignores case. For example, code 0xC1120001 gives "c1120001L" here and
        // "[0xC1120001L]" in strCode, and -1000 gives "fffffc18L".
        var _code = Integer.toHexString(code.toInt()) + "L"
        var strCode = String.format("[0x%s]", _code.uppercase(Locale.getDefault()))
        val retVal: String
        //특수 에러 처리
        when (true) {
            // These codes, C1120C00 to C1120C0A plus 1120C00 (the hex of 0x01120C00, which has no
            // leading digit), all share one message and return at once.
            _code.equals("C1120C00L", ignoreCase = true) || _code.equals(
                "1120C00L",
                ignoreCase = true
            ) || _code.equals(
                "C1120C01L",
                ignoreCase = true
            ) || _code.equals("C1120C02L", ignoreCase = true) || _code.equals(
                "C1120C03L",
                ignoreCase = true
            ) || _code.equals("C1120C04L", ignoreCase = true) || _code.equals(
                "C1120C05L",
                ignoreCase = true
            ) || _code.equals(
                "C1120C06L",
                ignoreCase = true
            ) || _code.equals("C1120C07L", ignoreCase = true) || _code.equals(
                "C1120C08L",
                ignoreCase = true
            ) || _code.equals("C1120C09L", ignoreCase = true) || _code.equals(
                "C1120C0AL", ignoreCase = true
            ) -> { // 특수 에러 처리
                strCode += BravoApp.instance.getString(R.string.Error_drm_message03)
                return strCode
            }

            else -> {
            }
        }
        //특수 에러 처리
        when (true) {
            // The connection constants are converted the same way, so they match even when
            // negative. They are checked before the table, so these codes always get the
            // ml_alert_034 text.
            _code.equals(
                Integer.toHexString(Const.CONNECTION_MALFORM_FAIL) + "L",
                ignoreCase = true
            ) || _code.equals(
                Integer.toHexString(Const.CONNECTION_FAIL) + "L", ignoreCase = true
            ) || _code.equals(
                Integer.toHexString(Const.CONNECTION_TIMEOUT) + "L",
                ignoreCase = true
            ) || _code.equals(
                Integer.toHexString(Const.CONNECTION_SOCKET_TIMEOUT) + "L",
                ignoreCase = true
            ) -> {
                strCode += BravoApp.instance.getString(R.string.ml_alert_034)
                return strCode
            }

            else -> {
            }
        }
        // The string resources are named after the codes they describe; each listed code appends
        // its own text after the bracketed code.
        retVal = when (true) {
            _code.equals("C1120001L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120001L)
            _code.equals("C1120002L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120002L)
            _code.equals("C1120003L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120003L)
            _code.equals("C1120004L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120004L)
            _code.equals("C1120005L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120005L)
            _code.equals("C1120006L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120006L)
            _code.equals("C1120007L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120007L)
            _code.equals("C1120008L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120008L)
            _code.equals("C1120009L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120009L)
            _code.equals("C112000AL", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C112000AL)
            _code.equals("C112000BL", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C112000BL)
            _code.equals("C112000CL", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C112000CL)
            _code.equals("C112000DL", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C112000DL)
            _code.equals("C112000EL", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C112000EL)
            _code.equals("C112000FL", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C112000FL)
            _code.equals("C1120010L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120010L)
            _code.equals("C1120011L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120011L)
            // These five codes share the C1120012L string resource.
            _code.equals("C1120111L", ignoreCase = true) || _code.equals(
                "C1120112L",
                ignoreCase = true
            ) || _code.equals(
                "C1120113L",
                ignoreCase = true
            ) || _code.equals("C1120114L", ignoreCase = true) || _code.equals(
                "C1120115L", ignoreCase = true
            ) -> strCode + BravoApp.instance.getString(R.string.C1120012L)

            _code.equals("C1120013L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120013L)
            _code.equals("C1120014L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120014L)
            _code.equals("C1120015L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120015L)
            _code.equals("C1120016L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120016L)
            _code.equals("C1120017L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120017L)
            _code.equals("C1120018L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120018L)
            _code.equals("C1120019L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120019L)
            _code.equals("C112001AL", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C112001AL)
            _code.equals("C112001BL", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C112001BL)
            _code.equals("C112001CL", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C112001CL)
            _code.equals("C112001DL", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C112001DL)
            _code.equals("C112001EL", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C112001EL)
            _code.equals("C112001FL", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C112001FL)
            _code.equals("C1120020L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120020L)
            _code.equals("C1120021L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120021L)
            _code.equals("C1120022L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120022L)
            _code.equals("C1120023L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120023L)
            _code.equals("C1120024L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120024L)
            _code.equals("C1120400L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120400L)
            _code.equals("C1120401L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120401L)
            _code.equals("C1120402L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120402L)
            _code.equals("C1120403L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120403L)
            _code.equals("C1120404L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120404L)
            _code.equals("C1120405L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120405L)
            _code.equals("C1120406L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120406L)
            _code.equals("C1120407L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120407L)
            _code.equals("C1120408L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120408L)
            _code.equals("C1120409L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120409L)
            _code.equals("C112040AL", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C112040AL)
            _code.equals("C112040BL", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C112040BL)
            _code.equals("C112040CL", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C112040CL)
            _code.equals("C1120800L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120800L)
            _code.equals("C1120801L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120801L)
            _code.equals("C1120802L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120802L)
            _code.equals("C1120803L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120803L)
            _code.equals("C1120808L", ignoreCase = true) -> strCode + BravoApp.instance.getString(R.string.C1120808L)
            // This key is the 32-bit hex of -1000 and maps to the M112000FL text.
            _code.equals(
                "fffffc18L",
                ignoreCase = true
            ) -> strCode + BravoApp.instance.getString(R.string.M112000FL)

            else -> _code
        }
        // An unmatched code returns only _code, with no brackets or message; code 5, for example,
        // returns "5L".
        return retVal
    }

    /**
     * Shared by SHA256: hashes the UTF-8 bytes with the named algorithm and returns lowercase hex,
     * or null when the algorithm is unavailable.
     */
    private fun generate(str: String, algorithm: String): String? {
        try {
            var md = MessageDigest.getInstance(algorithm)
            md.update(str.toByteArray(Charsets.UTF_8))
            val byteData = md.digest()
            val sb = StringBuffer()
            for (i in byteData.indices) {
                // Each digest byte becomes two hex digits.
                sb.append(Integer.toString((byteData[i].toInt() and 0xff) + 0x100, 16).substring(1))
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return null
        }
    }

    /** 3DES (ECB, PKCS5 padding) of data under the first 24 bytes of key, in Base64. */
    fun get3DesEbcPadding5Encrypt(data: ByteArray, key: ByteArray): String? = try {
        val cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding")
        // copyOf(24) also pads a shorter key with zero bytes up to the 24 bytes DESede needs.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.copyOf(24), "DESede"))
        // NO_WRAP keeps the Base64 text on one line with no trailing newline.
        Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP)
    } catch (e: GeneralSecurityException) {
        // Any GeneralSecurityException from getting, initializing or running the cipher, such as
        // an invalid key, gives null.
        null
    }

    fun SHA256(str: String): String? {
        // Returns 64 lowercase hex characters, or null when SHA-256 is unavailable.
        return generate(str, "SHA-256")
    }

    fun SaveBitmapToFileCache(bitmap: Bitmap, strFilePath: String) {
        val file = File(strFilePath)

        var fos: OutputStream? = null
        try {
            // createNewFile leaves an existing file alone, and the stream opened next truncates
            // it, so an old image is overwritten.
            file.createNewFile() //파일생성

            //파일을 쓸 수 있는 스트림을 준비하기
            fos = FileOutputStream(file)

            //이미지가 압축되면서 파일스트림에 쓰여진다
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        } catch (e: Exception) {
            // Failures are only printed; the caller gets no result and cannot tell whether the
            // file was written.
            e.printStackTrace()
        } finally {
            try {
                // Closing in finally releases the stream even when compress throws.
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }


        }
    }

    /**
     * Gives a whole-number size in the largest unit the value reaches. For 1500 the loop stops
     * with size 1048576 at KB, the division step brings it back to 1024, and the result is
     * 1500/1024 = "1KB". For 500 it stays at B with divisor 1, giving "500B". Fractions are
     * dropped, and negative sizes stay in bytes.
     */
    fun calcFileSize(fileSize: Long): String {
        try {
            val fileSizeString =
                arrayOf<String>("B", "KB", "MB", "GB", "TB", "PB") //파일의 용량을 보기좋게 문자열로 바꿈
            var idx = 0 //0-Byte, 1-KB, 2-MB, 3-GB, 4-TB, 5-PB
            var size = 1024L //파일의 크기
            var resultFileSizeBuilder: StringBuilder? = null //결과로 출력될 파일의 크기
            while (idx < 6) {
                if ((fileSize / size) != 0L) {
                    size *= 1024
                    idx++
                } else {
                    break
                }
            }
            // 단위 목록을 넘으면 가장 큰 단위를 사용
            if (idx == 6) {
                idx = 5
            }
            size /= 1024
            resultFileSizeBuilder = StringBuilder()
            resultFileSizeBuilder!!.append(fileSize / size).append(fileSizeString[idx])
            return resultFileSizeBuilder!!.toString()
        } catch (e: Exception) {
            return "0B"
        }
    }

    /**
     * The JVM name keeps this getter from clashing with the getNightMode() function, since both
     * would otherwise compile to getNightMode(). The value is recomputed on every read.
     */
    @get:JvmName("nightMode") val nightMode get() = getNightMode()

    fun getNightMode(): Boolean {
        if (PreferenceManager.getBoolean("KEY_USE_SYSTEM_MODE", false)) {
            // In system mode only the night bits of uiMode count; UI_MODE_NIGHT_UNDEFINED reads as
            // light.
            val nightModeFlags = BravoApp.instance.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            when (nightModeFlags) {
                Configuration.UI_MODE_NIGHT_YES -> return true
                else -> return false
            }
        } else {
            // KEY_APP_THEME holds an AppTheme ordinal, and a missing value (-1) means LIGHT. The
            // when has no else branch, so AppTheme must have only LIGHT and DARK for this to
            // compile.
            return when (PreferenceManager.preference.getInt("KEY_APP_THEME", -1).let {
                if (it >= 0) AppTheme.values()[it] else AppTheme.LIGHT
            }) {
                AppTheme.LIGHT -> false
                AppTheme.DARK -> true
            }
        }
    }

    fun streamToString(inputStream: InputStream): String {
        val bufferRender = StringBuilder()
        var br: BufferedReader? = null

        try {
            // Closing this reader in finally also closes the caller's input stream.
            br = BufferedReader(InputStreamReader(inputStream, "utf-8"))
            // readLines strips all line endings, and a newline is appended after every line. So
            // "a\r\nb" becomes "a\nb\n", with CRLF turned into LF and a trailing newline added.
            val lineList = br.readLines()
            for (line in lineList) {
                bufferRender.append(line).append("\n")
            }
        } catch (e: Exception) {
            // The text is appended only after readLines succeeds, so a read error returns an empty
            // string.
            Log.e("yes24ebook", e.toString())
        } finally {
            try {
                br?.close()
            } catch (e: Exception) {

            }
        }

        return bufferRender.toString()
    }

    fun deleteTempData() {
        // Clears the contents of the UNDRM folder under the book base path, the cache path and the
        // thumbnail path, in that order.
        deleteDirectory(File(PathUtil.getBookBasePath() + "UNDRM/"))
        deleteDirectory((File(PathUtil.getCachePath())))
        deleteDirectory(File(PathUtil.getThumbnailPath()))
    }


    fun deleteDirectory(directory:File?) {
        // A null, missing or non-directory argument does nothing.
        if(directory != null && directory.exists() && directory.isDirectory) {
            val files = directory.listFiles()

            if (files != null) {
                for (file in files) {
                    // Only direct children are deleted. File.delete fails on a non-empty
                    // subdirectory, so nested content stays, the directory itself is kept, and
                    // failures are ignored.
                    file.delete()
                }
            }
        }
    }

    fun getThemeIndex(theme:String):Int {
        var idx = 9
        try {
            // "theme3" splits into "" and "3" and gives 2, while "theme0" gives -1. A string
            // without "theme", or with no number after it, throws and leaves the default of 9.
            idx = theme.split("theme")[1].toInt() - 1
        } catch (e: Exception) {
        }
        return idx
    }

    fun getThemeBackColor(index:Int):String {
        val item = ViewerTheme.theme.getThemeItem(index)
        val backColor = item.getBackColor()
        // White is the fallback when the theme item has no back color.
        if(backColor.isNullOrEmpty()) {
            return "#ffffff"
        } else {
            return backColor
        }
    }

    fun getThemeTintColor(index:Int):String {
        // Theme indices 6, 7 and 8 get a white tint; every other index gets black.
        return if(index == 6 || index == 7 || index == 8) {
            "#ffffff"
        } else {
            "#000000"
        }
    }

    fun getTouchAreaString():String {
        // LTOR is the default when the preference is unset, and any value not matched below also
        // shows the LTOR label.
        var value = PreferenceManager.getInt(Const.KEY_TOUCH_AREA, TouchAreaHelper.TOUCH_AREA.LTOR.value)

        return if(value == TouchAreaHelper.TOUCH_AREA.RTOL.value) {
            BravoApp.instance.getString(R.string.touch_area_rtol)
        } else if(value == TouchAreaHelper.TOUCH_AREA.NEXT_ONLY.value) {
            BravoApp.instance.getString(R.string.touch_area_next_only)
        } else if(value == TouchAreaHelper.TOUCH_AREA.TTOB.value) {
            BravoApp.instance.getString(R.string.touch_area_ttob)
        } else if(value == TouchAreaHelper.TOUCH_AREA.BTOT.value) {
            BravoApp.instance.getString(R.string.touch_area_btot)
        } else {
            BravoApp.instance.getString(R.string.touch_area_ltor)
        }
    }

    fun getBase64Encode(content:String):String {
        // DEFAULT inserts line breaks every 76 characters and ends the output with a newline.
        return Base64.encodeToString(content.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }

    fun getBase64Decode(content:String):String {
        // Base64.decode throws IllegalArgumentException on malformed input; bytes that are not
        // valid UTF-8 become replacement characters.
        val decode = Base64.decode(content, Base64.DEFAULT)
        return String(decode, Charsets.UTF_8)
    }

    fun getAnnotationMsgRes(type:Int, isAll:Boolean):Int {
        // Returns a string resource id, picking the remove-all or single-remove text for each
        // annotation type.
        return if(type == AnnotationType.BOOKMARK.type) {
            if(isAll) R.string.remove_all_bookmark else R.string.remove_bookmark
        } else if(type == AnnotationType.HIGHLIGHT.type) {
            if(isAll) R.string.remove_all_highlight else R.string.remove_highlight
        } else if(type == AnnotationType.MEMO.type) {
            if(isAll) R.string.remove_all_memo else R.string.remove_memo
        } else if(type == AnnotationType.UNIDOCS_PDF.type) {
            if(isAll) R.string.remove_all_drwaing else R.string.remove_drawing
        } else {
            // 0 is not a valid resource id, so callers must check for it before using the result.
            0
        }
    }

    // 남은 시간을 HH:mm:ss 형식으로 변환
    @JvmStatic
    fun toTTSCountDownTime(millisUntilFinished: Long): String {
        // The hours wrap at 24: 3,725,000 ms gives "01:02:05", and 90,000,000 ms (25 h) gives
        // "01:00:00".
        val hours = millisUntilFinished / 3600000 % 24
        val minutes = millisUntilFinished / 60000 % 60
        val seconds = millisUntilFinished / 1000 % 60
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }


    // 갤럭시 버전 가져오기
    fun getGalaxyModelName(): String? {
        // Checks the device model prefix and returns a fixed Korean label for the matched models,
        // or null for any other device.
        val model = Build.MODEL
        if (model.startsWith("SM-T970") || model.startsWith("SM-T975") ||
            model.startsWith("SM-T976")
        ) return "갤럭시탭 S7+"
        return if (model.startsWith("SM-T870") || model.startsWith("SM-T875")) "갤럭시탭 S7" else null
    }

    /**
     * options must come from a bounds-only decode so that outWidth and outHeight are filled in.
     * The result is always a power of two, starting at 1.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // Raw Bitmap Size Over RequestSize
        if (height > reqHeight || width > reqWidth) {
            // Example: a 4000x3000 image requested at 1000x1000 has halves 2000x1500. 1500/1 >
            // 1000 and 2000/1 > 1000 raise the size to 2, and 1500/2 = 750 stops the loop.
            val halfWidth = width / 2
            val halfHeight = height / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested width and height.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2
            }

            // keep the sampled size within the max texture size
            while (getMaxTextureSize() < height / inSampleSize || getMaxTextureSize() < width / inSampleSize) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * Returns the largest EGL_MAX_PBUFFER_WIDTH among all configs on the default display, or 2048
     * when that is larger or EGL reports nothing.
     */
    fun getMaxTextureSize(): Int {
        // Safe minimum default size
        val IMAGE_MAX_BITMAP_DIMENSION = 2048

        // Get EGL Display
        val egl = EGLContext.getEGL() as EGL10
        val display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)

        // Initialise
        val version = IntArray(2)
        // The display must be initialized before its configs can be queried.
        egl.eglInitialize(display, version)

        // Query total number of configurations
        val totalConfigurations = IntArray(1)
        // With a null list this call only writes the config count, which sizes the array for the
        // second call.
        egl.eglGetConfigs(display, null, 0, totalConfigurations)

        // Query actual list configurations
        val configurationsList = arrayOfNulls<EGLConfig>(totalConfigurations[0])
        egl.eglGetConfigs(display, configurationsList, totalConfigurations[0], totalConfigurations)
        val textureSize = IntArray(1)
        var maximumTextureSize = 0

        // Iterate through all the configurations to located the maximum texture size
        for (i in 0 until totalConfigurations[0]) {
            // The value of each config is compared against the running maximum.
            egl.eglGetConfigAttrib(display, configurationsList[i], EGL10.EGL_MAX_PBUFFER_WIDTH, textureSize)

            // Keep track of the maximum texture size
            if (maximumTextureSize < textureSize[0]) maximumTextureSize = textureSize[0]
        }

        // Release
        egl.eglTerminate(display)

        // Return largest texture size found, or default
        return Math.max(maximumTextureSize, IMAGE_MAX_BITMAP_DIMENSION)
    }
}

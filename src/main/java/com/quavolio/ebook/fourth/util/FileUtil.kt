/*
 * Collects file-system helpers used across the app: native stat and permission calls, bounded text
 * reading, recursive listing and deletion, name and size formatting, and cleanup of downloaded
 * books. Recursive listing goes through getAllFiles, which getFileList and removeAllConfigFile
 * build on; the filter given to it must accept directories for subfolders to be walked. Download
 * cleanup runs in two phases. First, getDeleteItemInfo queries purchase data on the calling thread
 * to build pairs of path and ebook code. Then each pair goes to doDeleteDownloadFile on an IO
 * coroutine. Config deletions likewise resolve paths through PathUtil first and delete them in the
 * background, so callers return before the files are gone.
 */
package com.quavolio.ebook.fourth.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import com.lanbevia.runaengine.common.BDBUtil
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FileUtil {

    /**
     * Declared external, so the body comes from a native library over JNI; that library must be
     * loaded before any of these four calls, or the call throws UnsatisfiedLinkError.
     */
    external fun getFileStatus(path: String, status: FileStatus): Boolean

    external fun getPermissions(file: String, outPermissions: IntArray): Int

    external fun setPermissions(file: String, mode: Int, uid: Int, gid: Int): Int

    external fun getFatVolumeId(mountPoint: String): Int

    /**
     * Mutable holder whose fields are named after the members of a POSIX stat record; it is handed
     * to getFileStatus so native code can set its fields, and every value stays zero until then.
     */
    class FileStatus {
        var dev: Int = 0
        var ino: Int = 0
        var mode: Int = 0
        var nlink: Int = 0
        var uid: Int = 0
        var gid: Int = 0
        var rdev: Int = 0
        var atime: Long = 0
        var mtime: Long = 0
        var ctime: Long = 0
        var size: Long = 0
        var blksize: Int = 0
        var blocks: Long = 0
    }

    /**
     * POSIX permission bits for a mode word; each three-bit group mask is the OR of its read,
     * write and execute bits, e.g. S_IRWXG 56 = 32 + 16 + 8, and a mode is tested with a bitwise
     * and, such as mode and S_IWOTH.
     */
    val S_IRWXU = 448
    val S_IRUSR = 256
    val S_IWUSR = 128
    val S_IXUSR = 64
    val S_IRWXG = 56
    val S_IRGRP = 32
    val S_IWGRP = 16
    val S_IXGRP = 8
    val S_IRWXO = 7
    val S_IROTH = 4
    val S_IWOTH = 2
    val S_IXOTH = 1

    /**
     * Matches only when the whole path consists of ASCII word characters and % + , . / = _ -, so a
     * space, colon or non-ASCII letter makes isFilenameSafe return false; data/a b.txt fails on
     * the space.
     */
    private val SAFE_FILENAME_PATTERN = Pattern.compile("[\\w%+,./=_-]+")

    fun isFilenameSafe(file: File): Boolean {
        return SAFE_FILENAME_PATTERN.matcher(file.path).matches()
    }

    /**
     * Reads a file as text in one of three modes chosen by max: positive, or zero with a known
     * size, keeps the first bytes; negative keeps the last -max bytes; zero with a reported size
     * of 0 streams everything. Bytes are decoded with the platform default charset, so a cut can
     * split a multi-byte character. The stream is closed in finally on every return path.
     */
    fun readTextFile(file: File, max: Int, ellipsis: String?): String {
        var max = max
        val stream = FileInputStream(file)
        try {
            var size = java.lang.Long.valueOf(file.length()).toLong()
            if (max > 0 || size > 0 && max == 0) {  // "head" mode: read the first N bytes
                // Shrinks the limit to the file size when that is smaller, and a zero max means
                // the whole reported size. The buffer gets one extra byte so a read longer than
                // max proves the file was cut: a 10-byte file with max 4 reads 5 bytes and returns
                // the first 4 plus ellipsis, while max 20 reads 10 bytes and returns them all.
                if (size > 0 && (max == 0 || size < max)) max = size.toInt()
                val data = ByteArray(max + 1)
                val length = stream.read(data)
                if (length <= 0) return ""
                if (length <= max) return String(data, 0, length)
                if (ellipsis == null) return String(data, 0, max)
                return String(data, 0, max) + ellipsis
            } else if (max < 0) {  // "tail" mode: keep the last N
                // Tail mode swaps two buffers of -max bytes: each full read becomes tail and the
                // old tail is reused for the next read, so tail always holds the latest complete
                // block. rolled becomes true only from the third read on, when a reused buffer is
                // read into.
                var rolled = false
                var tail: ByteArray? = null
                var data: ByteArray? = null
                while (true) {
                    if (data != null) rolled = true
                    if (data == null) data = ByteArray(-max)
                    val bytes = stream.read(data)
                    // A short read ends the file. With no full block yet, the file fit in one
                    // buffer and is returned whole; otherwise tail is shifted left by the new byte
                    // count and those bytes are appended, keeping exactly the last -max bytes.
                    // With max -4 and the 6-byte file abcdef, tail is abcd, the second read gives
                    // ef, and tail becomes cdef with the ellipsis prefix.
                    if (bytes != data.size) {
                        if (tail == null && bytes <= 0) return ""
                        if (tail == null) return String(data, 0, bytes)
                        var last = true
                        if (bytes > 0) {
                            System.arraycopy(tail, bytes, tail, 0, tail.size - bytes)
                            System.arraycopy(data, 0, tail, tail.size - bytes, bytes)
                        } else {
                            // An empty final read brings nothing new, and the ellipsis is then
                            // added only if rolled; a file of exactly -max bytes, whose second
                            // read is empty, comes back whole without ellipsis, while an 8-byte
                            // file with max -4 gives ellipsis plus efgh.
                            last = rolled
                        }
                        if (ellipsis == null || !last) {
                            return String(tail)
                        }
                        return ellipsis + String(tail)
                    }
                    val tmp = data
                    data = tail
                    tail = tmp
                }
            } else {  // "cat" mode: size unknown, read it all in streaming fashion
                // Used when max is 0 and the file reports length 0; it keeps reading 1024-byte
                // chunks until a read fills less than the whole buffer, then decodes all collected
                // bytes with the default charset.
                val contents = ByteArrayOutputStream()
                var data = ByteArray(1024)
                var count: Int
                do {
                    count = stream.read(data)
                    if (count > 0) contents.write(data, 0, count)
                } while (count == data.size)
                return contents.toString()
            }
        } finally {
            stream.close()
        }
    }

    /**
     * Appends the paths of files under filePath to arrList; the listing comes from the
     * two-argument getFileList, which already flattens subfolders through getAllFiles with no
     * filter.
     */
    fun getFileList(arrList: ArrayList<String>, filePath:String) {
        val files = getFileList(filePath, null)
        for(file in files!!) {
            if(file.isDirectory) {
                getFileList(arrList, file.path)
            }
            else {
                arrList.add(file.path)
            }
        }
    }

    /**
     * Wraps getAllFiles into an array of files only; any exception is logged and null is returned
     * instead of an array.
     */
    fun getFileList(filepath: String, filter: FilenameFilter?): Array<File>? {
        var fileList: Array<File>? = null
        try {
            val mFileRoot = File(filepath)
            val mFileList: List<File> = getAllFiles(mFileRoot, filter)
            fileList = mFileList.toTypedArray()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        return fileList
    }

    /**
     * Depth-first walk that returns only non-directory entries. The filter is applied at every
     * level, subfolders included, so a filter that rejects directories limits the result to the
     * top folder. listFiles returns null for a path that is not a directory or on an I/O error,
     * which gives an empty list here.
     */
    fun getAllFiles(mFileRoot: File, filter: FilenameFilter?): List<File> {
        val mFileList: MutableList<File> = ArrayList()
        val mFiles = mFileRoot.listFiles(filter)
        if (mFiles != null) {
            for (mFile in mFiles) {
                // 현재 디렉토리가 Directory면?
                if (mFile.isDirectory) {
                    // 함수 재귀 호출
                    mFileList.addAll(getAllFiles(mFile, filter))
                } else {
                    mFileList.add(mFile)
                }
            }
        }
        return mFileList
    }

    /**
     * Deletes a folder's contents depth first and then the folder itself; a plain file path is
     * left untouched because only the directory branch deletes, and exceptions are logged, not
     * thrown.
     */
    fun delRecursive(path: String) {
        try {
            val file = File(path)
            if (file.isDirectory) {
                val children: Array<String> = file.list()
                for (i in children.indices) {
                    val childFile: File = File(file, children[i])
                    if (childFile.isDirectory) {

                        delRecursive(childFile.absolutePath)
                    } else {
                        if (!childFile.delete()) {
                            break;
                        }
                    }
                }
                file.delete()
                return
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns an absolute path in dir for s that does not exist yet. The last dot splits off the
     * extension, and on a clash a counter from 0 is placed before it: with book.epub and
     * book(0).epub present, the result is dir/book(1).epub. Exceptions are logged and give null.
     */
    fun GetUniqueFileName(dir: String, s: String): String? {
        var result: String? = ""
        var file: File
        var extension = ""
        var count = 0
        val tokens = s.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        extension = if (tokens.size > 1) "." + tokens[tokens.size - 1] else ""
        // Rejoins all parts but the last with dots, so my.book.pdf keeps the base my.book and the
        // extension .pdf; a name without a dot has no extension.
        result = if (tokens.size > 1) tokens.dropLast(1).joinToString(".") else s
        try {
            file = File(dir, s)
            if (file.exists()) {
                do {
                    val filename = result + "(" + count + ")" + extension
                    file = File(dir, filename)
                    count++
                } while (file.exists())
            }
            result = file.absolutePath
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }
        return result
    }

    /**
     * Uses the same numbering as the two-argument form, but the folder and name come from
     * splitting fullpath on slashes; exceptions are logged and give an empty string.
     */
    fun GetUniqueFileName(fullpath:String): String {
        var result = ""
        var file: File
        var extension = ""
        var dir = ""
        val tokens = fullpath.split("\\/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val filename = tokens[tokens.size - 1]
        val items = filename.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        extension = if (items.size > 1) "." + items[items.size - 1] else ""
        result = if (items.size > 1) items.dropLast(1).joinToString(".") else filename
        // Rebuilds the folder from every token but the last, each with a leading separator:
        // /a/b/c.txt splits into an empty token, a, b and c.txt, giving //a/b.
        for (i in 1 until tokens.size) {
            dir += File.separator + tokens[i - 1]
        }
        try {
            file = File(dir, filename)
            if (file.exists()) {
                var count = 0
                do {
                    val newfile = result + "(" + count + ")" + extension
                    file = File(dir, newfile)
                    count++
                } while (file.exists())
            }
            return file.absolutePath
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        return ""
    }

    /**
     * Returns the folder part of fullpath with a trailing slash, URL-encoded as UTF-8 form data.
     * For /a/b/c.txt the loop builds //a/b, the slash is appended, and the doubled slash collapses
     * to /a/b/. Encoding then turns each slash into %2F, giving %2Fa%2Fb%2F, and a bare file name
     * yields an empty result.
     */
    fun GetPathFromFullFilePath(fullpath:String): String {
        var path = ""
        val tokens = fullpath.split("\\/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for(i in 0 until tokens.size-1) {
            path += "/" +  tokens[i]
        }
        if(path.length > 0) {
            path += "/"
        }
        path = path.replace("//", "/")
        try {
            return URLEncoder.encode(path, "UTF-8")
        } catch (ex: UnsupportedEncodingException) {
            ex.printStackTrace()
        }
        return ""
    }

    /**
     * Returns the text after the last slash; the split keeps trailing empty tokens until
     * dropLastWhile removes them, so a/b/ gives b.
     */
    fun GetFileNameFromPath(fullpath:String): String {
        val tokens = fullpath.split("\\/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return tokens[tokens.size-1]
    }

    /**
     * Returns the part after the last dot, so a.tar.gz gives gz, while GetNameByFileName below
     * takes the part before the first dot, giving a.
     */
    fun GetExtensionByFileName(filename:String): String {
        val tokens = filename.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return tokens[tokens.size-1]
    }

    fun GetNameByFileName(filename:String): String {
        val tokens = filename.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return tokens[0]
    }



    /**
     * Scales by 1024 with integer division, which drops the remainder, then adds the unit.
     * 1,536,000 bytes divide once to 1500, which is below 1024, so the result is 1,500KB. Values
     * of 1024 GB or more stay in GB, and 2048 GB prints 2,048GB.
     */
    fun GetFileSize(size: Long): String {
        var resize:Long = 0
        var unit = ""
        if(size>=1024) {
            resize = size / 1024
            if(resize >= 1024) {
                resize /= 1024
                if(resize >= 1024) {
                    resize /= 1024
                    unit = "GB"
                }
                else {
                    unit = "MB"
                }
            }
            else {
                unit = "KB"
            }
        }
        else {
            resize = size
            unit = "B"
        }
        val sbResize = StringBuilder("$resize")
        var totalLen = sbResize.length
            // Working from the end, inserts a comma before each group of three digits while more
            // digits remain to its left: 1234567 becomes 1234,567 and then 1,234,567.
            while(totalLen-3>0) {
            sbResize.insert(totalLen - 3, ",")
            totalLen -= 3
        }
        sbResize.append(unit);
        return sbResize.toString()
    }

    /**
     * Uses the same thresholds as the Long version but keeps fractions and prints two decimals
     * without digit grouping, so 1,536,000 bytes give 1500.00KB; String.format uses the default
     * locale, so the decimal separator may be a comma.
     */
    fun GetFileSize(size: Double): String {
        var resize:Double = 0.0
        var unit = ""
        if(size>=1024) {
            resize = size / 1024
            if(resize >= 1024) {
                resize /= 1024
                if(resize >= 1024) {
                    resize /= 1024
                    unit = "GB"
                }
                else {
                    unit = "MB"
                }
            }
            else {
                unit = "KB"
            }
        }
        else {
            resize = size
            unit = "B"
        }
        val sResize = String.format("%.2f", resize)
        return StringBuilder("$sResize").append(unit).toString()
    }

    /**
     * Reads the whole file with one read call into an array sized from File.length, cut to Int.
     * Errors are logged and the array is still returned; for a missing file File.length is 0, so
     * the result is empty.
     */
    fun readByte(path: String): ByteArray {
        val file = File(path)
        val len = file.length().toInt()
        val bytes = ByteArray(len)
        try {
            val bis = BufferedInputStream(FileInputStream(file))
            bis.read(bytes, 0, len)
            bis.close()
        } catch (fnf: FileNotFoundException) {
            fnf.printStackTrace()
        } catch (ioe: IOException) {
            ioe.printStackTrace()
        }
        return bytes
    }

    //write ByteArray to File
    fun writeByte(byteArray: ByteArray, path: String) {
        // use closes the stream even if write throws; an existing file is overwritten, and
        // exceptions still reach the caller.
        FileOutputStream(path).use { fos -> fos.write(byteArray) }
    }

    fun writeByte(byteArray: ByteArray, file: File) {
        FileOutputStream(file).use { fos -> fos.write(byteArray) }
    }

    /**
     * Builds the delete list on the calling thread, which queries purchase data through Model.
     * Deletion then runs on an IO coroutine in a new scope that nothing holds, so the method
     * returns before any file is removed and the work is not cancelled with the caller.
     */
    fun deleteDownloadFile(purchaseList: List<Purchase>) {
        val deleteItems = getDeleteItemInfo(purchaseList)
        CoroutineScope(Dispatchers.IO).launch {
            deleteItems.forEach {
                doDeleteDownloadFile(it)
            }
        }
    }

    private fun addDeleteItemInfo(purchase: Purchase, deleteItems: MutableList<Pair<String, String>>) {
        // For the PDF content types the last segment of savePath is cut so its parent folder is
        // deleted: /x/123/b.pdf becomes /x/123. Other types delete savePath as given, and the
        // ebook code is kept as a string for PathUtil config lookups.
        var filePath = if (purchase.contentsType == Const.CONTENT_TYPE_PDF || purchase.contentsType == Const.CONTENT_TYPE_PDF_EDU) {
            val lastPos = purchase.savePath.lastIndexOf("/")
            if (lastPos != -1) purchase.savePath.substring(0, lastPos) else purchase.savePath
        } else {
            purchase.savePath
        }
        deleteItems.add(Pair(filePath, purchase.ebookCode.toString()))
    }

    /**
     * Series and set entries are replaced by their child purchases from Model that are marked
     * downloaded, and a null child list adds nothing. Any other purchase is added whether
     * downloaded or not, and doDeleteDownloadFile checks existence itself.
     */
    fun getDeleteItemInfo(purchaseList: List<Purchase>): List<Pair<String, String>> {
        val deleteItems: MutableList<Pair<String, String>> = mutableListOf()
        purchaseList.forEach { purchase ->
            if (purchase.isSeriesMeta) {
                val childPurchases = Model.purchase.getSeriesChild(purchase.seriesCode)
                childPurchases?.filter {
                    it.isDownload
                }?.forEach { childPurchase ->
                    addDeleteItemInfo(childPurchase, deleteItems)
                }
            } else if (purchase.isSetMeta) {
                val childPurchases = Model.purchase.getSetChild(purchase.productCode)
                childPurchases?.filter {
                    it.isDownload
                }?.forEach { childPurchase ->
                    addDeleteItemInfo(childPurchase, deleteItems)
                }
            } else {
                addDeleteItemInfo(purchase, deleteItems)
            }
        }
        return deleteItems
    }

    /**
     * Removes the path in first recursively, then the config and anchor config files that PathUtil
     * derives from the ebook code in second. Each step checks existence first and ignores the
     * deletion result, so a missing piece does not stop the others.
     */
    fun doDeleteDownloadFile(deleteFileInfo: Pair<String, String>) {
        val realFile = File(deleteFileInfo.first)
        if (realFile.exists()) {
            realFile.deleteRecursively()
        }

        val config = PathUtil.getConfigFile(deleteFileInfo.second)
        if (config.exists()) {
            config.delete()
        }

        val anchor = PathUtil.getAnchorConfigFile(deleteFileInfo.second)
        if (anchor.exists()) {
            anchor.delete()
        }
    }


    /**
     * Does the same cleanup for a single purchase, but savePath is deleted as stored, without the
     * parent-folder rule that addDeleteItemInfo applies to PDF types.
     */
    fun doDeleteDownloadFile(purchase: Purchase) {
        val realFile = File(purchase.savePath)
        if (realFile.exists()) {
            realFile.deleteRecursively()
        }

        val config = PathUtil.getConfigFile(purchase.ebookCode.toString())
        if (config.exists()) {
            config.delete()
        }

        val anchor = PathUtil.getAnchorConfigFile(purchase.ebookCode.toString())
        if (anchor.exists()) {
            anchor.delete()
        }
    }

    /**
     * File objects are resolved on the calling thread and one IO coroutine per purchase deletes
     * them, so the call returns before deletion and the order of deletions is not fixed.
     */
    fun deleteConfigFile(purchaseList: List<Purchase>) {

        purchaseList.forEach {
            val config = PathUtil.getConfigFile(it.ebookCode.toString())
            val anchor = PathUtil.getAnchorConfigFile(it.ebookCode.toString())

            CoroutineScope(Dispatchers.IO).launch {
                if (config.exists()) {
                    config.delete()
                }

                if (anchor.exists()) {
                    anchor.delete()
                }
            }
        }
    }

    /**
     * Looks up a MIME type from the path's extension with the platform MimeTypeMap; an unknown
     * extension, a null result or any exception leaves the image/jpeg default.
     */
    fun getMimeType(path: String): String {
        var type = "image/jpeg"
        try {
            val extension = MimeTypeMap.getFileExtensionFromUrl(path)
            if (extension != null) {
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                if (mimeType != null) {
                    type = mimeType
                }
            }
        } catch (ignored: java.lang.Exception) { }
        return type
    }

    /**
     * Sends the media-scanner broadcast for this file's URI through the application instance so
     * the file can appear in media listings; sendBroadcast returns without waiting for the scan.
     */
    fun mediaScanFile(file: File) {
        BravoApp.instance.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }

    // Accepts folders and image files
    val mFilenameFilter = FilenameFilter { dir, filename ->
        val file = File(dir, filename)
        // Directories are accepted so getAllFiles can descend into them; files pass only with an
        // image suffix, compared after lowercasing, so IMG.JPG matches.
        if (file.isDirectory) {
            true
        } else {
            val name = filename.toLowerCase()
            name.endsWith(".bmp") || name.endsWith(".jpeg") || name.endsWith(".jpg") ||
                    name.endsWith(".png") || name.endsWith(".gif")
        }
    }

    /**
     * Deletes every .cfg file under the base config folder whose name lacks _anchors, so anchor
     * config files survive. The filter accepts folders so getAllFiles walks the whole tree, and
     * the work runs on an IO coroutine while the method returns at once.
     */
    fun removeAllConfigFile() {
        val extensionConfig = FilenameFilter { dir, filename ->
            val file = File(dir, filename)
            return@FilenameFilter file.isDirectory || (filename.toLowerCase().endsWith(".cfg") && !filename.toLowerCase().contains("_anchors"))
        }
        CoroutineScope(Dispatchers.IO).launch {
            FileUtil.getAllFiles(File(BDBUtil.CheckAndBaseConfigPath(BravoApp.instance, "keph_yes24")), extensionConfig).forEach {
                if (it.exists()) {
                    it.delete()
                }
            }
        }

    }

    fun createShelfUserImage(context: Context): File {
        // createTempFile makes a new empty file with a unique name between the prefix and .jpg in
        // the app's external pictures folder; if getExternalFilesDir returns null, Java uses its
        // default temp folder, and an IOException reaches the caller.
        val file = File.createTempFile("yes24_shelf_", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        return file
    }

}

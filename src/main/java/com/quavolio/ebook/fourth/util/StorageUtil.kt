/*
 * Finds removable SD card storage on Android by trying several sources in turn. On API 19 and
 * above it uses the app-specific directories from getExternalFilesDirs. Below that it probes block
 * devices under /sys/class/block, keeps mount points that appear in both /proc/mounts and
 * /system/etc/vold.fstab, and finally falls back to the SECONDARY_STORAGE environment variable.
 * getRemovebleSDCardBookPath relies on getMicroSDCardDirectory, which in turn uses the private
 * file readers. getExternalMounts separately parses the output of the mount command.
 */
package com.quavolio.ebook.fourth.util

import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.quavolio.ebook.fourth.Log
import java.io.File
import java.io.FilenameFilter
import java.util.Locale
import java.util.Scanner

class StorageUtil {

    /**
     * Runs the mount command with stderr merged into stdout and keeps lines that mention vold and
     * a listed filesystem type (case-insensitive), followed later by "rw". Lines containing "asec"
     * are skipped. From each kept line, only space-separated tokens that start with "/" and do not
     * contain "vold" are added. For example, "/dev/block/vold/179:1 /mnt/extSdCard vfat rw" yields
     * "/mnt/extSdCard". If the command fails, the output stays empty and an empty set is returned.
     */
    fun getExternalMounts(): HashSet<String> {
        val out = HashSet<String>()
        var reg = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*"
        var s = ""
        try {
            val process = ProcessBuilder().command("mount")
                .redirectErrorStream(true)
                .start()
            val `is` = process.inputStream
            val buffer = ByteArray(1024)
            var read = `is`.read(buffer)
            while (read != -1) {
                s = s + String(buffer, 0, read)
                read = `is`.read(buffer)
            }
            `is`.close()
            // The process is awaited only after its output has been fully read, so the child
            // cannot stall on a full pipe.
            process.waitFor()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val splitArray = s.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (spl in splitArray) {
            if (!spl.toLowerCase(Locale.US).contains("asec"))
                if (spl.matches(reg.toRegex())) {
                    val splArray =
                        spl.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (mount in splArray) {
                        if (mount.startsWith("/"))
                            if (!mount.toLowerCase(Locale.US).contains("vold"))
                                out.add(mount)
                    }
                }
        }
        return out
    }


    /**
     * Below API 19, this needs an mmcblk device that has a device/scr entry, and also a writable
     * path from getRemovebleSDCardBookPath.
     */
    fun isRemovebleSDCardMounted(context: Context): Boolean {

        Log.d("yes24", "android os version = " + Build.VERSION.SDK_INT)
        // API 19 is the first level where Context.getExternalFilesDirs exists.
        if (Build.VERSION.SDK_INT >= 19) {
            val files = context.getExternalFilesDirs(null)
            Log.d("yes24", "getExternalFilesDirs")
            for (file in files) {
                if (file != null) {
                    Log.d("yes24", "file.getAbsolutePath = " + file.absolutePath)
                }
            }
            // A non-null entry after the first means a secondary volume is currently available.
            return files.drop(1).any { it != null }
        } else {
            // matches requires a full-string match, so "mmcblk1" is accepted while "mmcblk0p1" and
            // "mmcblk10" are not.
            val dirs =
                File("/sys/class/block/").listFiles(MmcblkFilter("mmcblk\\d$"))

            // listFiles returns null when the directory cannot be listed; the elvis operator
            // treats that as no card.
            val bMmcExist = dirs?.any { mmcfile ->
                Log.d("yes24", "mmcfile.getAbsolutePath =" + mmcfile.absolutePath)
                File(mmcfile, "device/scr").exists()
            } ?: false

            if (!bMmcExist)
                return false

            val path = getRemovebleSDCardBookPath(context)
            return if (path != null) {
                File(path).canWrite()
            } else
                false
        }
    }

    class MmcblkFilter(private val pattern: String) : FilenameFilter {
        override fun accept(dir: File, filename: String): Boolean {
            return filename.matches(pattern.toRegex())
        }
    }

    companion object {

        /**
         * Returns the first non-null external files directory after index 0. Failing that, it
         * takes the root from getMicroSDCardDirectory and prefers any files directory whose path
         * contains that root's last segment. Otherwise it returns the root itself, or null when no
         * root is found.
         */
        fun getRemovebleSDCardBookPath(context: Context): String? {

            Log.d("yes24", "android os version = " + Build.VERSION.SDK_INT)
            val files: Array<out File?>
            if (Build.VERSION.SDK_INT >= 19) {
                files = context.getExternalFilesDirs(null)

            } else {
                files = ContextCompat.getExternalFilesDirs(context, "")
            }

            for (file in files) {
                if (file != null) {
                    Log.d("yes24", "file.getAbsolutePath = " + file.absolutePath)
                }
            }
            if (files.size > 1) {
                for (i in 1 until files.size) {
                    val file = files[i]
                    if (file != null) {
                        return file.absolutePath
                    }
                }
            }
            var microSDPath = getMicroSDCardDirectory(context)

            if (TextUtils.isEmpty(microSDPath) || microSDPath == null) {
                return null
            }

            // For example, the root "/mnt/sdcard2" gives "/sdcard2", which matches
            // "/mnt/sdcard2/Android/data/..." at an index above 0.
            val temp = microSDPath.substring(microSDPath.lastIndexOf("/"))

            for (f in files) {
                if (f != null) {
                    if (f.path.indexOf(temp) > 0)
                        return f.path
                }
            }

            return microSDPath
        }

        /**
         * SECONDARY_STORAGE may list several paths joined by ":", and only the first is kept. For
         * example, "/storage/sdcard1:/storage/usbdisk" becomes "/storage/sdcard1". The result is
         * null when the variable is unset.
         */
        fun getRemovebleSDCardRootPath(): String? {
            var sdPath = System.getenv("SECONDARY_STORAGE")
            if (!sdPath.isNullOrEmpty() && sdPath.indexOf(":") > 0) {
                val loc = sdPath.indexOf(":");
                sdPath = sdPath.substring(0, loc)
            }

            return sdPath
        }

        /**
         * Takes the first non-null entry after index 0 and cuts it just before
         * "Android/data/<package>/files", which leaves the volume root with a trailing slash. For
         * example, "/storage/1234-5678/Android/data/pkg/files" gives "/storage/1234-5678/".
         */
        fun getMicroSDCardDirectory(context: Context): String? {

            val dirs: Array<out File?>

            if (Build.VERSION.SDK_INT >= 19) {
                dirs = context.getExternalFilesDirs(null)
            } else {
                dirs = ContextCompat.getExternalFilesDirs(context, "")
            }
            if (dirs.size > 1) {
                for (i in 1 until dirs.size) {
                    var microSDCardPath: String? = null
                    if (dirs[i] != null) {
                        microSDCardPath =
                            dirs[i]!!.absolutePath.substring(0, dirs[i]!!.absolutePath.indexOf("Android/data/" + context.packageName + "/files"))
                        return microSDCardPath
                    }
                }
            }
            // Fall back to mount points listed both in /proc/mounts and vold.fstab
            val mount_list = readMountsFile()
            val vold_list = readVoldFile()
            // This is the same list object as mount_list, so removals change it in place. i
            // advances only when an entry is kept, because removeAt shifts the next entry into
            // slot i.
            val mAllMicroSD_list = mount_list
            var i = 0
            while (i < mAllMicroSD_list.size) {
                val tempVal = mAllMicroSD_list[i]
                if (vold_list.contains(tempVal)) {
                    val sdCard = File(tempVal)
                    if (sdCard.exists() && sdCard.isDirectory && isAvailableFileSystem(tempVal)) {
                        i++
                        continue
                    }
                }
                mAllMicroSD_list.removeAt(i)
            }
            // Only a single surviving candidate is trusted; zero or several fall through to the
            // environment variable.
            if (mAllMicroSD_list.size == 1) {
                return mAllMicroSD_list[0]
            } else {
                val path = getRemovebleSDCardRootPath();

                return if (path.isNullOrEmpty()) null else path
            }
        }

        /**
         * Collects the second whitespace-separated field, the mount point, from /proc/mounts lines
         * whose device starts with /dev/ or /mnt/. Any exception stops reading, and the entries
         * gathered so far are returned.
         */
        private fun readMountsFile(): MutableList<String> {
            val mount_list = ArrayList<String>()
            var scanner: Scanner? = null
            try {
                scanner = Scanner(File("/proc/mounts"))
                while (scanner.hasNext()) {
                    val line = scanner.nextLine()
                    if (line.startsWith("/dev/") || line.startsWith("/mnt/")) {
                        val lineElements = line.split("[ \t]+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        mount_list.add(lineElements[1])
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    scanner?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return mount_list
        }

        /**
         * Collects the third field of each dev_mount line in vold.fstab, truncated at its first
         * ":". For example, "/mnt/sdcard:28" becomes "/mnt/sdcard". An exception returns whatever
         * was read before it.
         */
        private fun readVoldFile(): MutableList<String> {
            val vold_list = ArrayList<String>()
            var scanner: Scanner? = null
            try {
                scanner = Scanner(File("/system/etc/vold.fstab"))
                while (scanner.hasNext()) {
                    val line = scanner.nextLine()
                    if (line.startsWith("dev_mount")) {
                        val lineElements = line.split("[ \t]+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        var element = lineElements[2]

                        if (element.contains(":")) {
                            val index = element.indexOf(":")
                            element = element.substring(0, index)
                        }

                        vold_list.add(element)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    scanner?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return vold_list
        }

        /**
         * Rejects a path if any listed entry occurs anywhere in it, not just as a prefix, so
         * "/mnt/ext/data" is also rejected. It also rejects the primary external storage
         * directory, leaving only candidate secondary volumes.
         */
        private fun isAvailableFileSystem(fileSystemName: String): Boolean {
            val disableList = arrayOf("/dev", "/mnt/asec", "/mnt/obb",
                    "/system", "/data", "/cache", "/efs", "/firmware")
            for (i in disableList.indices) {
                if (fileSystemName.contains(disableList[i])) {
                    return false
                }
            }
            val externalSDCard = Environment.getExternalStorageDirectory()
            return if (externalSDCard.absolutePath == fileSystemName) {
                false
            } else true
        }
    }
}

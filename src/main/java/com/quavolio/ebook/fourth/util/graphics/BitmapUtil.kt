/*
 * Bitmap helpers for decoding, scaling, cropping, masking and saving images, grouped in a
 * stateless singleton whose only shared value is the log tag. Most functions take a Bitmap,
 * resource id or file path and return a new Bitmap built with Bitmap.createScaledBitmap or
 * Bitmap.createBitmap, so callers keep ownership of their input. File-based loaders use
 * BitmapFactory.Options, first decoding only bounds and then decoding pixels with a chosen
 * inSampleSize. The save functions compress bitmaps to files in app-private, cache or public
 * picture storage. The Glide-based loader hands each loaded bitmap to setScaledResizeBitmap, which
 * stretches it to the ImageView's current size.
 */
package com.quavolio.ebook.fourth.util.graphics

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.provider.ContactsContract
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.GlideApp

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

object BitmapUtil {
    /**
     * Used as the log tag by the Glide listener in checkAndLoadImageScaleSizeByView.
     */
    val TAG = BitmapUtil::class.java.simpleName

    // 스크린 캡쳐
    @Throws(Exception::class)
    fun screenshot(view: View) {
        // The drawing cache must be enabled before getDrawingCache; it is disabled again on both
        // the success path and the IOException path.
        view.isDrawingCacheEnabled = true
        val screenBitmap = view.getDrawingCache()

        // 파일 저장
        try {
            // Always writes the same file name at the external storage root, so each capture
            // overwrites the previous one.
            val file = File(Environment.getExternalStorageDirectory(), "screenshot.png")
            file.createNewFile()
            val fos = FileOutputStream(file)
            screenBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
            view.isDrawingCacheEnabled = false
            throw e
        }

        view.isDrawingCacheEnabled = false
    }

    fun loadResizeBitmap(resources: Resources, id: Int, width: Int, height: Int): Bitmap {
        val res = BitmapFactory.decodeResource(resources, id)
        return Bitmap.createScaledBitmap(res, width, height, true).also {
            // createScaledBitmap can hand back the same object, so the decoded original is
            // recycled only when a distinct scaled copy exists.
            if (it !== res) res.recycle()
        }
    }

    fun loadMultiScaleBitmap(resources: Resources, id: Int, scale: Float): Bitmap {
        val res = BitmapFactory.decodeResource(resources, id)
        val width = res.width
        val height = res.height
        // scale is truncated to an integer before multiplying, so a scale of 2.5 doubles each side
        // of a 100x50 resource to 200x100.
        return Bitmap.createScaledBitmap(res, width * scale.toInt(), height * scale.toInt(), true)
    }

    fun resizeBitmap(src: Bitmap?, max: Int): Bitmap? {
        src ?: return null
        val width = src.width
        val height = src.height
        var resizeWidth = max
        var resizeHeight = max
        val rate: Float

        // The longer side is set to max and the other follows the same ratio: 800x600 with max 400
        // gives rate 0.5 and 400x300. Square or portrait images take the height branch, and images
        // smaller than max are enlarged.
        if (width > height) {
            rate = resizeWidth.toFloat() / width
            resizeHeight = (height * rate).toInt()
        } else {
            rate = resizeHeight.toFloat() / height
            resizeWidth = (width * rate).toInt()
        }

        return Bitmap.createScaledBitmap(src, resizeWidth, resizeHeight, true)
    }

    fun resizeBitmap(src: Bitmap?, width: Int, height: Int): Bitmap? {
        src ?: return null
        val widthScale = width.toFloat() / src.width
        val heightScale = height.toFloat() / src.height
        // Multiplying back by the per-axis scales yields the requested width and height, so the
        // image is stretched without keeping its aspect ratio.
        return Bitmap.createScaledBitmap(src, (src.width * widthScale).toInt(), (src.height * heightScale).toInt(), true)
    }

    fun resizeBitmap(url: String, maxSize: Int): Bitmap {
        val options = BitmapFactory.Options()
        // The first pass fills only outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(url, options)
        val scale = if (options.outHeight > maxSize || options.outWidth > maxSize) {
            // Picks the power of two nearest to the shrink ratio: a 4000x3000 file with maxSize
            // 1000 gives a ratio of 0.25, log(0.25)/log(0.5) = 2, and inSampleSize 4, decoding
            // 1000x750. Rounding to the nearest power can leave the result above or below maxSize.
            Math.pow(2.0, Math.round(Math.log(maxSize.toDouble() / Math.max(options.outHeight, options.outWidth).toDouble()) / Math.log(0.5)).toInt().toDouble()).toInt()
        } else 1

        options.inJustDecodeBounds = false
        options.inSampleSize = scale
        return BitmapFactory.decodeFile(url, options)
    }

    fun resize(src: Bitmap, max: Int, isKeep: Boolean): Bitmap? {
        // With isKeep false this is the plain resize, which may shrink. With isKeep true the image
        // is only enlarged, so the longer side reaches max when it is below max.
        if (!isKeep) {
            return resizeBitmap(src, max)
        } else {
            val width = src.width
            val height = src.height
            var resizeWidth = width
            var resizeHeight = height
            val rate: Float

            // 300x200 with max 600 gives rate 2 and 600x400. 800x600 with max 600 keeps 800x600
            // because neither branch changes the size.
            if (width > height) {
                if (max > width) {
                    rate = max.toFloat() / width
                    resizeWidth = max
                    resizeHeight = (height * rate).toInt()
                }
            } else {
                if (max > height) {
                    rate = max.toFloat() / height
                    resizeHeight = max
                    resizeWidth = (width * rate).toInt()
                }
            }

            return Bitmap.createScaledBitmap(src, resizeWidth, resizeHeight, true)
        }
    }

    /**
     * 파일 위치의 이미지를 입력된 scale 비율로 사이즈를 조정해 반환한다.
     */
    fun loadScaledBitmap(fileName: String, scale: Float): Bitmap {
        var bitmap: Bitmap
        var width: Float
        var height: Float
        val origOpts = BitmapFactory.Options()
        origOpts.inJustDecodeBounds = true

        BitmapFactory.decodeFile(fileName, origOpts)
        width = origOpts.outWidth.toFloat()
        height = origOpts.outHeight.toFloat()

        // The target size is taken from the full file size before any sampling: 2000x1000 at scale
        // 0.3 targets 600x300.
        width *= scale
        height *= scale

        // Sampling only cuts decode memory; the final size still comes from createScaledBitmap
        // below. With scale 0.3 the file decodes at inSampleSize 2 to 1000x500 and is then scaled
        // to 600x300. A scale of 1 leaves inSampleSize at its default.
        if (scale != 1f) {
            if (scale <= 0.0625) {
                origOpts.inSampleSize = 8
            } else if (scale <= 0.125) {
                origOpts.inSampleSize = 6
            } else if (scale <= 0.25) {
                origOpts.inSampleSize = 4
            } else if (scale <= 0.5) {
                origOpts.inSampleSize = 2
            } else {
                origOpts.inSampleSize = 1
            }
        }

        origOpts.inJustDecodeBounds = false

        // A file that cannot be decoded surfaces as a NullPointerException rather than a null
        // return.
        bitmap = BitmapFactory.decodeFile(fileName, origOpts) ?: throw NullPointerException()
        bitmap = Bitmap.createScaledBitmap(bitmap, width.toInt(), height.toInt(), true).also { if (it !== bitmap) bitmap.recycle() }

        return bitmap

    }

    /**
     * 주어진 bitmap을 max x max 크기의 정사각형으로 만들어 반환한다.
     */

    fun resizeSquare(src: Bitmap?, max: Int): Bitmap? {
        src ?: return null
        // Stretches to max x max without cropping, so non-square sources are distorted.
        return Bitmap.createScaledBitmap(src, max, max, true)
    }

    /**
     * 회전과 mutable을 고려하지 않은 bitmap생성.
     */
    fun createBitmap(w: Int, h: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        return bitmap
    }

    /**
     * 특정 color로 꽉찬 bitmap 생성
     *
     * @param color ARGB
     */
    fun createColorFillBitmap(w: Int, h: Int, color: Int): Bitmap {
        val b = createBitmap(w, h)
        // color is a packed ARGB int, so its alpha byte controls transparency of every pixel.
        b.eraseColor(color)
        return b
    }

    /**
     * 특정 크기의 bitmap을 중심에서부터 crop한다. src의 width와 height가 모두 인자로 받은 크기보다 작으면 원본 그대로 리턴한다.
     */
    fun cropCenterBitmap(src: Bitmap?, w: Int, h: Int): Bitmap? {
        var w = w
        var h = h
        if (src == null) {
            return null
        }

        val w0 = src.width
        val h0 = src.height
        val croppedBitmap: Bitmap

        // src itself is returned only when it is smaller on both axes; if only one axis is
        // smaller, that axis is clamped below.
        if (w0 < w && h0 < h) {
            return src
        }

        // The offset is half the surplus, or 0 when there is none. For example, 1000x800 cropped
        // to 600x600 starts at (200,100). 400x800 cropped to 600x600 starts at (0,100) and yields
        // 400x600.
        var startW = w0 - w
        startW = if (startW > 0) startW / 2 else 0
        var startH = h0 - h
        startH = if (startH > 0) startH / 2 else 0
        if (w > w0) {
            w = w0
        }
        if (h > h0) {
            h = h0
        }

        croppedBitmap = Bitmap.createBitmap(src, startW, startH, w, h)

        return croppedBitmap
    }

    // HttpUrl Image에서 Bitmap을 얻어내는 함수
    fun HttpImageToBitmap(fileUrl: String): Bitmap? {
        // Does blocking network I/O on the calling thread. It returns null on any IOException or
        // when the stream cannot be decoded, and the connection is always disconnected.
        var bitmap: Bitmap? = null
        var urlConnection: HttpURLConnection? = null

        try {
            val url = URL(fileUrl)
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.doInput = true
            urlConnection.connect()

            bitmap = BitmapFactory.decodeStream(urlConnection.inputStream)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            urlConnection?.disconnect()
        }

        return bitmap
    }

    // Image URL 에서 Bitmap을 얻어와 Uri로 변환하는 함수
    fun HttpImageSaveBitmapToUri(context: Context, url: String): URI? {
        var uri: URI? = null
        var outStream: FileOutputStream? = null

        // A failed download skips the write entirely and the function returns null.
        val bitmap = HttpImageToBitmap(url)
        if (bitmap != null) {
            try {
                // The fixed name temp_image in app-private storage means each call overwrites the
                // previous download.
                outStream = context.applicationContext.openFileOutput("temp_image", Context.MODE_PRIVATE)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
                val path = getAppFileStreamPath(context, "temp_image")
                // The URI is built from a bare absolute path with no scheme, which
                // getDrawableFromUri turns back into a file path via toString.
                uri = URI.create(path)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } finally {
                try {
                    outStream!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

        return uri
    }

    //파일 패스
    fun getAppFileStreamPath(context: Context, fileName: String): String {
        // getFileStreamPath resolves the name inside the app's private files directory whether or
        // not the file exists yet.
        val file = context.applicationContext.getFileStreamPath(fileName)
        return file.getAbsolutePath()
    }

    fun BitmapSaveToFileCach(context: Context, uri: Uri, bitmap: Bitmap, quality: Int): File? {
        // Only the path part of the Uri is used, so this works for file-style Uris.
        return BitmapSaveToFileCach(context, uri.path, bitmap, quality)
    }

    //Bitmap file 저장
    fun BitmapSaveToFileCach(context: Context, uri: String?, bitmap: Bitmap, quality: Int): File? {
        var cacheFile: File? = null
        var out: FileOutputStream? = null

        try {
            // Any existing file at the path is overwritten as JPEG regardless of its extension.
            cacheFile = File(uri)
            out = FileOutputStream(cacheFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)

        } catch (e: Exception) {
            // cacheFile is assigned before the stream opens, so a File can be returned even when
            // opening or compressing failed. Callers cannot tell from the result alone that the
            // data was written.
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e1: Exception) {
            }

        }
        return cacheFile
    }

    // uri -> drawable 변환
    fun getDrawableFromUri(context: Context, uri: URI): Drawable? {
        return BitmapDrawable.createFromPath(uri.toString())
    }

    fun imageResizing(path: String, size: Int): Bitmap {
        val options = BitmapFactory.Options()
        // size is passed straight through as inSampleSize, so 4 decodes a quarter of each side.
        options.inSampleSize = size
        return BitmapFactory.decodeFile(path, options)
    }

    fun openContactsPhoto(context: Context, contactId: Long): Bitmap? {
        val contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)
        val input = ContactsContract.Contacts.openContactPhotoInputStream(context.contentResolver, contactUri)
        // The result is null when the contact has no photo stream; use closes the stream after
        // decoding.
        return input?.use { BitmapFactory.decodeStream(it) }
    }

    /**
     * 마스크 이미지를 참조해 src이미지를 합성한다.
     *
     * @return src에 transparent가 포함된 bitmap
     */
    fun getCenterMaskingBitmap(src: Bitmap, mask: Bitmap): Bitmap {
        // src is scaled so that its longer side equals mask.width, keeping its aspect ratio.
        val resizeSrc = resizeBitmap(src, mask.width)
        val bitmap = Bitmap.createBitmap(mask.width, mask.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)

        val paint = Paint()
        paint.isAntiAlias = true
        // DST_IN keeps the destination (the scaled src) only where the mask has alpha, multiplying
        // their alphas.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

        resizeSrc?.run {
            // src is drawn at the top-left corner. For example, a 1000x500 src with a 200x200 mask
            // becomes 200x100 in the top half, and the bottom half of the result stays
            // transparent.
            canvas.drawBitmap(resizeSrc, 0f, 0f, null)
        } ?: throw NullPointerException()

        canvas.drawBitmap(mask, 0f, 0f, paint)

        paint.xfermode = null

        return bitmap
    }

    @Throws(Exception::class, OutOfMemoryError::class)
    fun getFilePathBitmap(context: Context, imgFilePath: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            if (!exists(imgFilePath)) {
                throw FileNotFoundException("image file not found : $imgFilePath")
            }

            val options = BitmapFactory.Options()
            // RGB_565 uses two bytes per pixel and has no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565

            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imgFilePath, options)

            options.inJustDecodeBounds = false
            // Every Throwable, including OutOfMemoryError and the FileNotFoundException above, is
            // swallowed, so a missing or unreadable file yields null.
            bitmap = BitmapFactory.decodeFile(imgFilePath, options)
        } catch (e: Throwable) {
            // 읽지 못하면 null을 반환한다
        }

        return bitmap
    }

    @Throws(Exception::class, OutOfMemoryError::class)
    fun getFilePathBitmapDrawable(context: Context, imgFilePath: String): BitmapDrawable {
        var bitmap: Bitmap? = null
        try {
            if (!exists(imgFilePath)) {
                throw FileNotFoundException("image file not found : $imgFilePath")
            }

            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.RGB_565

            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imgFilePath, options)

            options.inJustDecodeBounds = false
            bitmap = BitmapFactory.decodeFile(imgFilePath, options)
        } catch (e: Throwable) {
            // 읽지 못하면 빈 drawable을 반환한다
        }

        // On failure bitmap is still null and the drawable wraps no bitmap.
        return BitmapDrawable(context.resources, bitmap)
    }

    fun getSimpleBitmapDrawable(context: Context, imgFilePath: String): BitmapDrawable {
        return BitmapDrawable(context.resources, BitmapFactory.decodeFile(imgFilePath, null))
    }

    fun exists(filePath: String): Boolean {
        return File(filePath).exists()
    }

    fun drawableToBitmap(drawable: Drawable): Bitmap {
        var bitmap: Bitmap
        if (drawable is BitmapDrawable) {
            // A BitmapDrawable is not redrawn; its bitmap is returned directly.
            return drawable.bitmap
        }

        // 고유 크기가 없는 drawable은 해당 변을 1px로 생성한다
        bitmap = Bitmap.createBitmap(if (drawable.intrinsicWidth <= 0) 1 else drawable.intrinsicWidth, if (drawable.intrinsicHeight <= 0) 1 else drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        // The bounds cover the whole canvas so the drawable fills the new bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * ImageView 크기에 맞게 bitmap을 resize하여 그려줌
     */
    fun setScaledResizeBitmap(view: ImageView, bitmap: Bitmap) {
        var width = bitmap.width
        var height = bitmap.height
        val imageWidth = view.width
        val imageHeight = view.height
        // A view that has not been laid out yet reports 0, so the bitmap is shown unscaled.
        if (imageWidth <= 0 || imageHeight <= 0) {
            view.setImageBitmap(bitmap)
            return
        }

        // The axes are scaled independently, so a 200x100 bitmap in a 400x400 view uses xScale 2
        // and yScale 4 and is stretched to 400x400.
        val xScale = imageWidth.toFloat() / width
        val yScale = imageHeight.toFloat() / height

        val matrix = Matrix()
        matrix.postScale(xScale, yScale)
        val resizedBitmap = Bitmap
                .createBitmap(bitmap, 0, 0, width, height, matrix, true)

        val resizedDrawable = BitmapDrawable(resizedBitmap)
        view.setImageDrawable(resizedDrawable)
    }

    /**
     * 지정된 width, height에 맞게 bitmap을 resize하여 ImageView에 그려줌
     */
    fun setScaledResizeBitmap(view: ImageView, width: Int, height: Int, bitmap: Bitmap) {
        var bitmapWidth = bitmap.width
        var bitmapHeight = bitmap.height

        // Same stretching as the overload above, but toward the given width and height instead of
        // the view's size.
        val xScale = width.toFloat() / bitmapWidth
        val yScale = height.toFloat() / bitmapHeight

        val matrix = Matrix()
        matrix.postScale(xScale, yScale)
        val resizedBitmap = Bitmap
                .createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true)

        val resizedDrawable = BitmapDrawable(resizedBitmap)
        view.setImageDrawable(resizedDrawable)
    }

    // Custom Image
    fun checkAndLoadImageScaleSizeByView(ctx: Context, imageView: ImageView, url: String?, defaultDrawableId: Int, isShadow: Boolean, shadowColor: Int, shadowSize: Float) {

        if (isShadow) {
            // shadowSize is in dp and is converted to pixels: 4dp on a density-2 screen gives an
            // elevation of 8px.
            imageView.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, shadowSize, ctx.resources.displayMetrics))
            imageView.setBackgroundColor(shadowColor)
        } else {
            imageView.setElevation(0f)
            imageView.setBackgroundColor(Color.TRANSPARENT)
        }

        // With no url, the default drawable is loaded straight into the view.
        if (url == null || url.isEmpty()) {
            GlideApp.with(ctx)
                    .load(defaultDrawableId)
                    .into(imageView)
        } else {
            // The bitmap reaches the view only through the listener below, which calls
            // setScaledResizeBitmap; submit does not bind the request to the view itself.
            GlideApp.with(ctx)
                    .asBitmap()
                    .load(url)
                    .placeholder(defaultDrawableId)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onResourceReady(resource: Bitmap?, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            resource?.run {
                                imageView.transitionName?.let {
                                    Log.e(BitmapUtil.TAG, it)
                                }

                                setScaledResizeBitmap(imageView, resource)
                            }
                            // Returning false lets Glide go on with its normal handling of the
                            // result.
                            return false
                        }

                        // On failure nothing is set, so the view keeps whatever it showed before.
                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                            return false
                        }
                    })
                    .submit()
        }
    }

    fun saveToGallery(activity: Activity, bitmap: Bitmap?, albumName: String) {
        // The millisecond timestamp keeps names distinct between successive saves.
        val fileName = System.currentTimeMillis().toString() + ".png"
        val externalStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val path = externalStorage.toString() + File.separator + albumName + File.separator
        val fileDirectory = File(path)

        if (!fileDirectory.exists()) {
            // mkdir creates only the last directory level under the public Pictures folder.
            fileDirectory.mkdir()
        }

        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream("$path$fileName")
            // A null bitmap skips compression but still leaves an empty file, and the broadcast
            // and toast below still run.
            bitmap?.compress(Bitmap.CompressFormat.PNG, 100, outputStream)

            // The media scanner broadcast makes the new file appear in gallery apps.
            activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path$fileName")))
            Toast.makeText(activity, activity.getString(R.string.save_msg), Toast.LENGTH_SHORT).show()
        } catch (e: FileNotFoundException) {
            outputStream?.let {
                it.flush()
                it.close()
            }
        } catch (e: IOException) {
            outputStream?.let {
                it.flush()
                it.close()
            }
        } finally {
            outputStream?.let {
                it.flush()
                it.close()
            }
        }
    }
}

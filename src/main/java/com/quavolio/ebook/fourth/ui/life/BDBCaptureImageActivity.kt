/*
 * Shows a preview of a captured calendar or report image and lets the user share it or save it to
 * the gallery. The launching intent supplies the year, month, image URI and a type code. onCreate
 * reads these before bindUI sets the title, loads the image with caching disabled and wires the
 * buttons. For sharing, types 0 and 1 compose the watermark, header and image areas into one
 * bitmap, while type 2 uses only the image view. Either bitmap is written as a PNG to a fixed
 * external-cache file, exposed through a FileProvider URI and sent through a chooser. A confirmed
 * share closes the screen, and onDestroy deletes the cached PNG.
 */
package com.quavolio.ebook.fourth.ui.life

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tedpark.tedpermission.rx2.TedRx2Permission
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.graphics.BitmapUtil

import kotlinx.android.synthetic.main.activity_bdb_capture_image.*

import java.io.File
import java.io.FileOutputStream

class BDBCaptureImageActivity : Yes24Activity() {

    /**
     * The image to preview, parsed from the "imageUri" extra; Glide loads it into iv_Capture, and
     * the capture bitmaps draw whatever that view shows.
     */
    private var imageUri: Uri? = null
    /**
     * Type code from the "type" extra. 0 and 1 select calendar labels and the composed share
     * bitmap; 2 selects the report label and the plain image-view bitmap. Other values get the
     * type 0 label, but the share button then does nothing.
     */
    private var isType: Int = 0
    /**
     * Request code given to the share chooser and matched again in onActivityResult.
     */
    private val TAKE_SHARE_REQUEST = 7893

    /**
     * Year and month strings copied from the intent; they are used only to build the title text.
     */
    private var mCurYear = ""
    private var mCurMonth = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the current orientation, so the text sizes computed from the first layout keep
        // matching the capture area.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED

        setContentView(R.layout.activity_bdb_capture_image)

        val it = intent

        mCurYear = it.getStringExtra("mCurYear").toString()
        mCurMonth = it.getStringExtra("mCurMonth").toString()
        imageUri = Uri.parse(it.getStringExtra("imageUri"))
        // Passing isType as the default means a missing extra leaves type 0.
        isType = it.getIntExtra("type", isType)

        bindUI()

    }

    /**
     * Must run after setContentView because it configures the synthetic view references. It also
     * registers every click handler, so no share or save can start before it has run.
     */
    fun bindUI() {
        val typeName = when (isType) {
            0 -> " 독서 캘린더"
            1 -> " 구매 캘린더"
            2 -> "독서 리포트"
            else -> " 독서 캘린더"
        }

        tv_Capture_Date.text = "$mCurYear"+"년 "+mCurMonth+"월 "+typeName

        if(isType != 2) {
            tv_Capture_Date.setBottom(21)
        }

        // Scale the title and legend text to the width of the capture area once it is laid out
        tv_Capture_Date.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes the sizing run once, on the first layout pass,
                // rather than on every later layout.
                tv_Capture_Date.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // Sizes follow the capture scroll view's width: at 1080 px the title becomes 45 px
                // and each legend text 30 px.
                tv_Capture_Date.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv_capture.width / 24.0f )
                // Looks up legendText1 to legendText7 by resource name. The layout must define all
                // seven, because a missing id makes findViewById return null and the setTextSize
                // call then throws.
                for (i in 1..7) {
                    val id = resources.getIdentifier("legendText$i", "id", packageName)
                    val chart = findViewById<TextView>(id)
                    chart.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv_capture.width / 36.0f )
                }
            }
        })

        // Disk and memory caching are both off, so a URI reused for a new capture is read again
        // rather than served from an older cached image.
        GlideApp.with(this)
                .load(imageUri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(iv_Capture)

        btn_Capture_Share.setOnClickListener {
            when (isType) {
                // Types 0 and 1 share the composed watermark, header and image bitmap.
                0, 1 -> doShare(getCalnedarView())

                2 -> {
                    // Type 2 shares only what the image view currently draws.
                    doShare(getBitmapFromView(iv_Capture))
                }
            }
        }

        iv_toolbar_back.setOnClickListener { finish() }

        tv_toolbar_title.text = "이미지 미리 보기"

        // Asks for write-storage permission first. When it is granted, the composed bitmap is
        // stored through BitmapUtil; otherwise a permission toast is shown.
        btn_save.setOnClickListener {
            TedRx2Permission.with(this)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe(
                    { tedPermissionResult ->
                        if (tedPermissionResult.isGranted) {
                            BitmapUtil.saveToGallery(this, getCalnedarView(), "Yes24_eBook")
                        } else {
                            Toast.makeText(this, getString(R.string.permission_not_granted), Toast.LENGTH_SHORT).show()
                        }
                    },
                    { }
                )

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes the PNG written by doShare. Every share overwrites this same file name, so only
        // one copy exists at a time.
        val captureImageFile = File(externalCacheDir, "captureimage.png")
        if(captureImageFile.exists()) {
            captureImageFile.delete()
        }
    }
    /**
     * Only RESULT_OK from the share chooser counts as a finished share: it shows a toast and
     * closes the preview. Any other result goes to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == TAKE_SHARE_REQUEST && resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, "공유가 완료 되었습니다.", Toast.LENGTH_LONG).show()
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Before API 28, this copies the view's drawing cache while the cache is enabled. From API 28
     * on, it draws the view onto a new ARGB_8888 bitmap of the view's current size, which must be
     * nonzero, so the view has to be laid out already.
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
     * Stacks three snapshots on the theme background: the watermark at the top left, then the
     * header, then the image, each centred on the watermark's width, with 30 blank pixels at the
     * bottom. For example, a 1080x120 watermark, a 900x100 header and a 1000x1600 image give a
     * 1080x1850 bitmap, with the header at (90, 120) and the image at (40, 220).
     */
    fun getCalnedarView():Bitmap {
        var watermarkViewBitmap = Bitmap.createBitmap(cl_watermark_area.width, cl_watermark_area.height, Bitmap.Config.ARGB_8888)
        val watermarkare = Canvas(watermarkViewBitmap)
        cl_watermark_area.draw(watermarkare)

        var headerViewBitmap = Bitmap.createBitmap(cl_header_area.width, cl_header_area.height, Bitmap.Config.ARGB_8888)
        val headerare = Canvas(headerViewBitmap)
        cl_header_area.draw(headerare)

        var captureViewBitmap = Bitmap.createBitmap(iv_Capture.width, iv_Capture.height, Bitmap.Config.ARGB_8888)
        val captureare = Canvas(captureViewBitmap)
        iv_Capture.draw(captureare)

        val combinedBitmap = Bitmap.createBitmap(
            watermarkViewBitmap.width,
            headerViewBitmap.height + captureViewBitmap.height + watermarkViewBitmap.height + 30,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(combinedBitmap)
        // Fills the whole bitmap first, so the bottom margin and any side gaps take the theme
        // background colour instead of staying transparent.
        canvas.drawColor(resources.getColor(Extension.getResourceId(this, R.attr.attr_background_color)))

        canvas.drawBitmap(watermarkViewBitmap, 0.0f, 0.0f, null)
        canvas.drawBitmap(headerViewBitmap, (watermarkViewBitmap.width.toFloat() - headerViewBitmap.width.toFloat()) / 2, watermarkViewBitmap.height.toFloat(), null)
        canvas.drawBitmap(captureViewBitmap, (watermarkViewBitmap.width.toFloat() - captureViewBitmap.width.toFloat()) / 2, watermarkViewBitmap.height.toFloat() + headerViewBitmap.height.toFloat(), null)

        return combinedBitmap
    }

    /**
     * Returns null for a null bitmap or a failed write. Otherwise it returns the shared URI, after
     * the chooser has already been launched: a file URI below Lollipop, or a FileProvider URI
     * under the packageName plus ".fileprovider" authority, which must be declared.
     */
    private fun doShare(image: Bitmap?): Uri? {
        var uri: Uri? = null
        if (image != null) {
            val capurefile = File(externalCacheDir, "captureimage.png")

            try {
                // use closes the stream even if compress throws; any write failure is logged, and
                // the method returns null without sharing.
                FileOutputStream(capurefile).use { outputStream ->
                    image.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                }
            } catch (e: Exception) {
                Log.e("IMAGE_SHARE", e.message.toString())
                return null
            }

            uri = when{
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP -> Uri.fromFile(capurefile)

                else -> try {
                    FileProvider.getUriForFile(this, packageName + ".fileprovider", capurefile)
                } catch (e: Exception) {
                    // A missing or misconfigured provider is rethrown as an Error with a clearer
                    // message. Other exceptions propagate unchanged, so neither case returns null.
                    if (e.message?.contains("ProviderInfo.loadXmlMetaData") == true) {
                        throw Error("FileProvider is not set or doesn't have needed permissions")
                    }
                    throw e
                }
            }

            uri?.let {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "image/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                // Started for a result so that onActivityResult can react to TAKE_SHARE_REQUEST.
                startActivityForResult(Intent.createChooser(shareIntent, "이미지로 공유"), TAKE_SHARE_REQUEST)
            }

        }
        return uri
    }

}

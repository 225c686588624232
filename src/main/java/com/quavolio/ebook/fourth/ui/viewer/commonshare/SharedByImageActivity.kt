/*
 * Builds a shareable quote image. The screen shows the passed-in text, title and author over a
 * chosen background, and lets the user pick color, size, alignment, line breaking, shadow, aspect
 * ratio and font. The preview view is then rendered to a bitmap for saving to the gallery or
 * sharing. Settings are read from PreferenceManager in onCreate and written back by saveState at
 * the end of every setApplyPreview rebuild. Work that depends on layout waits for global layout
 * listeners, because preview and text sizes come from view dimensions. FontListSelectAdapter lists
 * fonts from FontViewModel and connects the commonshare listener classes to each row and to
 * DownloadManager's job stream.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.text.Spanned
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tedpark.tedpermission.rx2.TedRx2Permission
import com.theartofdev.edmodo.cropper.CropImage
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.Const.SHARE_AUTHOR
import com.quavolio.ebook.fourth.Const.SHARE_TEXT
import com.quavolio.ebook.fourth.Const.SHARE_TITLE
import com.quavolio.ebook.fourth.ViewType
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.FontPosType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Font
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.JustifyTextView
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.RectSelector
import com.quavolio.ebook.fourth.ui.SharedImageView
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.setting.FontViewModel
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.util.clearWordWrap
import com.quavolio.ebook.fourth.util.getUriForFile
import com.quavolio.ebook.fourth.util.graphics.BitmapUtil
import com.quavolio.ebook.fourth.util.launchAlbum
import com.quavolio.ebook.fourth.util.launchCropImage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.FileOutputStream


/**
 * Public request codes. In this file, onActivityResult matches only the private codes below and
 * the crop library's own code.
 */
const val TAKE_PHOTO_REQUEST         = 7890
const val TAKE_ALBUM_REQUEST         = 7891
const val TAKE_IMAGE_CROP_CAMERA 	 = 7892
const val TAKE_SHARE_REQUEST		 = 7894

/**
 * Passed to launchAlbum and to the share chooser, and compared in onActivityResult to decide what
 * a returning result means.
 */
private const val REQUEST_FOR_ALBUM_ACCESS = 7891
private const val REQUEST_FOR_CAMERA_CAPTURE = 7892
private const val REQUEST_FOR_SHARED_IMAGE = 7894

class SharedByImageActivity : Yes24Activity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * 결과
     */
    private var originTextData: String? = null
    /**
     * The same shared text as originTextData, but run through clearWordWrap first. setApplyPreview
     * uses it only when alignment index 3 is selected.
     */
    private var originTextDataForJustification: String? = null
    var authorHeight = 0
    private var previewHeight = 0
    private var useCameraMode = false
    private var mCurrentCameraImageUri: Uri? = null
    /**
     * Points at the single fixed file from createImageFile. Crops are written there, and both
     * processCapturedPhoto and the user-image background read from it, so each new crop replaces
     * the previous one.
     */
    private lateinit var mCurrentCropImageUri: Uri
    /**
     * Deleted in onDestroy when it has been set.
     */
    private var mCurrentCameraImagePath: String? = null

    /**
     * 설정값
     */
    private var selectedBGImageIdx = 1
    /**
     * Indexed by selectedBGImageIdx and kept in the same order as arrBackgroundButton. Entry 0
     * stands for the user's cropped image: its -1 slot is never decoded, because setApplyPreview
     * reads the crop file for index 0. Entries 1 to 16 hold drawable ids in their second slot.
     */
    private val arrBackgroundImg = arrayOf(
        intArrayOf(1, -1)
        , intArrayOf(1, R.drawable.img_share_01)
        , intArrayOf(1, R.drawable.img_share_02)
        , intArrayOf(1, R.drawable.img_share_03)
        , intArrayOf(1, R.drawable.img_share_04)
        , intArrayOf(1, R.drawable.img_share_05)
        , intArrayOf(1, R.drawable.img_share_06)
        , intArrayOf(1, R.drawable.img_share_07)
        , intArrayOf(1, R.drawable.img_share_08)
        , intArrayOf(1, R.drawable.img_photo_square_01)
        , intArrayOf(1, R.drawable.img_photo_square_02)
        , intArrayOf(1, R.drawable.img_photo_square_03)
        , intArrayOf(1, R.drawable.img_photo_square_04)
        , intArrayOf(1, R.drawable.img_photo_square_05)
        , intArrayOf(1, R.drawable.img_photo_square_06)
        , intArrayOf(1, R.drawable.img_photo_square_07)
        , intArrayOf(1, R.drawable.img_photo_square_08)
    )
    /**
     * Index into arrTextColor, following the child order of the text color RadioGroup.
     */
    private var selectedTextColor = 0
    private val arrTextColor = listOf(
        R.color.color_000000
        , R.color.key_01_t
        , R.color.color_9b51e0
        , R.color.color_eb5757
        , R.color.color_ffffff
    )
    /**
     * Divisors applied to the preview width, indexed by selectedFontSize - 1. Slider value 1 picks
     * 25 and gives the smallest text; value 20 picks 6 and gives the largest. For example, a 1080
     * px wide preview at value 10 picks 16 and gets 67.5 px text.
     */
    private var arrFontSize = listOf<Float>(
        25f
        , 24f
        , 23f
        , 22f
        , 21f
        , 20f
        , 19f
        , 18f
        , 17f
        , 16f
        , 15f
        , 14f
        , 13f
        , 12f
        , 11f
        , 10f
        , 9f
        , 8f
        , 7f
        , 6f
    )
    /**
     * A slider value, not a pixel size. The minus button and onProgressChanged keep it at 1 or
     * more, because setApplyPreview subtracts one to index arrFontSize.
     */
    private var selectedFontSize = 0
    /**
     * 0 is start, 1 center, 2 right and 3 justified. The value is set through
     * ParagrashAlignSelector and restored from preferences.
     */
    private var selectedTextAlign = 0
    private var selectedBreakLine = true
    private var selectedShadowEffect = false
    /**
     * 0 is square and 1 is the vertical 3:4 frame. The value drives applyPreviewSize, the crop
     * aspect, and through the preview's shape the size of the output bitmap.
     */
    private var selectedRatio = 0
    private var selectedFont: Font? = null
    private var bookTitle: String? = null
    private var bookAuthor: String? = null

    /**
     * 다크 모드 여부
     */
    private var isUseNightMode = false

    /**
     * Created directly by the activity. The row listeners reach it as
     * adapter.activity.fontViewModel.
     */
    val fontViewModel = FontViewModel()

    /**
     * Kept in the same order as arrBackgroundImg. Each button's tag is set to its index in
     * onCreate, so onClick can map a tap to selectedBGImageIdx.
     */
    private lateinit var arrBackgroundButton: List<ImageButton>
    /**
     * Order matters here. The crop URI is created before processCapturedPhoto reads it, saved
     * settings are restored before the controls are filled from them, and most listeners are
     * attached only after their initial values are set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imageshare)

        /**
         * 유저의 카매라이미지를 사용할때를 위한 임시 파일 만들기
         */
        mCurrentCropImageUri = getUriForFile(createImageFile())
        // Shows a crop saved in an earlier session on the user-image button, since the crop file
        // name never changes.
        processCapturedPhoto()

        /**
         * 배경 테두리가 표시되는 목록
         */
        arrBackgroundButton = listOf<ImageButton>(
            findViewById(R.id.btn_user_image),
            findViewById(R.id.btn_take_imageshare_bg1),
            findViewById(R.id.btn_take_imageshare_bg2),
            findViewById(R.id.btn_take_imageshare_bg3),
            findViewById(R.id.btn_take_imageshare_bg4),
            findViewById(R.id.btn_take_imageshare_bg5),
            findViewById(R.id.btn_take_imageshare_bg6),
            findViewById(R.id.btn_take_imageshare_bg7),
            findViewById(R.id.btn_take_imageshare_bg8),
            findViewById(R.id.btn_take_imageshare_bg9),
            findViewById(R.id.btn_take_imageshare_bg10),
            findViewById(R.id.btn_take_imageshare_bg11),
            findViewById(R.id.btn_take_imageshare_bg12),
            findViewById(R.id.btn_take_imageshare_bg13),
            findViewById(R.id.btn_take_imageshare_bg14),
            findViewById(R.id.btn_take_imageshare_bg15),
            findViewById(R.id.btn_take_imageshare_bg16)
        )

        /**
         * 이전 설정값을 가져온다
         */
        selectedBGImageIdx = PreferenceManager.getInt("KEY_IMAGE_SHARE_BACKGROUND_IMAGE", 1)
        // Defaults are color index 4, the square ratio and slider value 10; the background default
        // of 1 is read just above.
        selectedTextColor = PreferenceManager.getInt("KEY_IMAGE_SHARE_FONT_COLOR", 4)
        selectedRatio = PreferenceManager.getInt("KEY_IMAGE_SHARE_RATIO", 0)
        selectedFontSize = PreferenceManager.getInt("KEY_IMAGE_SHARE_FONT_SIZE", 10)
        val fontFamily = PreferenceManager.getString("KEY_IMAGE_SHARE_FONT_FAMILY")
        // The saved family, or the bundled default family when none is saved, is looked up in the
        // font table. A font without a path is treated as unavailable and replaced with the
        // bundled default on the next line.
        selectedFont = Model.font.getFont(if (fontFamily.isNullOrEmpty()) "yes24" else fontFamily)?.let {font->
            if(font.path.isNullOrEmpty()) {
                null
            } else {
                font
            }
        }
        if(selectedFont == null) selectedFont = Model.font.getFont("yes24")
        selectedTextAlign = PreferenceManager.getInt("KEY_IMAGE_SHARE_ALIGN", 0)
        selectedBreakLine = PreferenceManager.getBoolean("KEY_IMAGE_SHARE_BRAKE_LINE", true)
        selectedShadowEffect = PreferenceManager.getBoolean("KEY_IMAGE_SHARE_SHADOW_EFFECT", false)
        // The SHARE_TEXT extra is normalized twice: once keeping its original line structure, and
        // once after clearWordWrap for justified layout.
        originTextData = getOriginalText(intent.getStringExtra(SHARE_TEXT).toString())
        originTextDataForJustification = getOriginalText(intent.getStringExtra(SHARE_TEXT).toString(), true)
        bookTitle = intent.getStringExtra(SHARE_TITLE)
        bookAuthor = intent.getStringExtra(SHARE_AUTHOR)

        /**
         * 툴바를 설정한다
         */
        findViewById<TextView>(R.id.tv_toolbar_title).apply {
            text = getString(R.string.share_image)
        }
        // The bottom close icon only hides the font picker panel; the selected font stays as it
        // is.
        findViewById<ImageView>(R.id.iv_bottom_close).apply {
            this.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    this@SharedByImageActivity.findViewById<ConstraintLayout>(R.id.font_view).visibility = View.INVISIBLE
                }
            })
        }
        findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener(this)

        /**
         * 프레임이 초기화된후 사이즈를 지정함
         */
        findViewById<SharedImageView>(R.id.shared_image_view).viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                /**
                 * 한번만 사용하니까 해제함.
                 */
                findViewById<SharedImageView>(R.id.shared_image_view).viewTreeObserver.removeOnGlobalLayoutListener(this)
                // init needs the window size and the preview's layout params, so it waits for the
                // first layout pass instead of running in onCreate.
                this@SharedByImageActivity.init()
            }
        })

        /**
         * 버튼 이벤트를 연결한다
         */
        findViewById<ImageButton>(R.id.btn_take_camera).setOnClickListener(this)
        // Tags equal list indexes, so onClick reads v.tag as the new selectedBGImageIdx; index 0
        // is the user-image button.
        for ((k, v) in arrBackgroundButton.withIndex()) {
            v.tag = k
            v.setOnClickListener(this)
        }
        // Marks the restored background button so its border shows.
        arrBackgroundButton[selectedBGImageIdx].isSelected = true

        /**
         * 토글 버튼들 처리부분
         */
        findViewById<RadioGroup>(R.id.toggle_btn_imageshare_textcolor).apply {
            // Checking by child index assumes the RadioGroup's children follow arrTextColor's
            // order. The listener is attached afterwards, so this restore does not call
            // setApplyPreview before init has sized the preview.
            check(findViewById<RadioGroup>(R.id.toggle_btn_imageshare_textcolor).getChildAt(selectedTextColor).id)
            setOnCheckedChangeListener(this@SharedByImageActivity)
        }
        findViewById<RadioGroup>(R.id.toggle_btn_imageshare_screen_ratio).apply {
            check(findViewById<RadioGroup>(R.id.toggle_btn_imageshare_screen_ratio).getChildAt(selectedRatio).id)
            setOnCheckedChangeListener(this@SharedByImageActivity)
        }
        findViewById<ImageButton>(R.id.btn_imageshare_fontsize_minus).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_imageshare_fontsize_plus).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_imageshare_fontsize_reset).setOnClickListener(this)
        findViewById<SeekBar>(R.id.slider_imageshare_fontsize).apply {
            // Progress is set before the listener is attached, so restoring the value does not
            // rebuild the preview before layout.
            progress = selectedFontSize
            setOnSeekBarChangeListener(this@SharedByImageActivity)
            setPadding(Util.convertDpToPx(6),0,Util.convertDpToPx(6),0)
        }
        // The progress overlay stays until the view model's dataChange stream first emits or
        // fails. Each emission refreshes the font list.
        ProgressUtil.show(this)
        fontViewModel.dataChange.observeOn(AndroidSchedulers.mainThread()).subscribe ({
            ProgressUtil.dismiss(this@SharedByImageActivity)
            val rcFontList = findViewById<RecyclerView>(R.id.rc_font_list)
            (rcFontList.adapter)?.apply {
                notifyDataSetChanged()
            }
        },{
            ProgressUtil.dismiss(this@SharedByImageActivity)
        }).disposeBy(compositeDisposable)

        // rc_font_list
        (findViewById<RecyclerView>(R.id.rc_font_list))?.let {rcView->
            rcView.layoutManager = LinearLayoutManager(rcView.context)
            // The adapter keeps no list of its own and reads fontViewModel.data on every call, so
            // the dataChange handler above only has to notify it.
            rcView.adapter = FontListSelectAdapter()
        }
        findViewById<Button>(R.id.btn_font_change).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<ConstraintLayout>(R.id.font_view).visibility = View.VISIBLE
            }
        })

        /**
         * 정렬에 대한 테두리처리
         */
        ParagrashAlignSelector().run {
            this.InitButton(
                intArrayOf(
                    R.id.iv_paragraph_01,
                    R.id.iv_paragraph_02,
                    R.id.iv_paragraph_03,
                    R.id.iv_paragraph_04
                )
            )
            // setSelector stores the restored alignment into selectedTextAlign through
            // getSelectorIndextoValue before updateUI runs.
            this.setSelector(selectedTextAlign)
        }


        findViewById<CheckBox>(R.id.cb_imageshare_paragraph_linebreak).run {
            // Restored before the listener is attached, for the same reason as the slider.
            isChecked = selectedBreakLine
            setOnCheckedChangeListener(this@SharedByImageActivity)
        }
        findViewById<CheckBox>(R.id.cb_imageshare_shadow_effect).run {
            isChecked = selectedShadowEffect
            setOnCheckedChangeListener(this@SharedByImageActivity)
        }

        findViewById<Button>(R.id.btn_save).setOnClickListener(this)
        findViewById<Button>(R.id.btn_share).setOnClickListener(this)
    }

    /**
     * 프리뷰영역의 사이즈를 변경한다
     */
    fun init() {
        // The size must be set first, because setApplyPreview derives text sizes from the
        // preview's layoutParams.width.
        applyPreviewSize()
        setApplyPreview()
    }

    /**
     * Dispatches by comparing the tapped view with a fresh findViewById lookup for each candidate;
     * only the first matching branch runs.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.iv_toolbar_close) -> {
                // 현재 화면을 마무리한다
                finish()
            }
            findViewById<Button>(R.id.btn_save) -> {
                // Below Android 10, writing to the gallery needs WRITE_EXTERNAL_STORAGE, which is
                // requested through TedRx2Permission. From Android 10 on, the image is saved
                // without asking. In both paths the divider line is hidden only while the bitmap
                // is rendered, then shown again.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                    // 유져 권한이 있는지 체크한다
                    TedRx2Permission.with(this)
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .request()
                            .subscribe({ result ->
                                if (result.isGranted()) {
                                    // 저장시 선은 지금다
                                    findViewById<View>(R.id.v_images_share_line).visibility = View.INVISIBLE

                                    // 현재설정한 값에 따라서 이미지를 만들어 저장한다
                                    BitmapUtil.saveToGallery(
                                        this,
                                        getBitmapFromView(findViewById(R.id.shared_image_view)),
                                        "Yes24_eBook"
                                    )

                                    // 하단선을 다시 렌더시킨다
                                    findViewById<View>(R.id.v_images_share_line).visibility = View.VISIBLE
                                } else {
                                    Toast.makeText(
                                        this, getString(R.string.permission_not_granted), Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }, { })
                } else {
                    // 저장시 선은 지금다
                    findViewById<View>(R.id.v_images_share_line).visibility = View.INVISIBLE

                    // 현재설정한 값에 따라서 이미지를 만들어 저장한다
                    BitmapUtil.saveToGallery(
                            this,
                            getBitmapFromView(findViewById(R.id.shared_image_view)),
                            "Yes24_eBook"
                    )

                    // 하단선을 다시 렌더시킨다
                    findViewById<View>(R.id.v_images_share_line).visibility = View.VISIBLE
                }
            }
            // Follows the same hide, render and show sequence as saving. The render happens
            // synchronously inside captureViewAndShare, so restoring the line right after the call
            // does not change the image.
            findViewById<Button>(R.id.btn_share) -> {
                // 저장시 선은 지금다
                findViewById<View>(R.id.v_images_share_line).visibility = View.INVISIBLE

                // 현재설정한 값에 따라서 이미지를 만들어 저장한다
                captureViewAndShare(
                    findViewById(R.id.shared_image_view)
                )

                // 하단선을 다시 렌더시킨다
                findViewById<View>(R.id.v_images_share_line).visibility = View.VISIBLE
            }
            findViewById<ImageButton>(R.id.btn_take_camera) -> {
                // Opens the album picker. The picked image returns to onActivityResult under
                // REQUEST_FOR_ALBUM_ACCESS and goes on to cropping.
                launchAlbum(REQUEST_FOR_ALBUM_ACCESS)
            }
            findViewById<ImageButton>(R.id.btn_user_image),
            findViewById<ImageButton>(R.id.btn_take_imageshare_bg1),
            findViewById<ImageButton>(R.id.btn_take_imageshare_bg2),
            findViewById<ImageButton>(R.id.btn_take_imageshare_bg3),
            findViewById<ImageButton>(R.id.btn_take_imageshare_bg4),
            findViewById<ImageButton>(R.id.btn_take_imageshare_bg5),
            findViewById<ImageButton>(R.id.btn_take_imageshare_bg6),
            findViewById<ImageButton>(R.id.btn_take_imageshare_bg7),
            findViewById<ImageButton>(R.id.btn_take_imageshare_bg8),
            findViewById<ImageButton>(R.id.btn_take_imageshare_bg9),
            findViewById<ImageButton>(R.id.btn_take_imageshare_bg10),
            findViewById<ImageButton>(R.id.btn_take_imageshare_bg11),
            findViewById<ImageButton>(R.id.btn_take_imageshare_bg12),
            findViewById<ImageButton>(R.id.btn_take_imageshare_bg13),
            findViewById<ImageButton>(R.id.btn_take_imageshare_bg14),
            findViewById<ImageButton>(R.id.btn_take_imageshare_bg15),
            findViewById<ImageButton>(R.id.btn_take_imageshare_bg16) -> {
                // Clears the old border, takes the new index from the tag set in onCreate, and
                // marks the new border. It then rebuilds the preview, which also saves the index.
                // Tapping the user-image button selects index 0, the last cropped image.
                arrBackgroundButton[selectedBGImageIdx].isSelected = false
                selectedBGImageIdx = v?.tag as Int
                arrBackgroundButton[selectedBGImageIdx].isSelected = true

                setApplyPreview()
            }
            findViewById<ImageButton>(R.id.btn_imageshare_fontsize_minus) -> {
                findViewById<SeekBar>(R.id.slider_imageshare_fontsize).progress.let {
                    // Stops at 1 because setApplyPreview reads arrFontSize at selectedFontSize -
                    // 1. Setting progress fires onProgressChanged, which rebuilds the preview, so
                    // no explicit setApplyPreview call is needed; the return leaves onClick.
                    if (it <= 1) return
                    findViewById<SeekBar>(R.id.slider_imageshare_fontsize).progress = it-1
                    selectedFontSize = findViewById<SeekBar>(R.id.slider_imageshare_fontsize).progress
                }
            }
            findViewById<ImageButton>(R.id.btn_imageshare_fontsize_plus) -> {
                findViewById<SeekBar>(R.id.slider_imageshare_fontsize).progress.let {
                    // Stops at the slider's max, and the return leaves onClick unchanged.
                    if (it >= findViewById<SeekBar>(R.id.slider_imageshare_fontsize).max) return
                    findViewById<SeekBar>(R.id.slider_imageshare_fontsize).progress = it+1
                    selectedFontSize = findViewById<SeekBar>(R.id.slider_imageshare_fontsize).progress
                }
            }
            findViewById<ImageView>(R.id.btn_imageshare_fontsize_reset) -> {
                // Reset jumps to slider value 3. With a 1080 px preview this picks divisor 23, or
                // about 47 px text, and onProgressChanged applies it.
                findViewById<SeekBar>(R.id.slider_imageshare_fontsize).progress = 3
                selectedFontSize = findViewById<SeekBar>(R.id.slider_imageshare_fontsize).progress
            }
        }
    }

    /**
     * Handles the two checkboxes. Each one stores its flag and rebuilds the preview, which also
     * persists the flag.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView) {
            findViewById<CheckBox>(R.id.cb_imageshare_paragraph_linebreak) -> {
                selectedBreakLine = isChecked
                setApplyPreview()
            }
            findViewById<CheckBox>(R.id.cb_imageshare_shadow_effect) -> {
                selectedShadowEffect = isChecked
                setApplyPreview()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the preview box from the current display size, then redraws the text with
        // sizes derived from that box.
        applyPreviewSize()
        setApplyPreview()
    }

    /**
     * Destroy될때 임시저장해둔 카메라 이미지들을 지운다.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Removes temporary files: the camera path when one was recorded, and the PNG written by
        // captureViewAndShare. The crop file from createImageFile is kept, so the user image is
        // still there on the next launch.
        if (mCurrentCameraImagePath != null) {
            val f = File(mCurrentCameraImagePath)
            if (f.exists()) {
                f.delete()
            }
        }
        File(externalCacheDir,"imageshare.png").let {
            if(it.exists()) {
                it.delete()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only successful results are handled here; cancelled or failed results go to the
        // superclass unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_FOR_ALBUM_ACCESS -> {
                    data?.data?.let { uri ->
                        val aspectX: Int
                        val aspectY: Int
                        // The crop aspect follows the preview ratio, 1:1 for square and 3:4 for
                        // the vertical frame, so the crop matches the preview box's shape.
                        if (selectedRatio != 0) {
                            aspectX = 3
                            aspectY = 4
                        } else {
                            aspectX = 1
                            aspectY = 1
                        }

                        // The cropper writes to the fixed crop file, overwriting any earlier crop.
                        val outUri = mCurrentCropImageUri
                        launchCropImage(uri, outUri, aspectX, aspectY)
                    }
                }

                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    val result = CropImage.getActivityResult(data)
                    val uri = result.uri
                    // A finished crop switches the background to index 0, the user image. The old
                    // border is cleared first, the preview is rebuilt from the crop file, and the
                    // round thumbnail is reloaded.
                    arrBackgroundButton[selectedBGImageIdx].isSelected = false
                    selectedBGImageIdx = 0

                    applyPreviewSize()
                    setApplyPreview()
                    arrBackgroundButton[selectedBGImageIdx].isSelected = true
                    processCapturedPhoto()
                }
                REQUEST_FOR_CAMERA_CAPTURE -> {
                    // Handled the same way as a finished crop.
                    arrBackgroundButton[selectedBGImageIdx].isSelected = false
                    selectedBGImageIdx = 0

                    applyPreviewSize()
                    setApplyPreview()
                    arrBackgroundButton[selectedBGImageIdx].isSelected = true
                    processCapturedPhoto()
                }
                REQUEST_FOR_SHARED_IMAGE -> {
                    // A successful share shows a toast and closes the screen.
                    Toast.makeText(this, "공유가 완료 되었습니다.",Toast.LENGTH_LONG).show()
                    finish()
                }
                else -> {
                    super.onActivityResult(requestCode, resultCode, data)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 텍스트에 그림자 효과를 처리한다
     */
    private fun drawShadowEffect(tv: TextView, use: Boolean, shadowColor: Int) {
        // Radius 1.2 with a 2 px offset down and to the right draws the shadow. Radius 0 clears
        // any earlier shadow, since the preview reuses the same views on every rebuild.
        if (use) {
            tv.setShadowLayer(1.2f, 2f, 2f, shadowColor)
        } else {
            tv.setShadowLayer(0f, 0f, 0f, 0)
        }
    }

    /**
     * 프리뷰 영역의 사이즈를 조정한다
     */
    private fun applyPreviewSize() {
        // Uses the real display size, including system bars, and caps the side at half the screen
        // height. On a 1080x2340 display the cap is 1170, so the side stays 1080: square gives
        // 1080x1080, and vertical gives 810x1080 (width times 3/4 with integer division).
        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getRealSize(size)

        var minWidth = size.x
        val minAllowedHeight = size.y * 0.5

        if (minWidth > minAllowedHeight.toInt()) {
            minWidth = minAllowedHeight.toInt()
        }

        val conf = resources.configuration
        if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (selectedRatio == 0) {
                findViewById<SharedImageView>(R.id.shared_image_view).let{shareImg->
                    val param = shareImg.layoutParams
                    param.width = minWidth
                    param.height = minWidth
                    shareImg.layoutParams = param
                }
            } else {
                val w = minWidth * 3 / 4
                findViewById<SharedImageView>(R.id.shared_image_view).let{shareImg->
                    val param = shareImg.layoutParams
                    param.width = w
                    param.height = minWidth
                    shareImg.layoutParams = param
                }
            }
        } else {
            if (selectedRatio == 0) {
                findViewById<SharedImageView>(R.id.shared_image_view).let{shareImg->
                    val param = shareImg.layoutParams
                    param.width = minWidth
                    param.height = minWidth
                    shareImg.layoutParams = param
                }
            } else {
                val tempWidth = minWidth * 3 / 4
                findViewById<SharedImageView>(R.id.shared_image_view).let{shareImg->
                    val param = shareImg.layoutParams
                    param.width = tempWidth
                    param.height = minWidth
                    shareImg.layoutParams = param
                }
            }
        }
    }

    /**
     * View 를 Bitmap 으로 저장한다
     */
    private fun getBitmapFromView(view: View): Bitmap {
        // The output size depends only on whether the preview is square: 1440x1440 when it is,
        // otherwise 1080x1440, matching the 3:4 frame. Because of the cast, only a SharedImageView
        // can be passed.
        val b = Bitmap.createBitmap(if (view.width == view.height) 1440 else 1080, 1440, Bitmap.Config.ARGB_8888)
        (view as SharedImageView).drawCanvas(Canvas(b), true)
        return b
    }


    /**
     * View를 Bitmap으로 생성, Bitmap 이미지를 공유한다.
     */
    private fun captureViewAndShare(view: View): Bitmap {
        // Renders the preview, writes it as imageshare.png in the external cache, gets a content
        // URI and opens a share chooser. If writing the PNG fails, the bitmap is logged and
        // returned without sharing.
        val b = getBitmapFromView(view)

        if (b != null) {
            val file = File(this.externalCacheDir, "imageshare.png")
            try {
                // PNG is lossless, so the quality argument does not affect the output. use closes
                // the stream even when compress throws.
                FileOutputStream(file).use { fileOutputStream ->
                    b.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                }
            } catch (e: Exception) {
                Log.e("IMAGE_SHARE", e.message.toString())
                return b
            }

            // Before Lollipop a file URI is used. From Lollipop on, the URI comes from the app's
            // FileProvider under the authority made of the package name plus .fileprovider, and a
            // missing provider setup is rethrown as an Error naming the problem.
            val uri: Uri? =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) Uri.fromFile(file)
                else {
                    try {
                        FileProvider.getUriForFile(this, String.format("%s.fileprovider", this.packageName), file)
                    } catch (e: Exception) {
                        if (e.message != null && e.message!!.contains("ProviderInfo.loadXmlMetaData")) {
                            throw Error("FileProvider is not set or doesn't have needed permissions")
                        }
                        throw e
                    }
                }

            if (uri != null) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "image/*"
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                // REQUEST_FOR_SHARED_IMAGE makes a RESULT_OK from the chooser close this screen in
                // onActivityResult.
                this.startActivityForResult(Intent.createChooser(intent, "이미지로 공유"), REQUEST_FOR_SHARED_IMAGE)
            }
        }

        return b
    }

    /**
     * 카메라 or 앨범에서 가져온 이미지를 처리한다
     */
    private fun processCapturedPhoto() {
        // Reads the crop file as a bitmap and makes the user-image button visible. The round
        // thumbnail is drawn only after the button's next layout, once its size is known, and a
        // zero width or height skips drawing.
        val uri = MediaStore.Images.Media.getBitmap(
            this.contentResolver
            , mCurrentCropImageUri)
        if (uri != null) {
            findViewById<ImageButton>(R.id.btn_user_image).run {
                visibility = View.VISIBLE
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // 버튼 크기에 맞춰 원형으로 잘라 표시한다
                        if (width > 0 && height > 0) {
                            setImageBitmap(cropCircle(Bitmap.createScaledBitmap(uri, width, height, true)))
                        }
                    }
                })
            }
        }
    }

    /**
     * Bitmap 이나 View, 색상 등을 이용해서 이미지 프레임을 채운다
     */
    private fun setViewBackground(view: View, dr: Drawable?, rotate: Float) {
        // Rotates the drawable's bitmap by the given degrees, scales it to the view's current size
        // and sets it as the background. A null drawable or a failed rotation leaves the
        // background unchanged, and the drawable must be a BitmapDrawable or the cast throws.
        if (dr == null) return

        val bitmap = (dr as BitmapDrawable).bitmap

        val bmp = rotate(bitmap, rotate) ?: return

        val scaledBmp = Bitmap.createScaledBitmap(bmp, view.width, view.height, true)

        if (scaledBmp != null) {
            val drawable = BitmapDrawable(resources, scaledBmp)
            view.background = drawable
        }
    }

    /**
     * Draws a filled circle, then draws the bitmap with SRC_IN so only the pixels inside the
     * circle remain on a transparent background. The center and radius come from the width alone:
     * a 200 px wide bitmap gets a circle at (100, 100) with radius 100.
     * CapturedPhotoLayoutListener also calls this.
     */
    internal fun cropCircle(bitmap:Bitmap):Bitmap {
        val output = Bitmap.createBitmap(
            bitmap.width
            , bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)

        paint.setAntiAlias(true)
        // Starts from a fully transparent canvas so the area outside the circle stays clear.
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawCircle(
            (bitmap.width / 2).toFloat(), (bitmap.width / 2)
                .toFloat(), (bitmap.width / 2).toFloat(), paint
        )
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }

    /**
     * Bitmap 이나 View, 색상 등을 이용해서 이미지 프레임을 채운다
     */
    private fun setViewBackgoundFromResource(view: View, resId: Int) {
        // Loads the drawable with the theme-less API on Lollipop and later, and the deprecated
        // call before that. Nothing is set until the view has a positive size, because scaling
        // needs its dimensions.
        val dr = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resources.getDrawable(resId, null)
        } else {
            @Suppress("DEPRECATION")
            resources.getDrawable(resId)
        }
        val bmp = (dr as BitmapDrawable).bitmap ?: return
        if (view.width <= 0 || view.height <= 0) return

        val scaledBmp = Bitmap.createScaledBitmap(bmp, view.width, view.height, true)

        if (scaledBmp != null) {
            val drawable = BitmapDrawable(resources, scaledBmp)
            view.background = drawable
        }
    }

    /**
     * 이미지 생성
     */
    private fun createImageFile(): File {
        // Create an image file name

        val imageFileName = "yes24_shared_image" + ".jpg"
        // The name is fixed, so every launch reuses the same file in the app's external files
        // directory. The file is created empty when missing so that a URI can be made for it.
        val imageFile = File(getExternalFilesDir(null), imageFileName)

        if (!imageFile.exists()) {
            imageFile.createNewFile()
        }
        return imageFile
    }

    /**

     * 이미지 회전

     */
    private fun rotate(bitmap: Bitmap?, degrees: Float): Bitmap? {
        // Rotates around the bitmap's center, and createBitmap fits the result to the rotated
        // bounds, so a 400x300 bitmap turned 90 degrees becomes 300x400. Zero degrees or a null
        // bitmap return the input as it is, and a failing createBitmap returns null.
        val m = Matrix()
        if (degrees != 0f && bitmap != null) {
            m.setRotate(degrees, (bitmap.width / 2).toFloat(), (bitmap.height / 2).toFloat())
            try {
                val converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
                return converted
            } catch (ex: Exception) {
                // 회전에 실패하면 null 을 반환합니다.
                return null
            }

        }
        return bitmap

    }

    /**
     * Rebuilds the whole preview from the selected fields: background, color, sizes, font, text,
     * alignment, shadow and line cap, then saves every setting. It relies on applyPreviewSize
     * having already set the preview's layout params in pixels.
     */
    private fun setApplyPreview() {
        // Lifts the previous line cap so the new text can lay out in full; the layout listener at
        // the end sets a new cap.
        findViewById<JustifyTextView>(R.id.tv_images_share).maxLines = Int.MAX_VALUE

        // An index above 0 decodes the bundled drawable in slot 1. Index 0 reads the crop file
        // through MediaStore on every rebuild, so a new crop shows up at once.
        val selectedBG = arrBackgroundImg[selectedBGImageIdx]
        //배경이미지
        if (selectedBGImageIdx > 0) {
            findViewById<SharedImageView>(R.id.shared_image_view).let {
                it.setImageBitmap(BitmapFactory.decodeResource(resources, selectedBG[1]))
            }
        } else if (selectedBGImageIdx == 0) {
            mCurrentCropImageUri?.let {
                findViewById<SharedImageView>(R.id.shared_image_view).let {view ->
                    val uri = MediaStore.Images.Media.getBitmap(
                        contentResolver
                        , mCurrentCropImageUri)
                    view.setImageBitmap(uri)
                }
            }
        }

        // 텍스트 칼라
        val resource = resources
        // The title and author use the body's color, so all three texts always match.
        val color = arrTextColor[selectedTextColor]
        val f = ResourcesCompat.getColor(
                resource, color, null)
        findViewById<JustifyTextView>(R.id.tv_images_share).setTextColor(f)
        findViewById<TextView>(R.id.tv_images_share_title).setTextColor(f)
        findViewById<TextView>(R.id.tv_images_share_author).setTextColor(f)

        // 텍스트 크기
        val widthValue = findViewById<SharedImageView>(R.id.shared_image_view).layoutParams.width.toFloat()
        // Text size in pixels is the preview width divided by arrFontSize[selectedFontSize - 1],
        // so the text scales with the frame: width 810 at slider 10 gives 810 / 16 ≈ 50.6 px. The
        // title and author use fixed fractions of the width, 3.8% and 3.6%, which is about 41 and
        // 39 px at width 1080.
        findViewById<JustifyTextView>(R.id.tv_images_share).setTextSize(TypedValue.COMPLEX_UNIT_PX, (widthValue / arrFontSize[selectedFontSize-1]))
        findViewById<TextView>(R.id.tv_images_share_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, widthValue * 0.038f)
        findViewById<TextView>(R.id.tv_images_share_author).setTextSize(TypedValue.COMPLEX_UNIT_PX, widthValue * 0.036f)

        findViewById<TextView>(R.id.tv_imageshare_fontsize_current).text = selectedFontSize.toString()

        // 텍스트 폰트
        val font = checkFontAvailable()
        // checkFontAvailable may switch selectedFont to the bundled default when loading fails, so
        // the button label is read from selectedFont after that call.
        findViewById<Button>(R.id.btn_font_change).text = selectedFont?.fontName
        findViewById<Button>(R.id.btn_font_change).typeface = font
        findViewById<JustifyTextView>(R.id.tv_images_share).typeface = font
        findViewById<TextView>(R.id.tv_images_share_author).typeface = font
        findViewById<TextView>(R.id.tv_images_share_title).typeface = font

        // Justified alignment uses the clearWordWrap version of the text. With line breaks off,
        // tabs and carriage returns are removed and each newline becomes a space, so the two lines
        // one and two become "one two".
        val textData = if(selectedTextAlign == 3) originTextDataForJustification else originTextData
        if(!selectedBreakLine){
            textData?.let {text->
                findViewById<JustifyTextView>(R.id.tv_images_share).text = text.replace("[\\t\\r]".toRegex(), "").replace("\\n".toRegex()," ")
            }
        } else {
            findViewById<JustifyTextView>(R.id.tv_images_share).text = textData
        }
        findViewById<TextView>(R.id.tv_images_share_author).text = bookAuthor
        // Removes bracketed prefixes from the title, so "[Set] Title" becomes "Title".
        findViewById<TextView>(R.id.tv_images_share_title).text = bookTitle?.replace(regx,"")

        // Justification is switched off for every alignment, then switched back on only in case 3.
        findViewById<JustifyTextView>(R.id.tv_images_share).setUseJustFy(false)
        // 텍스트 정렬
        when (selectedTextAlign) {
            0 -> {
                findViewById<JustifyTextView>(R.id.tv_images_share).gravity = Gravity.START or Gravity.TOP
                findViewById<TextView>(R.id.tv_images_share_title).gravity = Gravity.LEFT
                findViewById<TextView>(R.id.tv_images_share_author).gravity = Gravity.LEFT
            }
            1 -> {
                findViewById<JustifyTextView>(R.id.tv_images_share).gravity = Gravity.CENTER_HORIZONTAL
                findViewById<TextView>(R.id.tv_images_share_title).gravity = Gravity.CENTER_HORIZONTAL
                findViewById<TextView>(R.id.tv_images_share_author).gravity = Gravity.CENTER_HORIZONTAL
            }
            2 -> {
                findViewById<JustifyTextView>(R.id.tv_images_share).gravity = Gravity.RIGHT
                findViewById<TextView>(R.id.tv_images_share_title).gravity = Gravity.RIGHT
                findViewById<TextView>(R.id.tv_images_share_author).gravity = Gravity.RIGHT
            }
            3->{
                findViewById<JustifyTextView>(R.id.tv_images_share).setUseJustFy(true)

                findViewById<JustifyTextView>(R.id.tv_images_share).gravity = Gravity.START or Gravity.TOP
                findViewById<TextView>(R.id.tv_images_share_title).gravity = Gravity.LEFT
                findViewById<TextView>(R.id.tv_images_share_author).gravity = Gravity.LEFT
            }
        }
        findViewById<JustifyTextView>(R.id.tv_images_share).let {
            drawShadowEffect(it, selectedShadowEffect, Color.parseColor("#7f000000"))
        }
        findViewById<TextView>(R.id.tv_images_share_title).let {
            drawShadowEffect(it, selectedShadowEffect, Color.parseColor("#7f000000"))
        }
        findViewById<TextView>(R.id.tv_images_share_author).let {
            drawShadowEffect(it, selectedShadowEffect, Color.parseColor("#7f000000"))
        }

        // 제목 위까지 들어가는 줄 수로 본문을 제한한다
        (findViewById<JustifyTextView>(R.id.tv_images_share)).viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                (findViewById<JustifyTextView>(R.id.tv_images_share)).viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The cap is the number of whole lines that fit between the text area's top and
                // the title's top, using integer division: a 900 px gap with 50 px lines gives 18.
                val lineCount = (findViewById<TextView>(R.id.tv_images_share_title).top - (findViewById<ConstraintLayout>(R.id.cl_text_area)).top) / (findViewById<JustifyTextView>(R.id.tv_images_share)).lineHeight
                (findViewById<JustifyTextView>(R.id.tv_images_share)).setMaxLines(lineCount);
            }
        })

        // Every rebuild persists all settings, so the last preview shown is what the next launch
        // restores.
        saveState()
    }

    /**
     * Uses the same keys onCreate reads, and stores the font by family, not by object.
     */
    private fun saveState() {
        PreferenceManager.setInt("KEY_IMAGE_SHARE_BACKGROUND_IMAGE", selectedBGImageIdx)
        PreferenceManager.setInt("KEY_IMAGE_SHARE_FONT_COLOR", selectedTextColor)
        PreferenceManager.setInt("KEY_IMAGE_SHARE_RATIO", selectedRatio)
        PreferenceManager.setInt("KEY_IMAGE_SHARE_FONT_SIZE", selectedFontSize)
        // Falls back to the bundled default family when no font is selected. onCreate looks the
        // family up again and rejects fonts without a path.
        PreferenceManager.setString("KEY_IMAGE_SHARE_FONT_FAMILY", selectedFont?.fontFamily ?: "yes24")
        PreferenceManager.setInt("KEY_IMAGE_SHARE_ALIGN", selectedTextAlign)
        PreferenceManager.setBoolean("KEY_IMAGE_SHARE_BRAKE_LINE", selectedBreakLine)
        PreferenceManager.setBoolean("KEY_IMAGE_SHARE_SHADOW_EFFECT", selectedShadowEffect)
    }


    /**
     * Maps EXIF orientation codes to degrees: 3 to 180, 6 to 90 and 8 to 270; any other value maps
     * to 0.
     */
    private fun getExifOrientationToDegree(orientation: /*ExifInterface*/Int): Float {
        if (/*ExifInterface.ORIENTATION_ROTATE_180*/orientation == 3) {
            return 180f
        } else if (/*ExifInterface.ORIENTATION_ROTATE_90*/orientation == 6) {
            return 90f
        } else if (/*ExifInterface.ORIENTATION_ROTATE_270*/orientation == 8) {
            return 270f
        }
        return 0f
    }

    @Suppress("DEPRECATION")
    private fun fromHtml(source: String): Spanned {
        // API 24 added the overload that takes flags, and flag 0 is the legacy mode.
        return if (Build.VERSION.SDK_INT < 24) {
            Html.fromHtml(source)
        } else {
            Html.fromHtml(source, 0)
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (group) {
            findViewById<RadioGroup>(R.id.toggle_btn_imageshare_textcolor) -> {
                // Each radio button maps to its index in arrTextColor, and an unknown id changes
                // nothing.
                when (checkedId) {
                    findViewById<RadioButton>(R.id.btn_imageshare_textcolor01).id -> {
                        selectedTextColor = 0
                        setApplyPreview()
                    }
                    findViewById<RadioButton>(R.id.btn_imageshare_textcolor02).id -> {
                        selectedTextColor = 1
                        setApplyPreview()
                    }
                    findViewById<RadioButton>(R.id.btn_imageshare_textcolor03).id -> {
                        selectedTextColor = 2
                        setApplyPreview()
                    }
                    findViewById<RadioButton>(R.id.btn_imageshare_textcolor04).id -> {
                        selectedTextColor = 3
                        setApplyPreview()
                    }
                    findViewById<RadioButton>(R.id.btn_imageshare_textcolor05).id -> {
                        selectedTextColor = 4
                        setApplyPreview()
                    }
                }
            }
            findViewById<RadioGroup>(R.id.toggle_btn_imageshare_screen_ratio) -> {
                when (checkedId) {
                    // A ratio change must resize the preview before rebuilding it, because text
                    // sizes come from the new width.
                    findViewById<RadioButton>(R.id.btn_imageshare_screen_suare).id -> {
                        selectedRatio = 0;
                        applyPreviewSize();
                        setApplyPreview();
                    }
                    findViewById<RadioButton>(R.id.btn_imageshare_screen_vertical).id -> {
                        selectedRatio = 1;
                        applyPreviewSize();
                        setApplyPreview();
                    }
                }
            }
        }
    }

    private fun checkFontAvailable(): Typeface? {
        var font: Typeface? = null
        try {
            // fontPosType 0 loads the bundled font resource, and 1 or 2 load the file at the
            // font's path. Any other value, or a null font, returns null.
            when(selectedFont?.fontPosType) {
                0 -> {
                    font = ResourcesCompat.getFont(this, R.font.yes24)
                }
                1, 2 -> {
                    font = Typeface.createFromFile(selectedFont?.path)
                }
            }
        } catch (e:Exception){
            // When loading throws, the font file is deleted through the view model and the
            // selection falls back to the bundled default, so the same file is not tried again on
            // the next rebuild.
            selectedFont?.let {
                fontViewModel.deleteFontFille(it)
            }
            selectedFont = Model.font.getFont("yes24")
            font = ResourcesCompat.getFont(this, R.font.yes24)
        }
        return font
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress 0 is ignored, so selectedFontSize - 1 never indexes below 0. Both user drags
        // and programmatic changes from the buttons arrive here and rebuild the preview.
        if (progress > 0) {
            findViewById<TextView>(R.id.tv_imageshare_fontsize_current).text = progress.toString()
            selectedFontSize = findViewById<SeekBar>(R.id.slider_imageshare_fontsize).progress
            setApplyPreview()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Called from font list taps. A null font leaves checkFontAvailable returning no typeface, and
     * the rebuild at the end also saves the font family.
     */
    fun setApplyFont(item: Font?) {
        selectedFont = item
        val font = checkFontAvailable()
        findViewById<Button>(R.id.btn_font_change).text = selectedFont?.fontName
        findViewById<Button>(R.id.btn_font_change).typeface = font
        setApplyPreview()
    }

    /**
     * 텍스트를 줄바꿈이 적용 안된 상태에서 원래 발생된 줄바꿈으로 변경시켜준다.
     */
    fun getOriginalText(text: String, forJustificationMode: Boolean = false):String {
        // Splits on newlines, drops empty lines, trims the rest and rejoins them with single
        // newlines, so the lines " a ", "" and "b " become a and b on two lines. In justification
        // mode the text goes through clearWordWrap first.
        val b = StringBuilder()
        (if(forJustificationMode) text.clearWordWrap() else text).split("\n").forEachIndexed { index, item ->
            item.takeIf { it.isNotEmpty() }?.let {
                if(index != 0) b.append("\n")
                b.append(it.trim())
            }
        }
        return b.toString()
    }

    /**
     * The pattern is non-greedy, so each bracket pair is matched separately together with the
     * whitespace after it: "[a] b [c] d" becomes "b d".
     */
    private val regx = Regex("\\[.*?\\]\\s*")
    /**
     * Lists section headers and fonts straight from fontViewModel.data. As an inner class, it and
     * its row listeners call back into the activity to apply fonts and to reach fontViewModel and
     * compositeDisposable.
     */
    inner class FontListSelectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        init {
            // Stable ids are off, so notifyDataSetChanged rebinds rows by position.
            setHasStableIds(false)
        }
        // Read by FontJobConsumer to choose between the check and download icons, and written by
        // FontSelectClickListener; -1 means no row was picked that way. onBindViewHolder instead
        // compares each font with selectedFont.
        internal var mSelectedItem = -1
        // the screen the commonshare listeners reach through the adapter
        val activity get() = this@SharedByImageActivity

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Header rows use list_item_font_header and every other type uses list_item_font, so
            // the listeners' casts to ItemViewHolder hold for non-header rows.
            return if (viewType == ViewType.TYPE_HEADER.ordinal) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_font_header, parent, false)
                HeaderViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_font, parent, false)
                ItemViewHolder(view)
            }
        }

        override fun getItemCount(): Int {
            // Returns zero while the view model has no data yet.
            return fontViewModel.data?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            fontViewModel.data?.get(position)?.also { item ->
                if (holder is HeaderViewHolder) {
                    // Position 0 is treated as the bundled-font header. Any later header is the
                    // user-font header, and only that one gets the info and add-file actions.
                    if(position == 0) {
                        holder.mView.findViewById<LinearLayout>(R.id.ll_font_header_default).also {
                            it.visibility = View.VISIBLE
                        }
                        holder.mView.findViewById<LinearLayout>(R.id.ll_font_header_user).also {
                            it.visibility = View.GONE
                        }
                    } else {
                        holder.mView.findViewById<LinearLayout>(R.id.ll_font_header_default).also {
                            it.visibility = View.GONE
                        }
                        holder.mView.findViewById<LinearLayout>(R.id.ll_font_header_user).also {
                            it.visibility = View.VISIBLE
                        }
                        holder.mView.findViewById<ImageView>(R.id.iv_user_file_add_info).setOnClickListener(FontInfoClickListener(this, holder, position, item))
                        holder.mView.findViewById<TextView>(R.id.tv_user_font_add).setOnClickListener(FontFileAddClickListener(this, holder, position, item))
                    }
                } else if (holder is ItemViewHolder) {
                    // Rows whose font is missing or not valid get no binding here.
                    item.font?.takeIf{it.isValid}?.let {
                        with(holder.mView) {
                            findViewById<TextView>(R.id.tv_font_list).text = it.fontName
                            // In-app fonts cannot be downloaded or deleted, so their icon is
                            // disabled. A non-empty path marks the icon selected, which
                            // FontDownloadClickListener reads as downloaded and
                            // FontSelectClickListener reads as selectable.
                            findViewById<ImageView>(R.id.iv_font_download).isEnabled =
                                it.fontPosType != FontPosType.INAPP.ordinal
                            findViewById<ImageView>(R.id.iv_font_download).isSelected =
                                it.path.isNotEmpty()
                            // Every bind starts with the downloading group hidden; FontJobConsumer
                            // shows it again when a DOWNLOADING job arrives.
                            findViewById<Group>(R.id.group_font_downloading).visibility = View.GONE
                            // The current font shows a check in place of the download icon.
                            if( selectedFont == it) {
                                findViewById<ImageView>(R.id.iv_font_download).visibility =
                                    View.INVISIBLE
                                findViewById<ImageView>(R.id.iv_font_check).visibility = View.VISIBLE
                            } else {
                                findViewById<ImageView>(R.id.iv_font_download).visibility =
                                    View.VISIBLE
                                findViewById<ImageView>(R.id.iv_font_check).visibility = View.INVISIBLE
                            }

                            // 폰트를 선택하면 프리뷰에 적용한다
                            setOnClickListener { _ ->
                                setApplyFont(it)
                                // Redraws all rows so the check moves to the tapped font.
                                notifyDataSetChanged()
                            }
                            // 받아둔 폰트는 삭제하고, 받지 않은 폰트는 내려받는다
                            findViewById<ImageView>(R.id.iv_font_download).setOnClickListener(FontDownloadClickListener(it, this@FontListSelectAdapter, holder, position, item))
                            // The tag is the key FontJobPredicate compares with each job's pk.
                            tag = it.fontFamily

                        }
                        // Each bind subscribes to download events of the font family this holder
                        // still shows: progress and cancel while it downloads, the row refreshed
                        // when it ends. The subscription lasts until the holder is bound again
                        // or the activity's disposables are cleared.
                        holder.downloadDisposable?.let { compositeDisposable.remove(it) }
                        holder.downloadDisposable = DownloadManager.downloadSubject
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(FontJobPredicate(this, holder, position, item))
                            .subscribe(FontJobConsumer(this, holder, position, item))
                            .also { d -> d.disposeBy(compositeDisposable) }
                    }
                }
            }
        }

        inner class HeaderViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)
        inner class ItemViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            /**
             * Holds the row's current download subscription, so the next bind can remove the old
             * one from compositeDisposable.
             */
            var downloadDisposable: Disposable? = null
        }

        override fun getItemViewType(position: Int): Int {
            // Uses the row's viewType ordinal, or TYPE_ITEM when the data or the row is missing.
            return fontViewModel.data?.get(position)?.viewType?.ordinal ?: ViewType.TYPE_ITEM.ordinal
        }
    }

    /**
     * Alignment picker over the four paragraph icons, built on RectSelector with the window's
     * decor view as its root. Choosing an index writes selectedTextAlign, and updateView rebuilds
     * the preview.
     */
    inner class ParagrashAlignSelector : RectSelector(this@SharedByImageActivity.window.decorView) {
        override fun setSelector(index: Any?) {
            // The index must be an Int, or the cast throws.
            selectIndex = index as Int
            getSelectorIndextoValue(selectIndex)
            updateUI()
        }

        override fun getSelectorIndextoValue(index: Int): Any {
            selectedTextAlign = index
            return index
        }

        override fun updateView() {
            setApplyPreview()
        }
    }
}

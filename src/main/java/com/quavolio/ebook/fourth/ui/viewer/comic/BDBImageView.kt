/*
 * A matrix-scaled ImageView for comic pages. It fits each drawable to the view when the view is
 * laid out or the image changes. After that the user can pan with one finger, pinch-zoom with two,
 * and turn pages by tap or horizontal fling. Single-pointer events go to a GestureDetectorCompat,
 * whose listeners pan from a saved matrix or pass taps to a TouchAreaHelper; the helper reports
 * center, previous and next areas back as onPageEventListener callbacks. Multi-pointer events are
 * handled directly in onTouch. viewMatrix is the shared state: setImagePit writes the fitted
 * values and records them as MIN_SCALE_VALUE, and pan and pinch results pass through matrixTurning
 * before reaching imageMatrix.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.core.view.GestureDetectorCompat

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.TouchAreaHelper

import kotlin.math.abs
import kotlin.math.sqrt

/**
 * @class public class 'BDBImageView' extends ImageView implements OnTouchListener
 * @brief
 */
class BDBImageView : ImageView, View.OnTouchListener {

    /** 화면 방향 */
    enum class SCREEN_ORIENTATION {
        VERTICAL, HORIZONTAL
    }

    private val TAG = "BUILDBOOK"
    private val CLASS = "BDBImageView"

    /**
     * Gates the verbose fitting and layout logs; as a constant true those logs always run.
     */
    private val D = true

    /**
     * Matrix currently shown by the view; fits and gestures write here before it is copied to
     * imageMatrix.
     */
    private val viewMatrix = Matrix()
    /**
     * Snapshot taken in onDown and when a second finger goes down more than 10 px from the first.
     * Drags and pinches rebuild viewMatrix from it on each move, so offsets and ratios are
     * measured from the gesture start instead of compounding per event.
     */
    private val savedMatrix = Matrix()
    /**
     * Last result accepted by matrixTurning; when a move would push either scale above 10,
     * matrixTurning restores scale and offsets from this copy.
     */
    private val savedMatrix2 = Matrix()

    /** 스케일 된 값을 유지하기 위해 0 이면 */
    internal var mScaleVal = 0f

    /** 화면 디스플레이 모드 (설정값) */
    private var mDisplayMode = BDBImageController.DISPLAY_MODE.ONE_PAGE

    /** 최소 스케일 값 */
    private var MIN_SCALE_VALUE = 1.0f

    private var mode = NONE

    /** 리스너 클릭 콜백 */
    private var mListener: onPageEventListener? = null

    /** 줌 제어 동작 여부 */
    internal var isActionZoomControl = false

    /** 초기화 여부 */
    private var isInit = false

    /** 디스플레이 스크린 모드 (화면 방향) */
    var screenMode = SCREEN_ORIENTATION.VERTICAL
        set(value) {
            field = value
            // The display mode falls back to ONE_PAGE on every orientation change, so a caller
            // that wants another mode must assign it after this, as setScreenMode does.
            mDisplayMode = BDBImageController.DISPLAY_MODE.ONE_PAGE
        }

    /** 스크롤 모드로 동작시에 가로/세로는 맞추지 않고 원본이미지 사이즈만큼 높이를 유지한다.*/
    private var mIsScrollMode = false
    /**
     * View size captured at each setImagePit call; onSingleTapUp passes these to the
     * TouchAreaHelper, so tap zones reflect the size at the last fit.
     */
    internal var mDisplayHeight = 0
    internal var mDisplayWidth = 0

    /**
     * Touch point from onDown; onScroll translates by e2 minus this point, so the pan equals total
     * finger travel since the press.
     */
    private val start = PointF()
    /**
     * Midpoint of the two fingers when the pinch starts; pinch scaling and the fix-zoom branch of
     * the scale setter both pivot around it.
     */
    private val mid = PointF()
    private val savedStart = PointF()
    /**
     * Finger spacing at the second press. Each multi-finger move divides the new spacing by it,
     * e.g. 300 px now over 200 px at start gives a 1.5x ratio on savedMatrix.
     */
    private var oldDist = 1f
    /**
     * Scratch copy of the 3x3 matrix shared by setImagePit, matrixTurning and the gesture
     * listener; indices 0 and 4 are the x and y scales, 2 and 5 the x and y translation.
     */
    internal var value = FloatArray(9)
    /**
     * Values read from savedMatrix2 for the over-zoom rollback in matrixTurning.
     */
    internal var savedValue = FloatArray(9)

    /** 추후 스케일 유지를 위한 사이즈 */
    var mScaledHeight = 0

    /** default 가 false , true 면 이미지 줌아웃 작업시에 좌상단이 아닌 최초 클릭 위치를 기준으로 줌인 아웃이된다. */
    var useFixZoomPosition = false
    internal var mDisplayMetrics = DisplayMetrics()

    /**
     * Receives only the events onTouch forwards while a single finger is down and no pinch is
     * active; built in the constructor with both listeners below.
     */
    internal var mGestureDetectorCompat: GestureDetectorCompat

    /** 컨텐츠 페이지 방향 (default 좌->우)*/
    lateinit var mTouchAreaHelper: TouchAreaHelper
    /**
     * Kept here and also pushed to mTouchAreaHelper on every assignment; the helper is created in
     * the constructor, before any caller can set this.
     */
    var isInverse: Boolean = false
        set(value) {
            field = value
            mTouchAreaHelper.setInverse(field)
        }

    /**
     * Fired from the TouchAreaHelper handler set up in the constructor: the previous area calls
     * onLeftToRight, the next area onRightToLeft, the center onOverlay. In scroll mode a confirmed
     * single tap also calls onOverlay directly.
     */
    interface onPageEventListener {
        fun onLeftToRight()

        fun onRightToLeft()

        fun onOverlay()//기본 토글 모드
    }

    /**
     * Only the confirmed single tap does anything; both double-tap callbacks return false, so the
     * detector reports them as unhandled.
     */
    internal var mDoubleTapListener: GestureDetector.OnDoubleTapListener = object : GestureDetector.OnDoubleTapListener {
        /**
         * single tap 컨펌 오버레이 실행
         */
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            // A tap confirmed while a pinch is active is ignored.
            if (isActionZoomControl) return false
            // Only scroll mode toggles the overlay here; in page mode onSingleTapUp already hands
            // the tap to mTouchAreaHelper, whose center area leads to onOverlay.
            if (mIsScrollMode && mListener != null) {
                mListener!!.onOverlay()
            }
            return true
        }

        // event when double tap occurs
        override fun onDoubleTap(event: MotionEvent): Boolean {
            return false
        }

        override fun onDoubleTapEvent(event: MotionEvent): Boolean {
            return false
        }
    }
    /**
     * Handles one-finger pan and fling; onDown runs first in each gesture and records the
     * savedMatrix and start point that onScroll works from.
     */
    internal var mOnGestureListener: GestureDetector.OnGestureListener = object : GestureDetector.OnGestureListener {
        // Flips on each fling made while zoomed past the fit scale with the image flush against a
        // horizontal edge. The first such fling is swallowed and the next one may turn the page;
        // the state carries over between gestures.
        internal var isUnAvailableFling = false

        // Returning true makes onTouch return true for ACTION_DOWN, so the view keeps receiving
        // the rest of the gesture.
        override fun onDown(event: MotionEvent): Boolean {
            savedMatrix.set(viewMatrix)
            start.set(event.x, event.y)
            return true
        }

        override fun onSingleTapUp(event: MotionEvent): Boolean {
            // In page mode each tap-up goes to mTouchAreaHelper with the size saved at the last
            // fit; the helper decides the area and calls the page handler.
            if(!mIsScrollMode){
                mTouchAreaHelper.processEvent(event.x.toInt(), event.y.toInt(), mDisplayWidth, mDisplayHeight)
            }
            return true
        }

        // Rebuilds from savedMatrix plus total finger travel, then clamps. E.g. dragging from
        // x=500 to x=380 asks for 120 px left, but the image's right edge never moves inside the
        // view.
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (isActionZoomControl) return false
            viewMatrix.getValues(value)
            val target = this@BDBImageView
            target.viewMatrix.set(savedMatrix)
            target.viewMatrix.postTranslate(e2.x - start.x, e2.y - start.y)
            // Clamp before assigning; without it the image could be dragged off the view edges.
            matrixTurning(target.viewMatrix, target)
            target.imageMatrix = target.viewMatrix
            return true
        }

        override fun onLongPress(event: MotionEvent) {
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Consumes the fling during a pinch without turning a page.
            if (isActionZoomControl) return true
            viewMatrix.getValues(value)
            val screenWidth = this@BDBImageView.width
            val d = drawable ?: return true
            // Displayed page width at the current scale, used to tell whether the x offset sits
            // exactly on an edge.
            val scaleWidth = ((d.intrinsicWidth * value[0]) as Number).toInt()
            // While zoomed in, a fling may turn a page only if the offset is exactly 0 (left edge)
            // or screen width minus scaled width (right edge), the values matrixTurning clamps to;
            // anywhere in between the swipe is only a pan.
            if (value[0] > MIN_SCALE_VALUE) {
                if (value[2] == (screenWidth - scaleWidth).toFloat() || value[2] == 0f) {
                    isUnAvailableFling = !isUnAvailableFling
                    if (isUnAvailableFling) return true
                } else {
                    return true
                }
            }
            try {
                // Swipes with more than 250 px of vertical travel are not page turns and are
                // reported as unhandled.
                if (abs(e1.y - e2.y) > 250) return false
                // A leftward swipe of more than 120 px at over 200 px/s goes to the next-page
                // area, a rightward one to the previous; without a listener nothing happens. E.g.
                // x 600 to 420 at -900 px/s means next page.
                if (e1.x - e2.x > 120 && abs(velocityX) > 200) {
                    if (mListener != null) {
                        mTouchAreaHelper.onClickedNextPageArea(true)
                    }
                } else if (e2.x - e1.x > 120 && abs(velocityX) > 200) {
                    if (mListener != null) {
                        mTouchAreaHelper.onClickedPreviousPageArea(true)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        override fun onShowPress(event: MotionEvent) {
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Every constructor ends here. MATRIX scale type is what makes the view draw with imageMatrix,
     * and the detector and touch helper are ready before any touch arrives.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setOnTouchListener(this)
        scaleType = ScaleType.MATRIX
        mGestureDetectorCompat = GestureDetectorCompat(context, mOnGestureListener)
        mGestureDetectorCompat.setOnDoubleTapListener(mDoubleTapListener)
        /**data 저장소에 저장된 TouchArea 를 반드시 읽어와 설정한다. */
        mTouchAreaHelper = TouchAreaHelper()
        // The stored touch area is an ordinal into TOUCH_AREA; -1, meaning nothing stored, falls
        // back to LTOR.
        val savedTouchArea = PreferenceManager.getPreference().getInt(Const.KEY_TOUCH_AREA, -1)
        mTouchAreaHelper.setTouchArea(if (savedTouchArea >= 0) TouchAreaHelper.TOUCH_AREA.values()[savedTouchArea] else TouchAreaHelper.TOUCH_AREA.LTOR)
        // Translates helper area clicks into listener callbacks; each one is skipped while no
        // listener is set.
        mTouchAreaHelper.setPageHandleListener(object : TouchAreaHelper.PageHandleListener {
            override fun onClickedCenter() {
                if (mListener != null) {
                    mListener!!.onOverlay()
                }
            }

            override fun onClickedPreviousPageArea() {
                if (mListener != null) {
                    mListener!!.onLeftToRight()
                }
            }

            override fun onClickedNextPageArea() {
                if (mListener != null) {
                    mListener!!.onRightToLeft()
                }
            }
        })
    }

    /**
     * Set the zoom scale.
     */
    var scale: Float
        get() {
            val p = FloatArray(9)
            // Only the x scale is read; scale writes in this class give both axes the same value.
            viewMatrix.getValues(p)
            return p[0]
        }
        set(scale) {
            // Values below the fit scale are ignored, so this setter cannot shrink the page under
            // its fitted size.
            if (scale < MIN_SCALE_VALUE) return
            if (drawable == null) return
            val vw = this
            val p = FloatArray(9)
            viewMatrix.getValues(p)
            // postScale applies the ratio to the current scale around the last pinch midpoint, so
            // here the value is absolute too. The other branch sets it as an absolute scale and
            // recentres.
            if (useFixZoomPosition) {
                Log.e(">>>>", "useFixZoomPostion @@@@")
                // E.g. from 1.2 to a target of 1.8, a ratio of 1.5 is applied about mid.
                viewMatrix.postScale(scale / p[0], scale / p[0], mid.x, mid.y)
            } else {
                Log.e(">>>>", "useFixZoomPostion not !!!!")
                // Discards any pan: the matrix keeps only the scale, and the translation below
                // positions the scaled page.
                viewMatrix.setScale(scale, scale)
                val pp = FloatArray(9)
                viewMatrix.getValues(pp)

                if (screenMode == SCREEN_ORIENTATION.HORIZONTAL && mDisplayMode != BDBImageController.DISPLAY_MODE.JOIN_PAGE) {
                    // With this pTop the y offset works out to 0, so the page is top-aligned. E.g.
                    // height 1000 and scaled height 1400 give pTop -400, and 500 - (-400 + 1400)/2
                    // = 0.
                    val pTop = height.toFloat() - drawable.intrinsicHeight * pp[4]
                    viewMatrix.postTranslate((width / 2).toFloat() - drawable.intrinsicWidth * pp[0] / 2f, (height / 2).toFloat() - (pTop + drawable.intrinsicHeight * pp[4]) / 2f)
                } else {
                    // Centres both axes, e.g. a 1620x2400 scaled page in a 1080x1920 view gets
                    // offsets -270 and -240.
                    viewMatrix.postTranslate((width / 2).toFloat() - drawable.intrinsicWidth * pp[0] / 2f, (height / 2).toFloat() - drawable.intrinsicHeight * pp[4] / 2f)
                }
            }
            // Pushed straight to the view; this setter does not run matrixTurning.
            vw.imageMatrix = viewMatrix
        }

    /**
     * 화면 모드에 따른 레이아웃 설정 (현재 가측 모드 true 일때 forcing 할당 호출)
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        // In scroll mode a non-zero mScaledHeight replaces the height spec, so the view measures
        // to the fitted page height.
        if (mIsScrollMode) {
            if (mScaledHeight != 0) heightMeasureSpec = mScaledHeight
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 이벤트 콜백할 리스너 등록
     * @param listener onPageEventListener
     */
    fun setPageListener(listener: onPageEventListener) {
        // Until this is called, overlay and page callbacks and fling page turns are dropped.
        mListener = listener
    }


    /* 설정화면으로 부터 터치영역 지정시 업테이트 필요 */
    fun changeTouchArea(touchArea: TouchAreaHelper.TOUCH_AREA){
        // Applies the new area at once; the constructor reads the stored value only once.
        mTouchAreaHelper.setTouchArea(touchArea)
    }

    /**
     *
     * @param changed
     * @param l
     * @param t
     * @param r
     * @param b
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (D) Log.v(TAG, " onLayout, left : $l, top : $t, right : $r, bottom : $b")
        super.onLayout(changed, l, t, r, b)
        // Fits the page on the first layout where bottom is over 1, when width and height are
        // real. isInit stops later layouts from refitting and resetting zoom; the image setters
        // clear it so the next layout fits again.
        if (!isInit && b > 1) {
            Log.e(TAG, "init call")
            init()
            isInit = true
        }
    }

    /**
     * 입력된 디스플레이 모드 설정에 따른 세팅값 설정
     * @param mode
     * @param temp
     */
    fun setScreenMode(mode: SCREEN_ORIENTATION, temp: BDBImageController.DISPLAY_MODE) {
        screenMode = mode
        // Must follow the screenMode assignment, whose setter would otherwise overwrite this with
        // ONE_PAGE.
        mDisplayMode = temp
    }

    /**
     * 스크롤 모드 설정
     * @param scrollMode
     */
    fun setScrollMode(scrollMode: Boolean) {
        // Takes effect at the next setImagePit; nothing here refits the current page.
        mIsScrollMode = scrollMode
    }

    fun setFixZoomPosition(fixZoomPosition: Boolean) {
        useFixZoomPosition = fixZoomPosition
    }

    /* (non-Javadoc)
	 * @see android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)
	 */
    override fun setImageBitmap(bm: Bitmap) {
        super.setImageBitmap(bm)
        // Clearing isInit lets the next onLayout fit the page again.
        isInit = false
    }

    /* (non-Javadoc)
	 * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
	 */
    override fun setImageDrawable(d: Drawable?) {
        super.setImageDrawable(d)
        isInit = false
        Log.e(TAG, "setImageDrawable init")
        // Refits at once; before layout the size is 0, so setImagePit returns early and onLayout
        // fits later.
        init()
    }

    /* (non-Javadoc)
	 * @see android.widget.ImageView#setImageResource(int)
	 */
    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        isInit = false
        // Same refit as setImageDrawable.
        init()
    }

    /**
     * 화면 초기 초기화
     */
    fun init() {
        setImagePit()
    }

    /**
     * 기본 화면 방향 및 레이아웃 재사이징
     */
    private fun setImagePit() {
        // Starts from the current matrix but zeroes both offsets, so any pan is dropped; the scale
        // slots are then recalculated.
        viewMatrix.getValues(value)
        // Captured before the null and zero checks, so the tap-zone size updates even when no fit
        // follows.
        mDisplayHeight = height
        mDisplayWidth = width
        val targetHeight = mDisplayHeight
        val drawable = drawable ?: return
        // Without a size no fit is possible; onLayout calls again once the view has one.
        if (width == 0 || targetHeight == 0) return
        val imageWidth = drawable.intrinsicWidth
        val imageHeight = drawable.intrinsicHeight
        var scaleWidth: Int
        var scaleHeight: Int
        value[2] = 0f
        value[5] = 0f

        if (screenMode == SCREEN_ORIENTATION.VERTICAL) {
            // Page mode with an image larger than the view on either side. Target WIDTH scales by
            // view height over image height, HEIGHT by view width over image width.
            if (!mIsScrollMode && (imageWidth > width || imageHeight > targetHeight)) {
                /* 스케일 설정 경로 (스크롤 아니면서 , 이미지 사이즈가 화면에 꽉차는 경우)*/
                var target: Int
                target = if (width > targetHeight) WIDTH else HEIGHT
                // When both sides overflow, the image's own shape decides: a portrait image gets
                // WIDTH. E.g. 1500x2000 in a 1080x1920 view gives 1920/2000 = 0.96.
                if (imageWidth > width && imageHeight > targetHeight) target = if (imageHeight > imageWidth) WIDTH else HEIGHT
                if (target == HEIGHT) value[0] = (width / imageWidth.toFloat()).also { value[4] = it }
                if (target == WIDTH) {
                    value[0] = (targetHeight / imageHeight.toFloat()).also { value[4] = it }
                    Log.i(TAG, "target width value[0] = " + value[0] + " height = " + targetHeight + " imageHeight = " + imageHeight)
                }
                scaleWidth = (imageWidth * value[0]).toInt()
                scaleHeight = (imageHeight * value[4]).toInt()
                if (D) Log.i(TAG, "setImagePit(0) , scaleWidth : $scaleWidth, width : $width, height : $targetHeight, scaleHeight : $scaleHeight, target : $target")
                // If the first ratio still overflows one side, switch to the other ratio; the
                // height check runs last, so height overflow wins.
                if (scaleWidth > width) value[0] = (targetHeight / imageHeight.toFloat()).also { value[4] = it }
                if (scaleHeight > targetHeight) value[0] = (width / imageWidth.toFloat()).also { value[4] = it }
            } else {
                /* 스케일 설정 경로 (그외 나머지 부분)*/
                var target: Int
                // Here WIDTH fits the view width and HEIGHT the view height; scroll mode always
                // fits width, so the height may exceed the view.
                target = if (width > targetHeight) WIDTH else HEIGHT
                if (mIsScrollMode) target = WIDTH

                // note 가로 사이즈에 꽉차는 경우
                if (target == WIDTH) value[0] = (width / imageWidth.toFloat()).also { value[4] = it }
                if (target == HEIGHT) value[0] = (targetHeight / imageHeight.toFloat()).also { value[4] = it }
                scaleWidth = (imageWidth * value[0]).toInt()
                scaleHeight = (imageHeight * value[4]).toInt()
                // Recorded for onMeasure, e.g. an 800x2400 image in a 1080-wide view scales by
                // 1.35 to 3240.
                mScaledHeight = scaleHeight
                if (D) Log.i(TAG, "setImagePit(1) , scaleWidth : $scaleWidth, width : $width, height : $targetHeight, scaleHeight : $scaleHeight, target : $target")

                if (scaleWidth > width) {
                    value[0] = (width / imageWidth.toFloat()).also { value[4] = it }
                } else if (scaleHeight > targetHeight) {
                    // In scroll mode the overflowing height is kept and only recorded, since the
                    // view grows to it instead of shrinking the page.
                    if (!mIsScrollMode) value[0] = (targetHeight / imageHeight.toFloat()).also { value[4] = it }
                    mScaledHeight = scaleHeight
                }
            }
            scaleWidth = (imageWidth * value[0]).toInt()
            scaleHeight = (imageHeight * value[4]).toInt()
            // Final correction. Continuing 1500x2000 in 1080x1920: 0.96 gives width 1440 > 1080,
            // so the scale becomes 0.72 and the page shows at 1080x1440.
            checkScaledImageSize(scaleHeight, targetHeight, scaleWidth, width, imageHeight, imageWidth)
            if (!mIsScrollMode) {
                scaleWidth = (imageWidth * value[0]).toInt()
                scaleHeight = (imageHeight * value[4]).toInt()
            }
            if (D) Log.i(TAG, "setImagePit(2) , scaleWidth : $scaleWidth, width : $width, height : $targetHeight, scaleHeight : $scaleHeight" +
                    " value[0] = " + value[0] + " value[4] = " + value[4])
        } else {
            /* 가로 */
            var target = if (width >= targetHeight) HEIGHT else WIDTH
            // Joined spread in landscape: both targets use the width ratio. In page mode
            // checkScaledImageSize then shrinks the spread to the view height if it overflows.
            if (mDisplayMode == BDBImageController.DISPLAY_MODE.JOIN_PAGE) {
                /* 더블 이고 스크롤 일때는 무조건 가로 폭에 맞춤 */
                target = if (mIsScrollMode) WIDTH else HEIGHT
                if (target == WIDTH) value[0] = (width / imageWidth.toFloat()).also { value[4] = it }
                if (target == HEIGHT) value[0] = (width / imageWidth.toFloat()).also { value[4] = it }
                scaleWidth = (imageWidth * value[0]).toInt()
                scaleHeight = (imageHeight * value[4]).toInt()
                if (D) Log.i(TAG, "setImagePit(3) , scaleWidth : $scaleWidth, width : $width, height : $targetHeight, scaleHeight : $scaleHeight, target : $target")

                checkScaledImageSize(scaleHeight, targetHeight, scaleWidth, width, imageHeight, imageWidth)
                if (!mIsScrollMode) {
                    scaleWidth = (imageWidth * value[0]).toInt()
                    scaleHeight = (imageHeight * value[4]).toInt()
                }
            } else {
                // Single page in landscape. HEIGHT uses the width ratio and is chosen when width
                // >= height; scroll mode forces WIDTH, which here uses the height ratio.
                if (mIsScrollMode) target = WIDTH
                if (target == HEIGHT) value[0] = (width / imageWidth.toFloat()).also { value[4] = it }
                if (target == WIDTH) value[0] = (targetHeight / imageHeight.toFloat()).also { value[4] = it }
                scaleWidth = (imageWidth * value[0]).toInt()
                scaleHeight = (imageHeight * value[4]).toInt()
                if (D) Log.i(TAG, "setImagePit(3) , scaleWidth : $scaleWidth, width : $width, height : $targetHeight, scaleHeight : $scaleHeight, target : $target")

                //Display Area maximum size set up
                if (scaleWidth > width) value[0] = (targetHeight / imageHeight.toFloat()).also { value[4] = it }
                if (scaleHeight > targetHeight) value[0] = (width / imageWidth.toFloat()).also { value[4] = it }
            }
        }
        // Page mode centres any axis where the page is smaller than the view, e.g. 900 px wide in
        // 1080 gives offset 90; scroll mode leaves it at the top-left.
        if (!mIsScrollMode) {
            if (scaleWidth < width) value[2] = width / 2f - scaleWidth / 2f
            if (scaleHeight < targetHeight) value[5] = targetHeight / 2f - scaleHeight / 2f
        }
        viewMatrix.setValues(value)
        // The fitted scale becomes the floor for pinch zoom and the scale setter.
        MIN_SCALE_VALUE = value[0]
        imageMatrix = viewMatrix
        // Lets onMeasure pick up the new mScaledHeight in scroll mode.
        requestLayout()

        /* 설정된 Min Scale 값과 지금 설정된 값을 비교하여 원상 스케일 복구를 위함 */
        if (!mIsScrollMode) if (mScaleVal != 0f) scale = mScaleVal
    }

    /**
     * Height overflow takes precedence over width overflow. In scroll mode a tall page keeps its
     * scale and only stores the height it was given, from before any correction, for onMeasure.
     */
    private fun checkScaledImageSize(scaleHeight: Int, height: Int, scaleWidth: Int, width: Int, imageHeight: Int, imageWidth: Int) {

        /* 가로가 화면폭보다 크거나 세로가 세로폭보다 큰 경우 (여백이 생기는 케이스시 화면 사이즈에 맞추는 로직) */
        if (scaleHeight > height || scaleWidth > width) {
            if (scaleHeight > height) {
                if (!mIsScrollMode) value[0] = (height / imageHeight.toFloat()).also { value[4] = it }
                mScaledHeight = scaleHeight
            } else if (scaleWidth > width) {
                value[0] = (width / imageWidth.toFloat()).also { value[4] = it }
            }
        }
    }

    /**
     * Interface definition for a callback to be invoked when a touch is being
     * dragged.
     *
     * @param event  The motion event that describes the touch.
     * @return  true if the listener has consumed the event, false otherwise.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // One finger outside a pinch goes to the gesture detector. Once a second finger lands, the
        // code below takes over and isActionZoomControl stays set until the last finger lifts, so
        // scroll, fling and taps are ignored for the rest of that gesture.
        val isMulti = isMultiTouch(event)
        if (!isMulti && !isActionZoomControl) {
            val t = event.action and MotionEvent.ACTION_MASK
            // Up and cancel still reach the detector so it can finish a tap or fling; the zoom
            // flag is cleared either way.
            if (t == MotionEvent.ACTION_UP || t == MotionEvent.ACTION_CANCEL) {
                mGestureDetectorCompat.onTouchEvent(event)
                isActionZoomControl = false
                return true
            }
            return mGestureDetectorCompat.onTouchEvent(event)
        } else {
            // Scroll mode consumes multi-touch without zooming.
            if (mIsScrollMode) return true
            isActionZoomControl = true
        }
        val vw = v as ImageView
        val vWidth = width
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                oldDist = spacing(event)
                // A pinch starts only if the fingers are over 10 px apart; otherwise savedMatrix
                // and mid keep their earlier values.
                if (oldDist > 10f) {
                    savedMatrix.set(viewMatrix)
                    midPoint(mid, event)
                    if (D) Log.e(TAG, "ZOOM")
                }
            }
            // The ratio is applied to the start snapshot around mid, so zoom tracks the total
            // change in finger spacing rather than per-move steps.
            MotionEvent.ACTION_MOVE -> if (isMulti) {
                val newDist = spacing(event)
                if (newDist > 10f) {
                    viewMatrix.set(savedMatrix)
                    val scale = newDist / oldDist
                    viewMatrix.postScale(scale, scale, mid.x, mid.y)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                isMultiTouch(event)
                mode = NONE
            }
            MotionEvent.ACTION_UP -> {
                // Reached only after a pinch; the flag is cleared and this event is not clamped
                // again.
                isActionZoomControl = false
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                isActionZoomControl = false
                return true
            }
        }
        // Clamps and applies after pointer-down and move events, including single-finger moves
        // left after a pinch.
        matrixTurning(viewMatrix, vw)
        val currentScale = scale

        // At or below the fit scale, the setter snaps back to it, recentring or pivoting on mid
        // when useFixZoomPosition is on.
        if (currentScale <= MIN_SCALE_VALUE) scale = MIN_SCALE_VALUE
        vw.imageMatrix = viewMatrix
        // Kept so setImagePit can restore this zoom after a refit.
        mScaleVal = scale
        return true // indicate event was handled
    }

    private fun spacing(event: MotionEvent): Float {
        // Distance between the first two pointers, e.g. (100,200) and (400,600) give 500.
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt(x * x + y * y)
    }

    private fun isMultiTouch(event: MotionEvent): Boolean {
        return event.pointerCount > 1
    }

    private fun midPoint(point: PointF, event: MotionEvent) {
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        // Kotlin's index-set operator maps this to PointF.set(x, y), storing the average of the
        // first two pointers.
        point[x / 2] = y / 2
    }

    /**
     * 스케일된 이미지의 노출 상태와 영역을 설정 변경한다.
     * @param matrix
     * @param v
     */
    private fun matrixTurning(matrix: Matrix, v: ImageView) {
        // Clamps a candidate matrix in place. Offsets keep the image covering the view, a scale
        // above 10 rolls back, small images stay at least 1x, and shrunk large images are
        // refitted. Any axis smaller than the view is centred.
        matrix.getValues(value)
        savedMatrix2.getValues(savedValue)
        val viewWidth = v.width
        val viewHeight = v.height
        val img = v.drawable ?: return
        val imageWidth = img.intrinsicWidth
        val imageHeight = img.intrinsicHeight
        val scaleWidth = (value[0] * imageWidth).toInt()
        val scaleHeight = (value[4] * imageHeight).toInt()
        // Uses sizes from before any scale correction below. E.g. a 1620 px scaled width in a 1080
        // view keeps the x offset within -540 to 0.
        if (value[2] < viewWidth - scaleWidth) {
            value[2] = viewWidth - scaleWidth.toFloat()
        }
        if (value[5] < viewHeight - scaleHeight) {
            value[5] = viewHeight - scaleHeight.toFloat()
        }
        if (value[2] > 0f) {
            value[2] = 0F
        }
        if (value[5] > 0f) {
            value[5] = 0F
        }
        // Zoom beyond 10x restores the previous accepted values.
        if (value[0] > 10 || value[4] > 10) {
            value[0] = savedValue[0]
            value[4] = savedValue[4]
            value[2] = savedValue[2]
            value[5] = savedValue[5]
        }
        // An image smaller than the view on both sides may not zoom below its natural size.
        if (imageWidth < viewWidth && imageHeight < viewHeight) {
            Log.i(TAG, "imageWidth >= width || imageHeight >= height NOT !!!!")
            if (value[0] < 1) {
                value[0] = 1F
            }
            if (value[4] < 1) {
                value[4] = 1F
            }
        } else {
            Log.i(TAG, "imageWidth >= width || imageHeight >= height")
            // A large image shrunk to fit inside the view on both sides is refitted: landscape
            // images by width ratio, portrait by height ratio.
            if (scaleWidth < viewWidth && scaleHeight < viewHeight) {
                Log.i("@@@@", "scaleWidth < width && scaleHeight < height")
                var target = WIDTH
                if (imageWidth < imageHeight) {
                    target = HEIGHT
                    Log.e("@@@@", "target height")
                }
                if (target == WIDTH) {
                    value[0] = (viewWidth / imageWidth.toFloat()).also { value[4] = it }
                    Log.e("@@@@", "target width = " + value[0])
                }
                if (target == HEIGHT) {
                    value[0] = (viewHeight.toFloat() / imageHeight.toFloat()).also { value[4] = it }
                    Log.e("@@@@", "target height = " + value[0] + " height = " + viewHeight.toFloat() + " imageHeight = " + imageHeight)
                }
                val scaleWidth2 = (value[0] * imageWidth).toInt() //sw 한번 더 새로 고침
                val scaleHeight2 = (value[4] * imageHeight).toInt() //sw 한번 더 새로 고침
                Log.e("@@@@", "scale width $scaleWidth2 / scale height = $scaleHeight2 / idth = $viewWidth / height = $viewHeight / displayMode = $mDisplayMode")
                // Joined pages only guard against height overflow; single pages check width then
                // height, so height wins if both overflow.
                if (mDisplayMode == BDBImageController.DISPLAY_MODE.JOIN_PAGE) {
                    if (scaleHeight2 > viewHeight) value[0] = (viewHeight / imageHeight.toFloat()).also { value[4] = it }
                    Log.i("devlog", String.format("Width = %s/%s/%s  , Heigth = %s/%s/%s", imageWidth, viewWidth, scaleWidth2, imageHeight, viewHeight, scaleHeight2))
                } else {
                    if (scaleWidth2 > viewWidth) {
                        value[0] = (viewWidth / imageWidth.toFloat()).also { value[4] = it }
                        Log.e("@@@@", "scaleWidth > width value 0 = " + value[0] + " width = " + viewWidth)
                    }
                    if (scaleHeight2 > viewHeight) {
                        value[0] = (viewHeight / imageHeight.toFloat()).also { value[4] = it }
                        Log.e("@@@@", "scaleHeight > height value 0 = " + value[0] + " height = " + viewHeight)
                    }
                }
            }
        }
        val scaleWidth3 = (value[0] * imageWidth).toInt() //sw
        val scaleHeight3 = (value[4] * imageHeight).toInt() //sw
        // The centring here overrides the edge clamp for any axis smaller than the view.
        if (scaleWidth3 < viewWidth) value[2] = viewWidth / 2f - scaleWidth3 / 2f
        if (scaleHeight3 < viewHeight) value[5] = viewHeight / 2f - scaleHeight3 / 2f
        Log.i(TAG, "matrix tunning + " + value[0] + " + " + value[1] + " + " + value[2] + " + " + value[3] + " + " + value[4] + " + " + value[5])
        matrix.setValues(value)
        // Becomes the rollback point for the next call.
        savedMatrix2.set(matrix)
    }

    fun getmDisplayMode(): BDBImageController.DISPLAY_MODE {
        return mDisplayMode
    }

    fun setmDisplayMode(mDisplayMode: BDBImageController.DISPLAY_MODE) {
        // Changes only the stored mode; the page is not refitted until setImagePit runs again.
        this.mDisplayMode = mDisplayMode
    }

    /**
     * WIDTH and HEIGHT are the fit targets compared in setImagePit and matrixTurning; NONE is the
     * value mode is reset to.
     */
    companion object {
        // We can be in one of these 3 states
        private val NONE = 0
        private const val DRAG = 1
        private const val ZOOM = 2
        private val WIDTH = 0
        private var HEIGHT = 1
    }
}

/*
 * General-purpose Kotlin extensions shared across the app: fragment transactions, window and
 * system-bar flags, orientation and keep-screen-on control, text layout helpers, Purchase and
 * Shelf classification, image and URI helpers, and AES string encryption with Base64. Most
 * functions are independent one-call helpers that act on their receiver and keep no state of their
 * own. The only shared state is what they read from PreferenceManager (rotation lock, last
 * orientation, full-screen and theme keys). Fragment helpers tag each fragment with its class
 * simple name and give ViewerHalfBottomFragment slide animations. The Extension object at the end
 * wraps many of them as @JvmStatic functions so Java callers can use them.
 */
package com.quavolio.ebook.fourth.util

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.Vibrator
import android.provider.MediaStore
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.google.gson.Gson
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.CheckDrawableWrapper
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.purchase.all.PurchaseFreeViewModel
import com.quavolio.ebook.fourth.ui.purchase.filter.ContentsType
import com.quavolio.ebook.fourth.ui.purchase.filter.DownloadType
import com.quavolio.ebook.fourth.ui.purchase.filter.OrderType
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.viewer.ViewerHalfBottomFragment

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip

import java.io.File
import java.io.InputStream
import java.text.NumberFormat
import java.util.Locale

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.threeten.bp.DayOfWeek
import org.threeten.bp.temporal.WeekFields

/*
 * Kotlin extensions provide the ability to extend a class with new functionality
 * without having to inherit from the class or use design patterns such as Decorator.
 * This is done via declarations called extensions. Kotlin supports extension functions and extension properties.
 */

fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)

/**
 * Commits a replace transaction on the activity's fragment manager. addBackStack is nullable and
 * only an explicit true adds the back-stack entry, so null behaves like false. The tag is the
 * fragment's class simple name, so a later findFragmentByTag with that name finds the most recent
 * instance of that class.
 */
fun AppCompatActivity.replaceFragment(frameId: Int, fragment: Fragment, addBackStack: Boolean? = true) {
    supportFragmentManager.beginTransaction().apply {
        if (addBackStack == true) {
            addToBackStack(null)
        }
        replace(frameId, fragment, fragment.javaClass.simpleName)
        commit()
    }
}

/**
 * Returns all seven DayOfWeek values rotated so the default locale's first day comes first, e.g.
 * for a Sunday-first locale SUNDAY (ordinal 6) leads, followed by MONDAY through SATURDAY.
 */
fun daysOfWeekFromLocale(): Array<DayOfWeek> {
    val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
    var daysOfWeek = DayOfWeek.values()
    // Order `daysOfWeek` array so that firstDayOfWeek is at index 0.
    // Only necessary if firstDayOfWeek != DayOfWeek.MONDAY which has ordinal 0.
    if (firstDayOfWeek != DayOfWeek.MONDAY) {
        // rhs runs from the first day to the end of the enum and lhs holds the days before it. For
        // SUNDAY, rhs = [SUNDAY] and lhs = [MONDAY..SATURDAY], so rhs + lhs starts the week on
        // Sunday.
        val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.lastIndex)
        val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
        daysOfWeek = rhs + lhs
    }
    return daysOfWeek
}

/**
 * Reads an enum stored as its ordinal by putEnum, where -1 or a missing key yields default.
 * Because only ordinals are stored, reordering the enum's constants changes what saved values
 * mean.
 */
private inline fun <reified T : Enum<T>> SharedPreferences.getEnum(key: String, default: T): T {
    val index = getInt(key, -1)
    return if (index < 0) default else enumValues<T>()[index]
}

/**
 * Stores the enum's ordinal; a null value is written as -1, which getEnum reads back as its
 * default.
 */
fun <T : Enum<T>> SharedPreferences.Editor.putEnum(key: String, value: T?): SharedPreferences.Editor {
    return putInt(key, value?.ordinal ?: -1)
}

/**
 * Replaces the item's icon with a CheckDrawableWrapper built from the item itself and returns the
 * same item so calls can be chained.
 */
fun MenuItem.fixCheckStateOnIcon(): MenuItem {
    this.icon = CheckDrawableWrapper(this)
    return this
}

/**
 * Position of the view the SnapHelper currently snaps to, or NO_POSITION when the RecyclerView has
 * no layout manager or no snap view is found.
 */
fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = findSnapView(layoutManager)
        ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}

fun RecyclerView.ViewHolder.getString(resId: Int): String {
    return itemView.context.getString(resId)
}

/**
 * Swaps two elements in place; an out-of-range index throws from the list's own indexing.
 */
fun <T> MutableList<T>.swap(index1: Int, index2: Int) {
    val tmp = this[index1]
    this[index1] = this[index2]
    this[index2] = tmp
}

val Purchase.isMeta: Boolean
    get() = isSeriesMeta || isSetMeta

/**
 * Korean display label for the item kind: series meta first, then set meta, otherwise book. The
 * check order matters if both flags are set, because series wins.
 */
fun Purchase.getMetaName() =
    when {
        isSeriesMeta -> "시리즈"
        isSetMeta -> "세트"
        else -> "책"
    }

/**
 * The factory ignores the requested class and casts whatever f() builds, so the caller must
 * request the same ViewModel type that f creates.
 */
fun <VM : ViewModel> viewModelFactory(f: () -> VM) = object : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(aClass: Class<T>) = f() as T
}

/**
 * Always adds the transaction to the back stack, unlike the AppCompatActivity overload.
 */
fun FragmentActivity.replaceFragment(containerId: Int, fragment: Fragment) {
    supportFragmentManager.beginTransaction().apply {
        addToBackStack(null)
        // setCustomAnimations only applies to operations added after it, so it must precede
        // replace. The half-bottom viewer slides up on enter and down when popped, and the zeros
        // mean no animation for the other two slots.
        if (fragment is ViewerHalfBottomFragment) {
            setCustomAnimations(
                    R.anim.slide_up_in,
                    0,
                    0,
                    R.anim.slide_down_out
            )
        }
        replace(containerId, fragment, fragment.javaClass.simpleName)
        commit()
    }
}

/**
 * Same transaction as the activity version but through the fragment's fragmentManager. When that
 * manager is null, for example because the fragment is not attached, the safe calls make the whole
 * call do nothing.
 */
fun Fragment.replaceFragment(containerId: Int, fragment: Fragment, addBackStack: Boolean = true) {
    fragmentManager?.beginTransaction()?.apply {
        if (addBackStack) {
            addToBackStack(null)
        }
        if (fragment is ViewerHalfBottomFragment) {
            setCustomAnimations(
                    R.anim.slide_up_in,
                    0,
                    0,
                    R.anim.slide_down_out
            )
        }
        replace(containerId, fragment, fragment.javaClass.simpleName)
        commit()
    }
}

/**
 * Adds rather than replaces, so the current fragment stays in the container underneath. The
 * back-stack entry lets popping remove only the added one.
 */
fun Fragment.addFragment(containerId: Int, fragment: Fragment) {
    fragmentManager?.beginTransaction()?.apply {
        addToBackStack(null)
        if (fragment is ViewerHalfBottomFragment) {
            setCustomAnimations(
                R.anim.slide_up_in,
                0,
                0,
                R.anim.slide_down_out
            )
        }
        add(containerId, fragment, fragment.javaClass.simpleName)
        commit()
    }
}

fun Window.getSoftInputMode() = attributes.softInputMode

/**
 * Turns immersive full-screen flags on or off on the dialog's decor view while keeping every other
 * visibility flag bit. It also installs a dismiss listener that reapplies the same mode to the
 * host through the ContextThemeWrapper overload; this listener takes the place of any dismiss
 * listener set on the dialog before this call.
 */
fun Dialog.setFullScreen(enable: Boolean) {
    if (enable) {
        window?.decorView?.let {
            val visibility = it.systemUiVisibility or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            window?.decorView?.let { v ->
                v.systemUiVisibility = visibility
            }
        }
    } else {
        window?.decorView?.let {
            val visibility = it.systemUiVisibility and
                View.SYSTEM_UI_FLAG_FULLSCREEN.inv() and
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv() and
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv()
            window?.decorView?.let { v ->
                v.systemUiVisibility = visibility
            }
        }
    }
    // After dismissal the flags are pushed down to the context the dialog was built with, so the
    // underlying activity ends up in the same full-screen mode.
    setOnDismissListener {
        (context as? ContextThemeWrapper)?.setFullScreen(enable)
    }
}

/**
 * Walks the baseContext chain one wrapper at a time, recursing on nested ContextThemeWrappers,
 * until it reaches an Activity and applies the flags there. If the chain ends in any other kind of
 * Context, nothing happens.
 */
fun ContextThemeWrapper.setFullScreen(enable: Boolean) {
    val baseContext = this.baseContext
    if (baseContext is Activity) {
        baseContext.setFullScreen(enable)
    } else if (baseContext is ContextThemeWrapper) {
        baseContext.setFullScreen(enable)
    }
}

/**
 * Same flag arithmetic as the Dialog version: OR adds the four immersive bits, and AND with their
 * inverses clears only those four. No dismiss hook is needed here.
 */
fun Activity.setFullScreen(enable: Boolean) {
    if (enable) {
        window?.decorView?.let {
            val visibility = it.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            window?.decorView?.let { v ->
                v.systemUiVisibility = visibility
            }
        }
    } else {
        window?.decorView?.let {
            val visibility = it.systemUiVisibility and
                    View.SYSTEM_UI_FLAG_FULLSCREEN.inv() and
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv() and
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv()
            window?.decorView?.let { v ->
                v.systemUiVisibility = visibility
            }
        }
    }
}

/**
 * Chooses requestedOrientation as follows. If isLock is false it is UNSPECIFIED. If isLock is true
 * and usePreference is false it is LOCKED to the current orientation. If isLock and usePreference
 * are true, the stored rotation-lock preference decides: when off it is UNSPECIFIED, and when on
 * the last saved orientation maps portrait to PORTRAIT and landscape to SENSOR_LANDSCAPE.
 */
fun Activity.setRotateLock(isLock: Boolean, usePreference: Boolean) {
    if (isLock) {
        if (usePreference) {
            // If KEY_LAST_ORIENTATION holds any value other than portrait or landscape, the when
            // matches nothing and requestedOrientation keeps its previous value.
            if (PreferenceManager.getBoolean("KEY_USE_LOCK_ROATE", false)) {
                // KEY_USE_LOCK_ROATE 가 true 면
                val lastOriention = PreferenceManager.getInt("KEY_LAST_ORIENTATION", Configuration.ORIENTATION_PORTRAIT)
                when (lastOriention) {
                    Configuration.ORIENTATION_PORTRAIT -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    Configuration.ORIENTATION_LANDSCAPE -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }

            } else { // KEY_USE_LOCK_ROATE 가 false 면
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }
    } else {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}

/**
 * Adds or clears FLAG_KEEP_SCREEN_ON only when the current window flags differ from the wanted
 * state. Any exception, such as from an activity without a window, is swallowed, so the call never
 * throws.
 */
fun Activity.setKeepScreenOn(enable: Boolean) {
    try {
        val window = window
        val attr = window.attributes
        val flags: Int = attr.flags

        if (enable) {
            if (flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON == 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } else {
            if (flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    } catch (e: Exception) {
    }
}

/**
 * From Lollipop on, paints the status bar, navigation bar and decor view background with one color
 * string. Color.parseColor throws IllegalArgumentException on an unparseable string such as
 * "blue-ish".
 */
fun Activity.setStatusColor(color: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.statusBarColor = Color.parseColor(color)
            it.navigationBarColor = Color.parseColor(color)
            it.decorView.setBackgroundColor(Color.parseColor(color))
        }
    }
}

/**
 * Only the exact lowercase strings "#ffffff" and "#ffffffff" clear the light status and navigation
 * bar flags. Any other string, including "#FFFFFF", sets them.
 */
fun Activity.setStatusIconColor(iconColor: String) {
    if (iconColor == "#ffffff" || iconColor == "#ffffffff") {
        window?.let {
            it.decorView?.systemUiVisibility =
                it.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
    } else {
        window?.let {
            it.decorView?.systemUiVisibility =
                it.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }
}

/**
 * True when the list is null or empty, or when every purchase whose rental has not expired is
 * downloaded. Expired rentals are ignored, so a list of only expired, undownloaded items still
 * counts as all downloaded.
 */
val List<Purchase>?.isAllDownloaded: Boolean
    get() = this?.filter { !it.isDownload && !TimeUtil.isRentExpire(it) }?.isEmpty() ?: true

/**
 * True when the purchase's userNo equals the userNo of one of six OtherUsers entries; a null
 * purchase is false.
 */
val Purchase?.isFree: Boolean
    get() = this?.let {
        it.userNo == PurchaseFreeViewModel.OtherUsers.LOG.userNo ||
            it.userNo == PurchaseFreeViewModel.OtherUsers.EXP.userNo ||
            it.userNo == PurchaseFreeViewModel.OtherUsers.FIRST.userNo ||
            it.userNo == PurchaseFreeViewModel.OtherUsers.ONLY.userNo ||
            it.userNo == PurchaseFreeViewModel.OtherUsers.NEW.userNo ||
            it.userNo == PurchaseFreeViewModel.OtherUsers.GALAXY_TAB_S6.userNo
    } ?: false

/**
 * True only for the OtherUsers.USER userNo, and false for null.
 */
val Purchase?.isUserBook: Boolean
    get() = this?.let {
        it.userNo == PurchaseFreeViewModel.OtherUsers.USER.userNo
    } ?: false

/**
 * Builds and shows a tooltip from the tooltip_item layout. It does not close on touches inside or
 * outside, so the ib_close button in that layout is the only way it is dismissed here.
 */
fun View.setTooltip(message: String, gravity: Int = Gravity.TOP) {
    val tooltip = SimpleTooltip.Builder(this.context)
        .anchorView(this)
        .text(message)
        .gravity(gravity)
        .animated(false)
        .focusable(false)
        .ignoreOverlay(true)
        .transparentOverlay(false)
        .dismissOnInsideTouch(false)
        .dismissOnOutsideTouch(false)
        .contentView(R.layout.tooltip_item, R.id.tv_tooltip)
        .showArrow(false)
        .build()
    // findViewById is typed as a non-null ImageButton, so the tooltip_item layout must contain
    // ib_close or this line throws.
    val ibTooltipClose: ImageButton = tooltip.findViewById(R.id.ib_close)
    ibTooltipClose.setOnClickListener {
        tooltip.dismiss()
    }
    tooltip.show()
}

/**
 * True only when all three filter dimensions are ALL, the unfiltered starting state.
 */
val PurchaseFilter.isOrigin: Boolean
    get() = orderType == OrderType.ALL && downloadType == DownloadType.ALL && contentsType == ContentsType.ALL

/**
 * Full opacity for android.resource URIs, for example a bundled drawable. Any other scheme, or a
 * URI with no scheme, is drawn at 0.75 alpha.
 */
fun ImageView.setAlpah(uri: String) {
    this.alpha = if (Uri.parse(uri).scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) 1f else 0.75f
}

/**
 * True only when both rentStartDate and rentEndDate are non-null and non-empty.
 */
fun Purchase.isFakeRentPurchase(): Boolean {
    if (!rentStartDate.isNullOrEmpty()) {
        if (!rentEndDate.isNullOrEmpty()) {
            return true
        }
    }
    return false
}

/**
 * Formats milliseconds as HH:mm:ss. Hours wrap at 24, so 3,725,000 ms gives "01:02:05" and
 * 90,000,000 ms (25 hours) gives "01:00:00".
 */
fun Long.toTTSCountDownTime(): String {
    val hour: Long = (this / (3600 * 1000)) % 24
    val minute: Long = (this / (60 * 1000)) % 60
    val second: Long = ((this / 1000) % 60)
    return String.format("%02d:%02d:%02d", hour, minute, second)
}

val Purchase.isSeries: Boolean
    get() = this.seriesCode != 0

/**
 * A set needs productType 1 and a nonzero productCode; a series only needs a nonzero seriesCode.
 */
val Purchase.isSet: Boolean
    get() = this.productType == 1 && this.productCode != 0

/**
 * Fills a new Point from the default display's size on every access, so each read reflects the
 * current rotation.
 */
val Activity.screenSize: Point
    get() {
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        return size
    }

/**
 * Matches any of the three EPUB content-type constants, and a null purchase is false. isPdf and
 * isAudio below take a non-null receiver.
 */
val Purchase?.isEpub: Boolean
    get() = this?.run {
        contentsType == Const.CONTENT_TYPE_EPUB || contentsType == Const.CONTENT_TYPE_EPUB_KPC || contentsType == Const.CONTENT_TYPE_EPUB_LWD
    } ?: false
val Purchase.isPdf: Boolean
    get() = contentsType == Const.CONTENT_TYPE_PDF || contentsType == Const.CONTENT_TYPE_PDF_EDU
val Purchase.isAudio: Boolean
    get() = contentsType == Const.CONTENT_TYPE_AUDIO

/**
 * Removes every whitespace character matched by \s, including tabs and newlines, and keeps null as
 * null.
 */
fun String?.removeWhiteSpace(): String? = this?.replace("\\s".toRegex(), "")

@JvmName("resourceIdOf") fun getResourceId(context: Context, attrId: Int) = context.getResourceId(attrId)

/**
 * Resolves a theme attribute, following references because resolveRefs is true, and returns the
 * resource id it points to. It yields 0 when the attribute is not a reference or is not defined in
 * the theme.
 */
fun Context.getResourceId(attrId: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attrId, value, true)
    return value.resourceId
}

fun TextView.fromHtml(text: String) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
        this.text = android.text.Html.fromHtml(text, android.text.Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        this.text = android.text.Html.fromHtml(text)
    }
}

/**
 * Same attribute resolution as getResourceId, then uses the resolved id as the image resource.
 */
fun ImageView.setImageAttrResource(attrId: Int) {
    TypedValue().run {
        context.theme.resolveAttribute(attrId, this, true)
        setImageResource(resourceId)
    }
}

/**
 * 자동 줄 바꿈 방지를 위한 수동 nbsp 처리
 */
fun String.clearWordWrap(): String = replace(" ", "\u00A0")

/**
 * Shelf types are compared by ShelfType ordinal, so stored type values depend on the enum's
 * declaration order. Null shelves are never default or purchase shelves.
 */
fun Shelf?.isDefaultShelf(): Boolean = this != null && this.type == ShelfType.DEFAULT.ordinal
fun Shelf?.isPurchaseShelf(): Boolean = this != null && this.type == ShelfType.PURCHASE.ordinal
/**
 * True for either a default or a purchase shelf, and false for null.
 */
fun Shelf?.isLoginedShelf(): Boolean = this?.isDefaultShelf() ?: false || this?.isPurchaseShelf() ?: false

/**
 * 양쪽 정렬
 */
fun TextView.justify() {
    // Text and paint are captured now, but line breaking is only known after layout, so the work
    // runs in post().
    val inputText = text
    val paint = paint
    val ssb = SpannableStringBuilder()

    // For each laid-out line except the last, this widens every inner space so the line fills the
    // view width. Lines containing a newline are copied as they are.
    post {
        val lineCount: Int = lineCount
        val width = width

        for (i in 0 until lineCount) {
            val startLineOffSet: Int = layout.getLineStart(i)
            val endLineOffSet: Int = layout.getLineEnd(i)
            val str = inputText.subSequence(startLineOffSet, endLineOffSet).toString()

            // The last line is appended unchanged and the loop stops, keeping it left-aligned as
            // justified text usually is.
            if (i == lineCount - 1) {
                ssb.append(SpannableStringBuilder(str))
                break
            }

            if (str.contains("\n")) {
                ssb.append(str)
                continue
            }

            val trimStr = str.trim()
            // lead counts leading spaces so span positions found in the trimmed string can be
            // shifted back onto str.
            val lead = str.length - str.trimStart().length
            val trimWhiteSpaceStr = str.replace(" ", "")
            // d is the width each space must take: leftover pixels divided by the number of inner
            // spaces. For example, a 300 px view, 240 px of non-space text and 3 spaces give 20 px
            // per space.
            val d = (width - paint.measureText(trimWhiteSpaceStr)) / (trimStr.length - trimWhiteSpaceStr.length)
            val justfyString = SpannableString(str)

            for (char in trimStr.indices) {
                if (trimStr[char] == ' ') {
                    // transparent spacer that widens each space to fill the line
                    val dr = ColorDrawable(0x00FFFFFF)
                    dr.setBounds(0, 0, d.toInt(), 0)
                    // The ImageSpan draws in place of one space character, so the line's width
                    // becomes the text width plus d for each space.
                    justfyString.setSpan(ImageSpan(dr), char + lead, char + lead + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            ssb.append(justfyString)
        }
        text = ssb
    }
}

/**
 * Uses coverUrl when it is present and falls back to thumbnailUrl. The placeholder is the drawable
 * bound to attr_default_image in the current theme.
 */
fun ImageView.loadCoverImage(purchase: Purchase) {
    GlideApp.with(this.context).load(if (purchase.coverUrl.isNullOrEmpty()) purchase.thumbnailUrl else purchase.coverUrl)
        .placeholder(context.getResourceId(R.attr.attr_default_image)).into(this)
}

fun Int.getNumberFormat(): String = NumberFormat.getInstance().format(this)

/**
 * contentsModDate is only dereferenced when isDownload is true, and a null value there throws. The
 * purchase counts as modified when the content changed after download and the rental has not
 * expired.
 */
val Purchase.isModified: Boolean
    get() = this.isDownload && contentsModDate!! > downloadDate && !TimeUtil.isRentExpire(this)

/**
 * From Android M on, when KEY_FULL_SCREEN is true (its default), sets a two-layer window
 * background. The front layer is white for the LIGHT theme and black otherwise.
 */
fun Dialog.setNavigationFakeColor() {
    val enable: Boolean = PreferenceManager.getBoolean("KEY_FULL_SCREEN", true)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && enable) {
        window?.let {
            val metrics = DisplayMetrics()
            it.windowManager.defaultDisplay.getMetrics(metrics)

            val layerBack = GradientDrawable()
            val layerFront = GradientDrawable()
            layerFront.shape = GradientDrawable.RECTANGLE

            // The theme is stored as an ordinal with -1 meaning unset, the same convention as
            // getEnum, and unset falls back to LIGHT.
            val themeIndex = PreferenceManager.preference.getInt("KEY_APP_THEME", -1)
            val theme = if (themeIndex >= 0) PreferenceManager.AppTheme.values()[themeIndex] else PreferenceManager.AppTheme.LIGHT
            val fakeColor = if (theme == PreferenceManager.AppTheme.LIGHT) Color.WHITE else Color.BLACK
            layerFront.setColor(fakeColor)
            val layerArray = arrayOf<Drawable>(layerBack, layerFront)
            // The layer inset below pushes the colored front layer down by the display height, so
            // it only fills the part of the window beyond the display's reported height.
            val ld = LayerDrawable(layerArray)
            // 레이어를 하나씩 추가할 때마다 레이어 리스트의 인덱스 값을 추가해
            // item의 위치를 조정할 수 있다.
            ld.setLayerInsetTop(1, metrics.heightPixels)

            it.setBackgroundDrawable(ld)
        }
    }
}

/**
 * Pops the activity's back stack unless state is already saved, since a pop after
 * onSaveInstanceState would throw IllegalStateException. In that case the call does nothing.
 */
fun Fragment.finish() {
    activity?.supportFragmentManager?.apply {
        if (!isStateSaved) {
            popBackStack()
        }
    }
}

/**
 * Index of the checked button among the group's children. With nothing checked the id is -1,
 * findViewById returns null and indexOfChild gives -1.
 */
fun RadioGroup.getCheckedIndex(): Int {
    return indexOfChild(this.findViewById(this.checkedRadioButtonId))
}

/**
 * Copies the whole stream into this file, creating or overwriting it. Only the output stream is
 * closed here; the input stream stays open for the caller.
 */
fun File.copyInputStreamToFile(inputStream: InputStream) {
    this.outputStream().use { fileOut -> inputStream.copyTo(fileOut) }
}

/**
 * Opens a picker for external images, and the result arrives in onActivityResult under
 * requestCode.
 */
fun Activity.launchAlbum(requestCode: Int) {
    startActivityForResult(
        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
        requestCode
    )
}

/**
 * The authority "<packageName>.fileprovider" must match a FileProvider declared in the manifest,
 * and the file must lie under one of its configured paths, or getUriForFile throws.
 */
fun Activity.getUriForFile(file: File): Uri {
    return FileProvider.getUriForFile(
        this,
        "$packageName.fileprovider",
        file
    )
}

/**
 * Starts the cropper with guidelines on, no padding around the initial crop window, a fixed
 * aspectX:aspectY ratio, and output written to cropImageUri. The result returns to this activity.
 */
fun Activity.launchCropImage(
    albumImageUri: Uri,
    cropImageUri: Uri,
    aspectX: Int,
    aspectY: Int
) {
    CropImage.activity(albumImageUri)
        .setGuidelines(CropImageView.Guidelines.ON)
        .setInitialCropWindowPaddingRatio(0f)
        .setAspectRatio(aspectX, aspectY)
        .setOutputUri(cropImageUri)
        .start(this)
}

/**
 * With redraw set, requestLayout and invalidate force the view to re-measure and repaint for the
 * new selected state.
 */
fun View.setSelected(selected: Boolean, redraw: Boolean) {
    this.isSelected = selected
    if (redraw) {
        requestLayout()
        invalidate()
    }
}

/**
 * Resolves a theme color attribute to "#RRGGBB" by dropping the first two hex digits (alpha). For
 * example 0xFF336699 becomes "ff336699" and then "#336699".
 */
fun Activity.getColorString(attrId: Int): String {
    return StringBuilder().apply {
        append('#')
        append(
            Integer.toHexString(
                ContextCompat.getColor(
                    this@getColorString,
                    this@getColorString.getResourceId(attrId)
                )
            ).substring(2)
        )
    }.toString()
}

/**
 * Deselects every child first, so at most one child stays selected.
 */
fun ViewGroup.setChildSelected(index: Int) {
    for ( i in 0 until this.childCount) {
        this.getChildAt(i).setSelected(false, true)
    }
    // getChildAt returns null for an out-of-range index, so then all children simply stay
    // deselected.
    this.getChildAt(index)?.setSelected(true, true)
}

/**
 * Selects this view within its parent and deselects its siblings; it does nothing if the parent is
 * not a ViewGroup.
 */
fun View.setParentSelected() {
    (parent as? ViewGroup)?.let {
        it.setChildSelected(it.indexOfChild(this))
    }
}

/**
 * If no app can handle the VIEW intent, a short Korean toast is shown instead of crashing. Other
 * exceptions still propagate.
 */
fun Context.openWeb(url: String) {
    try {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
        )
    } catch (ex: ActivityNotFoundException) {
        Toast.makeText(
            this,
            "웹 페이지를 열 수 있는 브라우저가 없습니다.",
            Toast.LENGTH_SHORT
        ).show()
    }
}

/**
 * The background must be an AnimationDrawable, or the cast throws ClassCastException.
 */
fun ImageView.startAnimation() {
    (background as AnimationDrawable).start()
}

fun ImageView.stopAnimation() {
    (background as AnimationDrawable).apply {
        stop()
        // Resets to the first frame so a stopped animation always shows its opening image.
        selectDrawable(0)
    }
}

/**
 * Serializes with a new Gson instance on each call, using Gson's default settings.
 */
fun Any.toJson(): String {
    return Gson().toJson(this)
}

/**
 * Both overloads vibrate for 500 ms through the legacy Vibrator.vibrate(long) call.
 */
fun Activity.vibrate() {
    (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(500)
}

fun View.vibrate() {
    (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(500)
}

/**
 * Deletes the files first through FileUtil and then updates the purchase model for the same list.
 */
fun List<Purchase>.deleteDownloadFile() {
    FileUtil.deleteDownloadFile(this)
    Model.purchase.deleteDownloadFile(this)
}

/**
 * Copies twelve fields from local onto this purchase, covering download, reading, favorite,
 * rental, sync and lock state. It returns nothing and leaves local unchanged.
 */
fun Purchase.copyLocalData(local: Purchase) {
    this.savePath = local.savePath
    this.downloadDate = local.downloadDate
    this.lastReadDate = local.lastReadDate
    this.editAnnotationDate = local.editAnnotationDate
    this.isDownload = local.isDownload
    this.bookClubEndPopupFlag = local.bookClubEndPopupFlag
    this.isFavorite = local.isFavorite
    this.favoriteDate = local.favoriteDate
    this.downloadedRentEndDate = local.downloadedRentEndDate
    this.confirmContentsModify = local.confirmContentsModify
    this.syncInfo = local.syncInfo
    this.isLock = local.isLock
}

/**
 * Falls back to "image/jpeg" when the content resolver cannot report a MIME type.
 */
fun Uri.getType(): String {
    return BravoApp.instance.contentResolver.getType(this) ?: "image/jpeg"
}

/**
 * Reads the whole stream into memory and closes it; it returns null when the resolver gives no
 * stream.
 */
fun Uri.getBytes(): ByteArray? {
    return BravoApp.instance.contentResolver.openInputStream(this)?.use { it.readBytes() }
}

/**
 * Converts using the display density and truncates toward zero, e.g. 10 dp at density 2.625 gives
 * 26.25 and then 26.
 */
fun Context.dpToPx(dp: Int): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
        resources.displayMetrics
    ).toInt()
}

// type "1" uses AES/CBC with the fixed IV; any other type uses AES/ECB
fun String.AESEncoding(key : String, type : String) : String {
    // The sixteen-character constant becomes sixteen bytes, one AES block, which is the IV length
    // CBC requires. ECB modes ignore it.
    val initialization = "46DD9BB1CD86311C"
    val initializationVector = IvParameterSpec(initialization.toByteArray())
    // Key bytes come from the platform default charset. AES accepts only 16, 24 or 32 bytes, and
    // other lengths make init throw.
    val keyCharSet = SecretKeySpec(key.toByteArray(),"AES")

    val cipher: Cipher = when(type) {
        "0" -> {
            Cipher.getInstance("AES/ECB/PKCS7Padding").apply { init(Cipher.ENCRYPT_MODE, keyCharSet) }
        }
        "1" -> {
            Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, keyCharSet, initializationVector) }
        }
        else -> {
            Cipher.getInstance("AES/ECB/PKCS7Padding").apply { init(Cipher.ENCRYPT_MODE, keyCharSet) }
        }
    }

    val byte = cipher.doFinal(this.toByteArray())
    // Base64 flag 0 is DEFAULT, which adds line breaks to the output. AESDecoding's Base64.decode
    // accepts that format.
    return Base64.encodeToString(byte, 0)
}

// type "1" uses AES/CBC with the fixed IV; any other type uses AES/ECB
fun String.AESDecoding(key : String, type : String) : String {
    // Mirror of AESEncoding: the same IV, key handling and type switch, but in decrypt mode. A
    // wrong key, mode or padding makes doFinal throw.
    val initialization = "46DD9BB1CD86311C"
    val initializationVector = IvParameterSpec(initialization.toByteArray())
    val keyCharSet = SecretKeySpec(key.toByteArray(),"AES")

    val cipher: Cipher = when(type) {
        "0" -> {
            Cipher.getInstance("AES/ECB/PKCS7Padding").apply { init(Cipher.DECRYPT_MODE, keyCharSet) }
        }
        "1" -> {
            Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, keyCharSet, initializationVector) }
        }
        else -> {
            Cipher.getInstance("AES/ECB/PKCS7Padding").apply { init(Cipher.DECRYPT_MODE, keyCharSet) }
        }
    }
    // The input is Base64-decoded before decryption, and the plaintext bytes are turned into a
    // String with the default charset.
    val byte = cipher.doFinal(Base64.decode(this, 0))
    return String(byte)
}

/**
 * Exact, case-sensitive comparison: only "Y" is yes and only "N" is no. null, "y" and "" are
 * neither.
 */
val String?.isYes : Boolean
    get() {
        return run {
            this == "Y"
        }
    }

val String?.isNo : Boolean
    get() {
        return run {
            this == "N"
        }
    }

/**
 * Returns default for null or "", and the string itself otherwise, including a string of only
 * spaces.
 */
fun String?.getString(default : String) : String {
    return run {
        if (isNullOrEmpty()) default else this
    }
}

/**
 * The extensions above in the form Extension.f(receiver, ...), as Java and Kotlin callers use them.
 */
object Extension {
    @JvmStatic fun setImageAttrResource(v: ImageView, attrId: Int) = v.setImageAttrResource(attrId)
    @JvmStatic fun getResourceId(c: Context, attrId: Int) = c.getResourceId(attrId)
    @JvmStatic fun getNumberFormat(i: Int) = i.getNumberFormat()
    @JvmStatic fun replaceFragment(a: AppCompatActivity, frameId: Int, f: Fragment, addBackStack: Boolean? = true) = a.replaceFragment(frameId, f, addBackStack)
    @JvmStatic fun replaceFragment(a: FragmentActivity, containerId: Int, f: Fragment) = a.replaceFragment(containerId, f)
    @JvmStatic fun replaceFragment(a: Fragment, containerId: Int, f: Fragment, addBackStack: Boolean = true) = a.replaceFragment(containerId, f, addBackStack)
    @JvmStatic fun addFragment(a: Fragment, containerId: Int, f: Fragment) = a.addFragment(containerId, f)
    @JvmStatic fun openWeb(c: Context, url: String) = c.openWeb(url)
    @JvmStatic fun setFullScreen(d: Dialog, enable: Boolean) = d.setFullScreen(enable)
    @JvmStatic fun setFullScreen(c: ContextThemeWrapper, enable: Boolean) = c.setFullScreen(enable)
    @JvmStatic fun setFullScreen(a: Activity, enable: Boolean) = a.setFullScreen(enable)
    @JvmStatic fun loadCoverImage(v: ImageView, purchase: Purchase) = v.loadCoverImage(purchase)
    @JvmStatic fun setStatusColor(a: Activity, color: String) = a.setStatusColor(color)
    @JvmStatic fun setStatusIconColor(a: Activity, iconColor: String) = a.setStatusIconColor(iconColor)
    @JvmStatic fun setTooltip(v: View, message: String, gravity: Int = Gravity.TOP) = v.setTooltip(message, gravity)
    @JvmStatic fun setKeepScreenOn(a: Activity, enable: Boolean) = a.setKeepScreenOn(enable)
    @JvmStatic fun setRotateLock(a: Activity, isLock: Boolean, usePreference: Boolean) = a.setRotateLock(isLock, usePreference)
    @JvmStatic fun launchAlbum(a: Activity, requestCode: Int) = a.launchAlbum(requestCode)
    @JvmStatic fun dpToPx(c: Context, dp: Int) = c.dpToPx(dp)
    @JvmStatic fun isFree(p: Purchase?) = p.isFree
    @JvmStatic fun isUserBook(p: Purchase?) = p.isUserBook
    @JvmStatic fun isMeta(p: Purchase) = p.isMeta
    @JvmStatic fun isModified(p: Purchase) = p.isModified
    @JvmStatic fun isEpub(p: Purchase?) = p.isEpub
    @JvmStatic fun isAudio(p: Purchase) = p.isAudio
    @JvmStatic fun copyLocalData(p: Purchase, local: Purchase) = p.copyLocalData(local)
    @JvmStatic fun isOrigin(f: PurchaseFilter) = f.isOrigin
    @JvmStatic fun isDefaultShelf(s: Shelf?) = s.isDefaultShelf()
    @JvmStatic fun isPurchaseShelf(s: Shelf?) = s.isPurchaseShelf()
    @JvmStatic fun isLoginedShelf(s: Shelf?) = s.isLoginedShelf()
    @JvmStatic fun isYes(s: String?) = s.isYes
    @JvmStatic fun getString(s: String?, default: String) = s.getString(default)
    @JvmStatic fun getString(h: RecyclerView.ViewHolder, resId: Int) = h.getString(resId)
    @JvmStatic fun getType(u: Uri) = u.getType()
    @JvmStatic fun getBytes(u: Uri) = u.getBytes()
    @JvmStatic fun finish(f: Fragment) = f.finish()
    @JvmStatic fun copyInputStreamToFile(f: File, inputStream: InputStream) = f.copyInputStreamToFile(inputStream)
    @JvmStatic fun setChildSelected(g: ViewGroup, index: Int) = g.setChildSelected(index)
    @JvmStatic fun getCheckedIndex(g: RadioGroup) = g.getCheckedIndex()
    @JvmStatic fun toEditable(s: String) = s.toEditable()
    @JvmStatic fun setAlpah(v: ImageView, uri: String) = v.setAlpah(uri)
    @JvmStatic fun fromHtml(v: TextView, text: String) = v.fromHtml(text)
    @JvmStatic fun toJson(o: Any) = o.toJson()
    @JvmStatic fun getSoftInputMode(w: Window) = w.getSoftInputMode()
}

/*
 * Keeps an activity's content above the soft keyboard. On each global layout of the decor view, it
 * pads the content's bottom by the screen height the visible window frame has lost. The
 * constructor already registers the listener, so enable() is needed only to register it again
 * after disable(). The companion helpers show or hide the keyboard for a given field or, without
 * one, for the currently focused view.
 */
package com.quavolio.ebook.fourth.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.quavolio.ebook.fourth.Log

class KeyboardUtil(act: Activity, private val contentView: View) {

    private var decorView: View = act.window.decorView
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)
            val screenHeight = decorView.context.resources.displayMetrics.heightPixels
            // For example, a screen height of 2000 px and a visible frame bottom of 1200 px give
            // 800 px of padding. When the frame reaches the screen bottom, the result is 0.
            val keyboardHeight = screenHeight - rect.bottom

            // pad the content by the keyboard height so it stays above the keyboard
            if (keyboardHeight != 0) {
                // Comparing first means setPadding is called only when the height actually
                // changes. setPadding also sets the left, top and right padding to 0.
                if (contentView.paddingBottom != keyboardHeight) {
                    contentView.setPadding(0, 0, 0, keyboardHeight)
                }
            } else {
                if (contentView.paddingBottom != 0) {
                    contentView.setPadding(0, 0, 0, 0)
                }
            }

        }

    }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }

    fun enable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView?.viewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }

    fun disable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }

    companion object {

        /**
         * With an edit field, its window token is used, and nothing happens if act is null.
         * Without one, the activity's focused view is used, and nothing happens if there is none.
         */
        fun hideKeyboard(act: Activity?, edit: EditText?) {
            if (edit != null) {
                (act?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(edit.windowToken, 0)
            } else if (act != null && act.currentFocus != null) {
                (act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(act.currentFocus!!.windowToken, 0)
            }
        }

        fun showKeyboard(act: Activity?, edit: EditText?) {
            if (edit != null) {
                // The field takes focus before showSoftInput, which acts on the view that is
                // focused.
                edit.requestFocus()
                (act?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(edit, 0)
            } else if (act != null && act.currentFocus != null) {
                (act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(act.currentFocus, 0)
            }
        }
    }

    private fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        // This looks up the platform's navigation bar height dimension by name and returns 0 when
        // the resource id is not positive.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            Log.e(">>>>", "navigation bar height = ${resources.getDimensionPixelSize(resourceId)}")
            return resources.getDimensionPixelSize(resourceId)
        }
        return 0
    }

}

/*
 * Base bottom-sheet dialog fragment that opens its sheet fully expanded and gives subclasses a
 * CompositeDisposable, disposed in onDestroy.
 */
package com.quavolio.ebook.fourth.ui

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.disposables.CompositeDisposable

open class Yes24BottomSheetDialogFragment : BottomSheetDialogFragment() {

    var compositeDisposable = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every layout pass of the view tree, not just the first, so the sheet is set to
        // STATE_EXPANDED after each layout; the sheet id comes from the Material library's R.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { bottomSheet ->
                    BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        // Once disposed, anything added to it later is disposed at once.
        compositeDisposable.dispose()
    }
}

/*
 * Turns a tap position into a page-turn or center action for a PageHandleListener. getTouchArea
 * splits one axis (x for LTOR, RTOL and NEXT_ONLY, y otherwise) into a lower band, a center band
 * sized by centerRatio, and an upper band. processEvent picks the band and calls the listener for
 * the center, or this helper's onClickedPreviousPageArea/onClickedNextPageArea, which remap the
 * band by touch mode and isInverse. With no listener set, events do nothing.
 */
package com.quavolio.ebook.fourth.ui

class TouchAreaHelper {

    var touch = TOUCH_AREA.LTOR

    /**
     * When above zero, processEvent ignores taps within 30 px of the left or right screen edge.
     */
    private var useSideKey = 0

    private var pageHandleListener: PageHandleListener? =
        null

    /**
     * Fraction of the axis given to the center band; 0.4 leaves 30% on each side.
     */
    private var centerRatio: Double =
        0.4

    private var isInverse = false

    fun setInverse(isInverse: Boolean) {
        this.isInverse = isInverse
    }

    fun setUseSideKey(value: Int) {
        useSideKey = value
    }

    fun setTouchArea(touchArea: TOUCH_AREA) {
        touch = touchArea
    }

    fun setPageHandleListener(listener: PageHandleListener) {
        pageHandleListener = listener
    }

    fun removePageHandleListener() {
        pageHandleListener = null
    }

    fun isCenterArea(x: Int, y: Int, g_Width: Int, g_Height: Int) =
        isCenterArea(getTouchArea(x, y, g_Width, g_Height))

    fun processEvent(x: Int, y: Int, g_Width: Int, g_Height: Int) {
        val touchArea = getTouchArea(x, y, g_Width, g_Height)
        when {
            isCenterArea(touchArea) -> {
                pageHandleListener?.apply {
                    // With side keys in a vertical mode, a center tap counts only if x is more
                    // than 30 px from both side edges; x exactly at g_Width / 2 matches neither
                    // clause and is dropped too.
                    if (useSideKey > 0 && (touch == TOUCH_AREA.BTOT || touch == TOUCH_AREA.TTOB)) {
                        if (x > g_Width / 2 && x < g_Width - 30 || x < g_Width / 2 && x > 30)
                            onClickedCenter()
                    } else {
                        onClickedCenter()
                    }
                }
            }
            // This calls the helper's own method with isFling false, not the listener's, so the
            // touch-mode and inverse mapping applies.
            touchArea.curPoint < touchArea.startOfCenter -> {
                // Example: width 1000 with side keys on in LTOR, x 20 lies in the lower band but
                // triggers nothing.
                if (useSideKey > 0 && (touch == TOUCH_AREA.LTOR || touch == TOUCH_AREA.RTOL || touch == TOUCH_AREA.NEXT_ONLY)) {
                    if (x > 30) {
                        onClickedPreviousPageArea(false)
                    }
                } else {
                    onClickedPreviousPageArea(false)
                }
            }
            touchArea.endOfCenter < touchArea.curPoint -> {
                if (useSideKey > 0 && (touch == TOUCH_AREA.LTOR || touch == TOUCH_AREA.RTOL || touch == TOUCH_AREA.NEXT_ONLY)) {
                    if (x < g_Width - 30) {
                        onClickedNextPageArea(false)
                    }
                } else {
                    onClickedNextPageArea(false)
                }
            }
        }
    }

    /**
     * Comparisons are strict: with width 1000 and ratio 0.4 the band is 300..700, and a point at
     * exactly 300 or 700 matches no branch of processEvent, so the tap is ignored.
     */
    private fun isCenterArea(touchArea: TouchArea) =
        touchArea.curPoint > touchArea.startOfCenter && touchArea.endOfCenter > touchArea.curPoint

    private fun getTouchArea(x: Int, y: Int, g_Width: Int, g_Height: Int): TouchArea {
        val pointValue = TouchArea()

        var startOfCenter: Int
        var endOfCenter: Int

        if (touch == TOUCH_AREA.LTOR || touch == TOUCH_AREA.RTOL || touch == TOUCH_AREA.NEXT_ONLY) {
            pointValue.curPoint = x
        } else {
            pointValue.curPoint = y
        }

        if (touch == TOUCH_AREA.LTOR || touch == TOUCH_AREA.RTOL || touch == TOUCH_AREA.NEXT_ONLY) {
            // Example: width 1000, ratio 0.4 gives (1000 - 400) / 2 = 300, so endOfCenter becomes
            // 700.
            startOfCenter = (g_Width - (g_Width * centerRatio).toInt()) / 2
        } else {
            startOfCenter = (g_Height - (g_Height * centerRatio).toInt()) / 2
        }

        if (touch == TOUCH_AREA.LTOR || touch == TOUCH_AREA.RTOL || touch == TOUCH_AREA.NEXT_ONLY) {
            endOfCenter = g_Width - startOfCenter
        } else {
            endOfCenter = g_Height - startOfCenter
        }

        pointValue.startOfCenter = startOfCenter
        pointValue.endOfCenter = endOfCenter

        return pointValue
    }

    /**
     * Result of one tap: its coordinate on the chosen axis and the center band bounds on that
     * axis.
     */
    inner class TouchArea {
        var startOfCenter = 0
        var endOfCenter = 0

        var curPoint: Int = 0
    }

    /**
     * Lower-band tap or fling to a listener call. Fling: RTOL goes to next, other modes to
     * previous, both swapped by isInverse. Tap: NEXT_ONLY always goes to next, LTOR and TTOB to
     * previous, RTOL and BTOT to next; isInverse swaps only LTOR and RTOL.
     */
    fun onClickedPreviousPageArea(isFling: Boolean) {
        pageHandleListener?.run {
            if (isFling) {

                if (touch == TOUCH_AREA.RTOL) {
                    if (isInverse)
                        onClickedPreviousPageArea()
                    else
                        onClickedNextPageArea()
                } else {
                    if (isInverse)
                        onClickedNextPageArea()
                    else
                        onClickedPreviousPageArea()
                }
            } else {
                if (isInverse) {
                    if (touch == TOUCH_AREA.NEXT_ONLY) {
                        onClickedNextPageArea()
                    } else if (touch == TOUCH_AREA.LTOR || touch == TOUCH_AREA.BTOT)
                        onClickedNextPageArea()
                    else
                        onClickedPreviousPageArea()
                } else {
                    if (touch == TOUCH_AREA.NEXT_ONLY) {
                        onClickedNextPageArea()
                    } else if (touch == TOUCH_AREA.LTOR || touch == TOUCH_AREA.TTOB)
                        onClickedPreviousPageArea()
                    else
                        onClickedNextPageArea()
                }
            }
        }
    }

    /**
     * Mirror for the upper band: fling in RTOL goes to previous, others to next, swapped by
     * isInverse; tap: NEXT_ONLY, LTOR and TTOB go to next, RTOL and BTOT to previous, and
     * isInverse swaps only LTOR and RTOL.
     */
    fun onClickedNextPageArea(isFling: Boolean) {
        pageHandleListener?.run {
            if (isFling) {

                if (touch == TOUCH_AREA.RTOL) {
                    if (isInverse)
                        onClickedNextPageArea()
                    else
                        onClickedPreviousPageArea()
                } else {
                    if (isInverse)
                        onClickedPreviousPageArea()
                    else
                        onClickedNextPageArea()
                }
            } else {
                if (isInverse) {
                    if (touch == TOUCH_AREA.NEXT_ONLY) {
                        onClickedNextPageArea()
                    } else if (touch == TOUCH_AREA.LTOR || touch == TOUCH_AREA.BTOT)
                        onClickedPreviousPageArea()
                    else
                        onClickedNextPageArea()
                } else {
                    if (touch == TOUCH_AREA.NEXT_ONLY) {
                        onClickedNextPageArea()
                    } else if (touch == TOUCH_AREA.LTOR || touch == TOUCH_AREA.TTOB)
                        onClickedNextPageArea()
                    else
                        onClickedPreviousPageArea()
                }
            }
        }
    }

    /**
     * No range check; 1.0 gives start 0 and end at full length, leaving no side bands.
     */
    fun setCenterRatio(ratio: Double) {
        centerRatio = ratio
    }

    interface PageHandleListener {
        fun onClickedPreviousPageArea()

        fun onClickedNextPageArea()

        fun onClickedCenter()
    }

    enum class TOUCH_AREA(var value: Int) {
        LTOR(0),
        RTOL(1),
        BTOT(2),
        TTOB(3),
        NEXT_ONLY(4);

        companion object {
            /**
             * Finds the entry by value, e.g. TOUCH_AREA(3) gives TTOB; an unmatched value gives
             * null.
             */
            operator fun invoke(value: Int) = values().find { it.value == value }
        }
    }
}

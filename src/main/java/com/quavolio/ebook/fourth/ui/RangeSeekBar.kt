package com.quavolio.ebook.fourth.ui

/**
 * Default range 0 to 100 with step 1 gives 101 selectable positions.
 */
private const val DEFAULT_MIN = 0f
private const val DEFAULT_MAX = 100f
private const val DEFAULT_STEP = 1f

/**
 * Position codes 0 to 3 must stay distinct; 0 means no text.
 */
private const val THUMB_TEXT_POSITION_NONE = 0
private const val THUMB_TEXT_POSITION_BELOW = 1
private const val THUMB_TEXT_POSITION_ABOVE = 2
private const val THUMB_TEXT_POSITION_CENTER = 3
private const val THUMB_TEXT_MARGIN_IN_DP = 0

private const val ADDITIONAL_TEXT_POSITION_NONE = 0
private const val ADDITIONAL_TEXT_POSITION_BELOW = 1
private const val ADDITIONAL_TEXT_POSITION_ABOVE = 2
private const val ADDITIONAL_TEXT_POSITION_CENTER = 3
private const val ADDITIONAL_TEXT_MARGIN_IN_DP = 0

private const val TEXT_LATERAL_PADDING_IN_DP = 3

private const val DEFAULT_TEXT_SIZE_IN_DP = 10
private const val DEFAULT_TEXT_DISTANCE_TO_TOP_IN_DP = 8
private const val DEFAULT_BAR_HEIGHT_IN_DP = 8

private const val INVALID_POINTER_ID = 255
const val INT = 6
const val FLOAT = 7

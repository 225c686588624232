/*
 * A playback speed value with a flag marking whether it is the selected option; both are mutable.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

data class AudioSpeed(var speed: Float, var isSelect: Boolean)

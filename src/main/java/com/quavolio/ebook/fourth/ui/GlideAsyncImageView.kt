/*
 * Image view that loads a URL through Glide, or a default resource when the URL is null or empty,
 * and fits the loaded bitmap to its size during measure. setImageUrl cancels the previous load
 * before it starts a new one, and keeps the submitted FutureTarget in pendingTarget. The listener
 * posts the bitmap, shadowed or not, to the view's queue. It shows the bitmap only if its target
 * is still the pending one, so a late result from an earlier URL cannot replace a newer image.
 * onMeasure then rescales the current bitmap through BitmapUtil.
 */
package com.quavolio.ebook.fourth.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quavolio.ebook.fourth.ui.viewer.audio.BDBAudioUtils
import com.quavolio.ebook.fourth.util.graphics.BitmapUtil

class GlideAsyncImageView : AppCompatImageView {
	constructor(context: Context) : super(context)
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	/**
	 * Handle of the bitmap request in flight. It is null before any call and after a
	 * default-resource load. The listener compares it by identity to drop stale results.
	 */
	private var pendingTarget: FutureTarget<Bitmap>? = null

	fun setImageUrl(url: String?, defaultResourceId: Int, isShadow: Boolean, shadowColor: Int, shadowSize: Float) {
		// Clears a request Glide bound directly to this view, which is the default-resource load
		// from an earlier call.
		GlideApp.with(this).clear(this)
		// The cleared request's bitmap may be reused by Glide, so the view stops drawing it first.
		pendingTarget?.let { setImageDrawable(null); GlideApp.with(this).clear(it) }
		pendingTarget = null
		// Elevation exists only from API 21, so older devices skip this reset.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			elevation = 0f
		}
		setBackgroundColor(Color.TRANSPARENT)
		if (url == null || url.isEmpty()) {
			GlideApp.with(context).load(defaultResourceId).into(this)
		} else {
			// submit() loads into a FutureTarget instead of the view, so the listener must set the
			// bitmap itself.
			pendingTarget = GlideApp.with(context)
					.asBitmap()
					.load(url)
					.listener(object : RequestListener<Bitmap> {
						// Returns false in both callbacks, so Glide still completes the
						// FutureTarget as usual. post() moves the view update onto the view's
						// message queue.
						override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
							if (resource != null) {
								if(isShadow){
									val shadowBitmap = BDBAudioUtils.addShadow(resource, 3)
									// The identity check drops a result whose request has since
									// been replaced or cleared by a newer setImageUrl call.
									post { if (target === pendingTarget) setImageBitmap(shadowBitmap) }
								}else{
									post { if (target === pendingTarget) setImageBitmap(resource) }
								}
							}
							return false
						}

						override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean = false
					})
					.submit()
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val drawable = drawable
		if (drawable != null && drawable.intrinsicHeight > 0) {
			// Only positive explicit sizes take the first branch. For example, params of 120 by
			// 180 give exactly 120x180 whatever the spec says. MATCH_PARENT and WRAP_CONTENT are
			// negative constants, so they reach the second branch.
			val maxWidth = layoutParams.width
			val maxHeight = layoutParams.height
			if ((maxWidth > 0) && maxHeight > 0) {
				setMeasuredDimension(maxWidth, maxHeight)
				val bitmap = (drawable as BitmapDrawable).getBitmap()
				BitmapUtil.setScaledResizeBitmap(this, maxWidth, maxHeight, bitmap)
			} else if (maxWidth == ViewGroup.LayoutParams.MATCH_PARENT || maxWidth == ViewGroup.LayoutParams.WRAP_CONTENT || maxHeight == ViewGroup.LayoutParams.MATCH_PARENT || maxHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
				// 측정 스펙의 크기에 맞춰 비트맵을 조정한다.
				val width = View.MeasureSpec.getSize(widthMeasureSpec)
				val height = View.MeasureSpec.getSize(heightMeasureSpec)
				val bitmap = (drawable as BitmapDrawable).getBitmap()
				BitmapUtil.setScaledResizeBitmap(this, width, height, bitmap)
				// Unlike the first branch, this one still lets the base class decide the final
				// measured size after the bitmap is rescaled to the spec sizes.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec)
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec)
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		}
	}
}

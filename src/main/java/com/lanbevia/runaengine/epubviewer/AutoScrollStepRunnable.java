/*
 * Performs one auto-scroll step on the main web view, scrolling down by mFullHeight or, near the
 * end, turning to the next page.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.animation.LinearInterpolator;

final class AutoScrollStepRunnable implements Runnable {

	private AutoScrollTimerTask task;

	AutoScrollStepRunnable(AutoScrollTimerTask task) {
		this.task = task;
	}

	public final void run() {
		int step = this.task.view.mFullHeight;
		// The end is content height times scale minus view height minus 5; for example 2000 * 1.5
		// - 1000 - 5 = 1995, so scrollY 1995 or more stops scrolling and turns the page.
		if (this.task.view.mMainWebView.getScrollY() >= this.task.view.mMainWebView
				.getContentHeight()
				* this.task.view.mMainWebView.mScriptHelper.scale
				- this.task.view.mViewHeight - 5.0F) {
			this.task.view.stopAutoScrollAnim();
			this.task.view.mListener.onNextPageOnScroll();
			return;
		}
		this.task.view.mAutoScrollAnimator.setTarget(this.task.view.mMainWebView);
		this.task.view.mAutoScrollAnimator.setPropertyName("scrollY");
		this.task.view.mAutoScrollAnimator.setIntValues(this.task.view.mMainWebView
				.getScrollY() + step);
		// mAutoScrollSpeed counts seconds per step; a value of 3 gives a 3000 ms linear animation.
		this.task.view.mAutoScrollAnimator.setDuration(1000 * this.task.view.mAutoScrollSpeed);
		this.task.view.mAutoScrollAnimator.setInterpolator(new LinearInterpolator());
		this.task.view.mAutoScrollAnimator.start();
	}
}

package com.lanbevia.runaengine.epubviewer;

import android.view.View;

import com.lanbevia.runaengine.animation.BDBAnimationProvider$onAnimationEndListener;

final class AnimationEndListener implements BDBAnimationProvider$onAnimationEndListener {
	private BDBePubView view;
	AnimationEndListener(BDBePubView view) {
		this.view = view;
	}
		
	public final void onAnimated() {
		// Skipped once the context, animation view or helper is gone. Otherwise it hides the layer
		// with GONE and clears isAnimating.
		if(view.mContext == null || view.mAnimationView == null || view.mWebViewHelper == null)
			return;
		
		view.mAnimationView.setVisibility(View.GONE);
		view.mWebViewHelper.isAnimating = false;
	}
}

/*
 * Global layout listener that initializes the epub view on its first layout pass, once real
 * dimensions exist.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.ViewTreeObserver;

final class InitOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private BDBePubView view;
	InitOnLayoutListener(BDBePubView view) {
		this.view = view;
	}
	
    public final void onGlobalLayout() {
    	// Removed before anything else so later layout passes do not repeat updateViewSize and
    	// init.
    	view.removeGlobalLayoutListener(this);
    	view.updateViewSize();
    	view.init();
    }
}

/*
 * A black full-screen frame that holds a web page's custom view and consumes every touch, so
 * nothing underneath it reacts.
 */
package com.lanbevia.runaengine.epubviewer;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

final class FullscreenContainer extends FrameLayout {
	public FullscreenContainer(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}
	
	public final boolean onTouchEvent( MotionEvent event ) {
		return true;
	}
}

package udk.android.reader.view.pdf;

import android.view.MotionEvent;

/**
 * Receives touch events; the boolean result follows the onTouchEvent convention.
 */
public interface InteractionFilter {

	public boolean onTouchEvent(MotionEvent event);
	 
}

/*
 * Runnable that reacts to a change in the view's size outside TTS playback. It saves the reading
 * position, stores the new size, then calls updateViewSize and reapplies the current orientation.
 */
package com.lanbevia.runaengine.epubviewer;

final class ResizeCheckTask implements Runnable {
	private BDBePubView view;
	ResizeCheckTask(BDBePubView view) {
		this.view = view;
	}
		
	public final void run()
	{
		if(view.mIsTtsPlaying)
			return;
		
		// Skipped before layout (zero size), when the size equals the stored one, or while
		// resizing is prevented.
		if(view.getWidth() == 0 || view.getHeight() == 0 || 
				(view.getWidth() == view.mFullWidth && view.getHeight() == view.mFullHeight) ||
				view.mPreventResize)
			return;

		// Saved before mFullWidth and mFullHeight change, so the position refers to the old
		// layout.
		view.saveCurrentPosition();
		
		view.mFullWidth = view.getWidth();
		view.mFullHeight = view.getHeight();
		
		view.updateViewSize();
		view.setOrientation((view.getResources().getConfiguration().orientation));
	}
}

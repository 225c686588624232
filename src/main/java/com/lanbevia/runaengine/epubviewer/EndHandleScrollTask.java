/*
 * Runnable that, in scroll mode only, scrolls the main web view down just far enough to bring the
 * end handle's bottom edge back inside the view.
 */
package com.lanbevia.runaengine.epubviewer;

final class EndHandleScrollTask implements Runnable {
	private BDBePubView view;
	EndHandleScrollTask(BDBePubView view) {
		this.view = view;
	}
	public final void run() {
		int endHandleBottomPos = (int) view.mEndHandle.getY();

		if(view.mUseScrollMode) {
			// Example: handle Y 900, height 60 and mFullHeight 920 give a 40 pixel scroll; a
			// handle already inside scrolls nothing.
			if(	(endHandleBottomPos + view.mEndHandle.getHeight()) > view.mFullHeight )
				view.mMainWebView.scrollBy(0, endHandleBottomPos + view.mEndHandle.getHeight() - view.mFullHeight);										
		}
	}
}

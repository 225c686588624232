/*
 * When the overlay's close button is tapped, closes the reader's dialogs through the overlay's
 * epub view, but only once the overlay holds both views.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.View;

final class CloseButtonListener implements View.OnClickListener {
	private PopupOverlay overlay;

	CloseButtonListener( PopupOverlay overlay ) {
		this.overlay = overlay;
	}
	
	public final void onClick( View v) {
		// Both references stay null until PopupOverlay.setWebView runs, so an early tap does
		// nothing.
		if (overlay.mWebView != null && overlay.mEpubView != null) {
			overlay.mEpubView.dismissDialogs( overlay.mWebView, true);
		}
	}

}

/*
 * Moves the web view to the stored anchor destination; the helper's web view is used without a
 * null check, so it must be set before this runs.
 */
package com.lanbevia.runaengine.epubviewer;

final class AnchorMoveRunnable implements Runnable {
	private String dest;
	private BDBePubScriptHelper helper;

	AnchorMoveRunnable(BDBePubScriptHelper helper,
			String dest) {
		this.helper = helper;
		this.dest = dest;
	}

	public final void run() {
		this.helper.webView.moveAnchor(this.dest);
	}
}

/*
 * Loads a script URL in the web view that calls PauseAllMultimedia with the fixed argument 2; the
 * web view must be non-null when this runs.
 */
package com.lanbevia.runaengine.epubviewer;

final class PauseAllMultimediaRunnable implements Runnable {
	private BDBePubScriptHelper helper;

	PauseAllMultimediaRunnable(BDBePubScriptHelper helper) {
		this.helper = helper;
	}

	public final void run() {
		this.helper.webView
				.loadUrl("javascript:RunaEngine.HtmlCtrl.PauseAllMultimedia(2);");
	}
}

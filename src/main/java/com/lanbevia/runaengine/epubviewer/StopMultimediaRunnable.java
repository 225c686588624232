/*
 * Stops one multimedia element by loading a javascript: URL whose argument is the index given to
 * the constructor.
 */
package com.lanbevia.runaengine.epubviewer;

final class StopMultimediaRunnable implements Runnable {
	/**
	 * Holds the constructor's index; 0 yields javascript:RunaEngine.HtmlCtrl.StopMultimedia(0);
	 */
	private int listener;
	private BDBePubScriptHelper onStartMultimedia;

	StopMultimediaRunnable(BDBePubScriptHelper helper,
			int index) {
		this.onStartMultimedia = helper;
		this.listener = index;
	}

	public final void run() {
		this.onStartMultimedia.webView
				.loadUrl("javascript:RunaEngine.HtmlCtrl.StopMultimedia("
						+ this.listener + ");");
	}
}

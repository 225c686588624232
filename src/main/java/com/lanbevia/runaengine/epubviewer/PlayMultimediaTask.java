/*
 * Runnable that runs the page script's PlayMultimedia with the stored index by loading a
 * javascript: URL into the web view.
 */
package com.lanbevia.runaengine.epubviewer;

final class PlayMultimediaTask implements Runnable {
	private BDBePubScriptHelper helper;
	private int i;
	PlayMultimediaTask(BDBePubScriptHelper helper, int i) {
		this.helper = helper;
		this.i = i;
	}
	public final void run() {
		helper.webView.loadUrl("javascript:RunaEngine.HtmlCtrl.PlayMultimedia(" + i + ");");
	}
}

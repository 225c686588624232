/*
 * Runnable that runs the page script's PlayTimeMultimedia with an index and a time; for index 3
 * and time 1.5 the URL ends in PlayTimeMultimedia(3,1.5);.
 */
package com.lanbevia.runaengine.epubviewer;

final class PlayTimeMultimediaTask implements Runnable {
	private BDBePubScriptHelper helper;
	private int i;
	private double t;
	PlayTimeMultimediaTask(BDBePubScriptHelper helper, int i, double t) {
		this.helper = helper;
		this.i = i;
		this.t = t;
	}
	public final void run() {
		helper.webView.loadUrl("javascript:RunaEngine.HtmlCtrl.PlayTimeMultimedia(" + i + "," + t + ");");
	}
}

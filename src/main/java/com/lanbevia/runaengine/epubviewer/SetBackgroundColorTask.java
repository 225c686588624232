/*
 * Runnable that hands the stored color string to the epub view's setBackGroundColorCheck.
 */
package com.lanbevia.runaengine.epubviewer;

final class SetBackgroundColorTask implements Runnable {
	private BDBePubScriptHelper helper;
	private String color;
	SetBackgroundColorTask(BDBePubScriptHelper helper, String color) {
		this.helper = helper;
		this.color = color;
	}
	public final void run() {
		helper.epubView.setBackGroundColorCheck(color);
	}
}

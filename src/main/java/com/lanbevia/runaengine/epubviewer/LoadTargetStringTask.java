/*
 * Runnable that passes its string, with the helper's current spine index, to the epub view's
 * loadTargetString.
 */
package com.lanbevia.runaengine.epubviewer;

final class LoadTargetStringTask implements Runnable {
	private BDBePubScriptHelper helper;
	private String s;
	LoadTargetStringTask(BDBePubScriptHelper helper, String s) {
		this.helper = helper;
		this.s = s;
	}
	public final void run() {
		helper.epubView.loadTargetString(helper.spineIndex, s);
	}
}

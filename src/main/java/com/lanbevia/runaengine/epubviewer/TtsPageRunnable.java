/*
 * Continues text-to-speech. When flag is 0 and a listener is set, it moves to another spine in the
 * view's current direction; in every other case it fetches the next sentence.
 */
package com.lanbevia.runaengine.epubviewer;

final class TtsPageRunnable implements Runnable {
	private BDBePubScriptHelper helper;
	private int flag;

	TtsPageRunnable(BDBePubScriptHelper helper,
			int flag) {
		this.helper = helper;
		this.flag = flag;
	}

	public final void run() {
		if (this.flag == 0
				&& this.helper.listener != null) {
			BDBePubScriptHelper scriptHelper = this.helper;
			scriptHelper.moveToSpineTTS(this.helper.epubView
					.getIsRightDirection());
		} else {
			this.helper.GetTTSNextSentence();
		}
	}
}

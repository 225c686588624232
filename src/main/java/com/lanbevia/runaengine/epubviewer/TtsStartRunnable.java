/*
 * Restarts text-to-speech from the first sentence; the index must be reset to 0 before
 * GetTTSNextSentence, or reading would continue from the old position.
 */
package com.lanbevia.runaengine.epubviewer;

final class TtsStartRunnable implements Runnable {
	private BDBePubScriptHelper helper;

	TtsStartRunnable(BDBePubScriptHelper helper) {
		this.helper = helper;
	}

	public final void run() {
		this.helper.ttsSentenceIndex = 0;
		this.helper.GetTTSNextSentence();
	}
}

/*
 * Turns the page for text-to-speech across spine boundaries using page offsets from the view's web
 * view helper, or tells the listener that no page is left.
 */
package com.lanbevia.runaengine.epubviewer;

final class TtsTurnPageRunnable implements Runnable {
	private boolean forward;
	private BDBePubScriptHelper helper;

	TtsTurnPageRunnable(BDBePubScriptHelper helper,
			boolean forward) {
		this.helper = helper;
		this.forward = forward;
	}

	public final void run() {
		if (this.forward) {
			// A null offset for the next spine means there is no further spine, so the listener
			// gets OnEndPageForTTS; otherwise the view goes to that offset plus one, so an offset
			// of 40 gives page 41.
			if (this.helper.epubView.mWebViewHelper
					.getPageOffset(1 + this.helper.spineIndex) == null) {
				this.helper.listener.OnEndPageForTTS(true,
						this.helper.ttsHighlight);
			} else {
				int k = 1 + this.helper.epubView.mWebViewHelper
						.getPageOffset(1 + this.helper.spineIndex).intValue();
				this.helper.epubView.GotoPage(k);
			}
		}

		else {
			// Going back targets the current spine's offset minus one, which must be non-null
			// here; an offset of 1 gives 0, which ends TTS instead of turning the page.
			int i = -1 + this.helper.epubView.mWebViewHelper
					.getPageOffset(this.helper.spineIndex).intValue();
			if (i <= 0) {
				this.helper.listener.OnEndPageForTTS(true,
						this.helper.ttsHighlight);
				return;
			}

			this.helper.epubView.GotoPage(i);

		}

	}
}

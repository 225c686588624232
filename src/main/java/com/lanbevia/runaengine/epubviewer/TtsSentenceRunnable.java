/*
 * Prepares the current TTS sentence for the listener. In scroll mode it scrolls so the annotation
 * item can be seen, and when the sentence has changed it turns to the page that holds the item. It
 * then normalizes the helper's ttsSentence and hands it to the listener with the item's page
 * number.
 */
package com.lanbevia.runaengine.epubviewer;

final class TtsSentenceRunnable implements Runnable {
	private BDBePubAnnotationItem annotationItem;
	private BDBePubScriptHelper helper;

	TtsSentenceRunnable(BDBePubScriptHelper helper,
			BDBePubAnnotationItem annotationItem) {
		this.helper = helper;
		this.annotationItem = annotationItem;
	}

	public final void run() {
		if (this.helper.epubView.mUseScrollMode) {
			// Scrolling is considered only when the item's last line ends below half the view
			// height; for example, with mViewHeight 800, a last startTop of 350 and a height of 60
			// give 410, which is more than 400.
			if ((this.annotationItem != null)
					&& (this.annotationItem.startTops.size() > 0)
					&& (this.annotationItem.startTops
							.get(-1 + this.annotationItem.startTops.size())
							.intValue()
							+ this.annotationItem.Height
									.get(-1 + this.annotationItem.Height.size())
									.intValue() > this.helper.epubView.mViewHeight / 2)) {
				// When the item, from its first Top to its last Top plus height, spans less than
				// half a view, the view scrolls so the item starts at mid-view; that scroll is
				// skipped when the target would be 0 or less.
				if (this.annotationItem.Top.get(0).intValue()
						+ this.helper.epubView.mViewHeight / 2 > this.annotationItem.Top
						.get(-1 + this.annotationItem.Top.size()).intValue()
						+ this.annotationItem.Height
								.get(-1 + this.annotationItem.Height.size())
								.intValue()) {
					if (this.annotationItem.startTops.get(0)
							.intValue() - this.helper.epubView.mViewHeight / 2 > 0) {
						this.helper.webView
								.scrollTo(
										0,
										this.annotationItem.startTops.get(0)
												.intValue()
												- this.helper.epubView.mViewHeight / 2);
					}
				} else {
					// A taller item is aligned near the top instead, 20 units above its first
					// start.
					this.helper.webView
							.scrollTo(
									0,
									this.annotationItem.startTops
											.get(0).intValue() - 20);
				}
			}
		}
		if (this.helper.isSentenceChanged) {
			// When startTTSWhenSubviewExist returns true, the method stops here and no sentence is
			// sent.
			if (this.helper.epubView
					.startTTSWhenSubviewExist(this.helper.epubView
							.getIsRightDirection()))
				return;
			// Past the scroll block annotationItem is used without a null check, so the caller
			// must pass a non-null item. The right direction uses the last rect value and the
			// other direction uses the first to find the page through getPageNumber for the
			// current spine.
			if (this.annotationItem.rects.size() > 0) {
				if (this.helper.epubView.getIsRightDirection())
					this.helper.epubView
							.GotoPage(this.helper.webViewHelper.getPageNumber(
									this.helper.spineIndex,
									this.annotationItem.rects
											.get(-1 + this.annotationItem.rects
													.size()).intValue()));
				else
					this.helper.epubView.GotoPage(this.helper.webViewHelper
							.getPageNumber(this.helper.spineIndex,
									this.annotationItem.rects.get(0)
											.intValue()));
			}
		}
		// Normalize typographic quotes, non-breaking spaces and box/symbol characters before speaking
		this.helper.ttsSentence = this.helper.ttsSentence.replaceAll("[\u2019]",
				"'").trim();

		this.helper.ttsSentence = this.helper.ttsSentence.replaceAll("[\u00a0]"," ").trim();
		this.helper.ttsSentence = this.helper.ttsSentence.replaceAll(
				"[\u2500-\u27ff]", " ").trim();
		
		// The sentence is sent only when a listener is set; the normalization above runs either
		// way.
		if (this.helper.listener != null) {
			this.helper.listener.OnGetSentenceForTTS(
					this.helper.ttsSentence,
					this.annotationItem.PageNo);
		}
	}
}

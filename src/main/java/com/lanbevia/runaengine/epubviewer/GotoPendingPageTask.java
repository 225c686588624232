/*
 * Runnable run once a chapter's page count is known. It moves to the target waiting in loadSeq,
 * which is a page index, a percentage, an anchor or a CFI. It then either resumes a keyword
 * search, or clears the pending state and tells the epub view the load finished.
 */
package com.lanbevia.runaengine.epubviewer;

final class GotoPendingPageTask implements Runnable {
	private BDBePubScriptHelper helper;
	GotoPendingPageTask(BDBePubScriptHelper helper) {
		this.helper = helper;
	}
	public final void run() {
		// A page count of zero or less means no pages exist yet, so nothing happens.
		if(helper.totalPages <= 0)
			return;
		if(helper.totalPages > 0){
			if(helper.loadSeq == BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_PAGEINDEX) {
				helper.webView.setNeedToMove(false);
				helper.GotoPage(helper.pendingCount);
			}
			else if(helper.loadSeq == BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_PERCENT){
				// The percentage is first turned into currentPage, which GotoPage then uses.
				helper.setPendingPageNumberByPercent();
				helper.webView.setNeedToMove(false);
				helper.GotoPage(helper.currentPage);
			}
			else if(helper.loadSeq == BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_ANCHOR) {
				helper.webView.setNeedToMove(false);
				helper.GotoPageByAnchor(helper.anchorName);
			}
			else if(helper.loadSeq == BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_CFI){
				helper.webView.setNeedToMove(false);
				helper.epubView.GotoPageByCfi(""+helper.spineIndex, helper.cfi);
			}
			else {
				// With no pending target it starts at page 1 and leaves needToMove set for the web
				// view to act on.
				helper.currentPage = 1;
				helper.webView.setNeedToMove(true);
			}
			
			if(helper.isSearching)
				helper.KeywordSearch();
			else{
				// Anchor, CFI, load sequence and pending count are reset so a later load does not
				// jump to the same target again.
				helper.isVisible = true;
				helper.webView.bLoaded = true;
				helper.setVisibility(false);
				helper.anchorName = "";
				helper.cfi = "";
				helper.loadSeq = BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_NONE;
				helper.pendingCount = 0;
				if(helper.epubView != null)
					helper.epubView.onWebViewLoadFinished(helper.webView);
			}
		}
	}
}

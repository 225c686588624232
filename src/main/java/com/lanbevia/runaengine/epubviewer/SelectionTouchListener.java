/*
 * Touch handler for the two selection handles that turns each drag into script calls that restart,
 * move and end the text selection in the web view under the handle. Every event first resets
 * lastTouchX and lastTouchY from the touched handle's own position, and the event's offsets inside
 * the handle are added to that. In double-page mode the view's width splits into halves: the right
 * half goes to the sub web view and the left half to the main one, with x shifted by half the
 * width.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.MotionEvent;
import android.view.View;

final class SelectionTouchListener implements View.OnTouchListener {
	private BDBePubView view;
	SelectionTouchListener(BDBePubView view) {
		this.view = view;
	}
	public final boolean onTouch(View v, MotionEvent event) {
		// The start handle sets mPendingPage 0 and anchors at its bottom-left corner. Any other
		// view counts as the end handle: mPendingPage 1, anchored half the start handle's height
		// below the end handle's top.
		if(v.getId() == view.mStartHandleResId){
			view.mPendingPage = 0;
			view.lastTouchX = view.mStartHandle.getX();
			view.lastTouchY = view.mStartHandle.getY() + view.mStartHandle.getHeight();
		}
		else{
			view.mPendingPage = 1;
			view.lastTouchX = view.mEndHandle.getX();
			view.lastTouchY = view.mEndHandle.getY() + view.mStartHandle.getHeight()/2;
		}
		
		// ACTION_MASK strips the pointer index, so multi-touch actions compare by type.
		if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN){
			
			// State 2 marks a drag under way, so a repeated down during the drag neither restarts
			// the selection nor notifies the listener again.
			if(view.mSelectionState != 2){
				view.mSelectionState = 2;
				
				if(view.mListener != null)
					view.mListener.onSelection(true);
				
				if(view.mWebViewHelper != null) {
					if(view.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.SINGLE_PAGE){
						if(view.mMainWebView != null){
							if(view.mPendingPage == 0)
								view.mMainWebView.mScriptHelper.setSelectionRestartFront(view.lastTouchX + event.getX(), view.lastTouchY, false);
							else
								view.mMainWebView.mScriptHelper.setSelectionRestartBack(view.lastTouchX + event.getX(), view.lastTouchY, false);
						}
					}
					else if(view.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE){
						if(view.mMainWebView != null && view.mSubWebView != null){
							// Example with mFullWidth 1000: a handle at x 700 touched at offset 10
							// goes to the sub web view at x 210.
							if(view.lastTouchX > view.mFullWidth / 2){
								if(view.mSubWebView != null){
									if(view.mPendingPage == 0)
										view.mSubWebView.mScriptHelper.setSelectionRestartFront(view.lastTouchX + event.getX() - view.mFullWidth / 2, view.lastTouchY, false);
									else
										view.mSubWebView.mScriptHelper.setSelectionRestartBack(view.lastTouchX + event.getX() - view.mFullWidth / 2, view.lastTouchY, false);
								}
							}
							else{
								// On the left half the main web view gets x plus half the width,
								// so a handle at 300 with offset 10 gives 810. For the back handle
								// that shift is dropped when the main view has a single page.
								if(view.mMainWebView != null){
									if(view.mPendingPage == 0)
										view.mMainWebView.mScriptHelper.setSelectionRestartFront(view.lastTouchX + event.getX() + view.mFullWidth / 2, view.lastTouchY, false);
									else
										view.mMainWebView.mScriptHelper.setSelectionRestartBack(view.lastTouchX + event.getX() + (view.mMainWebView.mScriptHelper.totalPages == 1? 0 : view.mFullWidth / 2), view.lastTouchY, false);
								}
							}
						}
						else{
							// Without a sub web view, double-page mode falls back to unshifted
							// main view coordinates.
							if(view.mMainWebView != null){
								if(view.mPendingPage == 0)
									view.mMainWebView.mScriptHelper.setSelectionRestartFront(view.lastTouchX + event.getX(), view.lastTouchY, false);
								else
									view.mMainWebView.mScriptHelper.setSelectionRestartBack(view.lastTouchX + event.getX(), view.lastTouchY, false);
							}
						}
					}
				}
			}
		}
		else if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE){	
			// Move events set state 2 even when no down was seen.
			view.mSelectionState = 2;
			
			if(view.mWebViewHelper != null) {
				if(view.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.SINGLE_PAGE){
					if(view.mMainWebView != null){
						// In single-page mode, checkSelectionMore with the absolute Y must pass
						// before either handle moves.
						if(view.checkSelectionMore(view.lastTouchY + event.getY())){
							if(view.mPendingPage == 0)
								view.mMainWebView.mScriptHelper.setSelectionMoveFront(view.lastTouchX + event.getX(), view.lastTouchY + event.getY(), false);
							else
								view.mMainWebView.mScriptHelper.SetSelectionMove(view.lastTouchX + event.getX(), view.lastTouchY + event.getY(), false, true);
						}
					}
				}
				else if(view.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE){
					// In double-page mode front moves are never checked, and back moves are
					// checked with the event's own Y only.
					if(view.mMainWebView != null && view.mSubWebView != null){
						if(view.lastTouchX > view.mFullWidth / 2){
							if(view.mSubWebView != null){
								if(view.mPendingPage == 0)
									view.mSubWebView.mScriptHelper.setSelectionMoveFront(view.lastTouchX + event.getX() - view.mFullWidth / 2, view.lastTouchY + event.getY(), false);
								else{
									if(view.checkSelectionMore(event.getY()))
										view.mSubWebView.mScriptHelper.SetSelectionMove(view.lastTouchX + event.getX() - view.mFullWidth / 2, view.lastTouchY + event.getY(), false, true);
								}
							}
						}
						else{
							if(view.mMainWebView != null){
								if(view.mPendingPage == 0)
									view.mMainWebView.mScriptHelper.setSelectionMoveFront(view.lastTouchX + event.getX() + view.mFullWidth / 2, view.lastTouchY + event.getY(), false);
								else{
									if(view.checkSelectionMore(event.getY()))
										view.mMainWebView.mScriptHelper.SetSelectionMove(view.lastTouchX + event.getX() + (view.mMainWebView.mScriptHelper.totalPages == 1? 0 : view.mFullWidth / 2), view.lastTouchY + event.getY(), false, true);
								}
							}
						}
					}
					else{
						if(view.mMainWebView != null){
							if(view.mPendingPage == 0)
								view.mMainWebView.mScriptHelper.setSelectionMoveFront(view.lastTouchX + event.getX(), view.lastTouchY + event.getY(), false);
							else{
								if(view.checkSelectionMore(event.getY()))
									view.mMainWebView.mScriptHelper.SetSelectionMove(view.lastTouchX + event.getX(), view.lastTouchY + event.getY(), false, true);
							}
						}
					}
				}
			}
		}
		else if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP || 
				(event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){

			// Ending uses the handle anchor without the event offset, so the selection ends where
			// the handle sits.
			if(view.mWebViewHelper != null) {
				if(view.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.SINGLE_PAGE){
					if(view.mMainWebView != null){
						view.mMainWebView.mScriptHelper.SetSelectionEnd(view.lastTouchX, view.lastTouchY, false, false, true);
					}
				}
				else if(view.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE){
					if(view.mMainWebView != null && view.mSubWebView != null){
						if(view.lastTouchX > view.mFullWidth / 2){
							if(view.mSubWebView != null)
								view.mSubWebView.mScriptHelper.SetSelectionEnd(view.lastTouchX - view.mFullWidth / 2, view.lastTouchY, false, false, true);
						}
						else{
							// The fourth argument here is true only when the main view has more
							// than one page; with no sub web view it is always true.
							if(view.mMainWebView != null)
								view.mMainWebView.mScriptHelper.SetSelectionEnd(view.lastTouchX + (view.mMainWebView.mScriptHelper.totalPages == 1? 0 : view.mFullWidth / 2), view.lastTouchY, false, view.mMainWebView.mScriptHelper.totalPages != 1, true);
						}
					}
					else{
						if(view.mMainWebView != null)
							view.mMainWebView.mScriptHelper.SetSelectionEnd(view.lastTouchX, view.lastTouchY, false, true, true);
					}
				}
			}
		}
		// Every event is consumed, so the handle's own onTouchEvent is not called.
		return true;
	}
}

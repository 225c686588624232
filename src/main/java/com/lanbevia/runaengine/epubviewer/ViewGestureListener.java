/*
 * Turns touch gestures on the EPUB view into reader actions. Taps can follow an in-book anchor,
 * hit a highlight, close selection UI, open the menu or turn the page by screen zone. Long presses
 * either start text selection or report the link or image under the finger, and horizontal flings
 * ask the main page's script helper to check for a page move. The listener reads and writes the
 * view's fields directly. mSelectionState acts as a one-shot guard: while it is 2 (or 3 for long
 * press), the next such gesture only resets it to 0. Page mode decides which web view gets a
 * touch, and in double-page mode with two web views the right half goes to the sub view with x
 * shifted left by half the width.
 */
package com.lanbevia.runaengine.epubviewer;

import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lanbevia.runaengine.epub.BDBePubHitTestResult;

final class ViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    private BDBePubView view;

    ViewGestureListener(BDBePubView view) {
        this.view = view;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        int hitPage;
        // State 2 swallows exactly one tap: it is reset to 0 and the tap does nothing else.
        if (this.view.mSelectionState == 2) {
            this.view.mSelectionState = 0;
            return false;
        } else if (this.view.mIsTtsPlaying) {
            if (this.view.mListener != null) {
                this.view.mListener.OnShowMenu();
                return true;
            }
            return true;
        } else {
            // This is filled only when a branch below calls GetHitTest. When selection is active
            // no hit test runs, so it reports no interactive object.
            BDBePubHitTestResult hitTestResult = new BDBePubHitTestResult();
            // Every mode except single page comes here, but only double-page mode is handled, so a
            // null helper or any other mode skips highlight and hit testing.
            if (this.view.mWebViewHelper == null || this.view.mWebViewHelper.pageMode != BDB_EPUB_PAGE_MODE.SINGLE_PAGE) {
                if (this.view.mWebViewHelper != null && this.view.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE) {
                    if (this.view.mMainWebView != null && this.view.mSubWebView != null) {
                        if (!BDBePubView.isSelectionActive(this.view) && !BDBePubView.isSelectionTouchMode(this.view)) {
                            // The right half belongs to the sub view. For example, with full width
                            // 1080 a tap at x=800 becomes 800-540=260 before the left padding is
                            // taken off.
                            if (motionEvent.getX() > this.view.mFullWidth / 2) {
                                // A tap on a highlight is consumed here, before any link hit test
                                // runs.
                                if (this.view.getHighlightResult((motionEvent.getX() - (this.view.mFullWidth / 2)) - this.view.mContentPadding.left, motionEvent.getY() - this.view.mContentPadding.top, this.view.mSubWebView, this.view.mSubWebView.mScriptHelper.spineIndex, this.view.mSubWebView.mScriptHelper.currentPage)) {
                                    return true;
                                }
                                this.view.mSubWebView.mScriptHelper.GetHitTest((motionEvent.getX() - (this.view.mFullWidth / 2)) - this.view.mContentPadding.left, motionEvent.getY() - this.view.mContentPadding.top, hitTestResult);
                            } else {
                                int scrollOffset = 0;
                                // For the highlight lookup on the left page, x is moved by the
                                // scroll plus half the view width when the spine item spans more
                                // than one page. With one page, x is used unchanged.
                                if (this.view.mMainWebView.mScriptHelper.totalPages > 1) {
                                    scrollOffset = this.view.mMainWebView.getScrollX() + (this.view.mViewWidth / 2);
                                }
                                if (this.view.getHighlightResult((motionEvent.getX() + scrollOffset) - this.view.mContentPadding.left, motionEvent.getY() - this.view.mContentPadding.top, this.view.mMainWebView, this.view.mMainWebView.mScriptHelper.spineIndex, this.view.mMainWebView.mScriptHelper.currentPage)) {
                                    return true;
                                }
                                this.view.mMainWebView.mScriptHelper.GetHitTest((motionEvent.getX() + (this.view.mFullWidth / 2)) - this.view.mContentPadding.left, motionEvent.getY() - this.view.mContentPadding.top, hitTestResult);
                            }
                        } else if (!BDBePubView.checkInsideArea(this.view, motionEvent.getX(), motionEvent.getY(), this.view.mSelectionDialog) && !BDBePubView.checkInsideArea(this.view, motionEvent.getX(), motionEvent.getY(), this.view.mShareDialog)) {
                        }
                    } else {
                        // With only one web view in double-page mode, the right half is treated as
                        // the following page. For example, currentPage 4 looks up highlights on
                        // page 5 when the right side is tapped.
                        if (motionEvent.getX() > this.view.mFullWidth / 2) {
                            hitPage = this.view.mMainWebView.mScriptHelper.currentPage + 1;
                        } else {
                            hitPage = this.view.mMainWebView.mScriptHelper.currentPage;
                        }
                        if (!BDBePubView.isSelectionActive(this.view) && !BDBePubView.isSelectionTouchMode(this.view)) {
                            if (this.view.getHighlightResult((motionEvent.getX() + this.view.mMainWebView.getScrollX()) - this.view.mContentPadding.left, motionEvent.getY() - this.view.mContentPadding.top, this.view.mMainWebView, this.view.mMainWebView.mScriptHelper.spineIndex, hitPage)) {
                                return true;
                            }
                            this.view.mMainWebView.mScriptHelper.GetHitTest(motionEvent.getX() - this.view.mContentPadding.left, motionEvent.getY() - this.view.mContentPadding.top, hitTestResult);
                        } else if (!BDBePubView.checkInsideArea(this.view, motionEvent.getX(), motionEvent.getY(), this.view.mSelectionDialog) && !BDBePubView.checkInsideArea(this.view, motionEvent.getX(), motionEvent.getY(), this.view.mShareDialog)) {
                        }
                    }
                }
            } else if (!BDBePubView.isSelectionActive(this.view) && !BDBePubView.isSelectionTouchMode(this.view)) {
                // The highlight lookup adds the web view's scroll on both axes so it works on
                // scrolled content, while the hit test below gets screen coordinates minus
                // padding.
                if (this.view.getHighlightResult((this.view.mMainWebView.getScrollX() + motionEvent.getX()) - this.view.mContentPadding.left, (this.view.mMainWebView.getScrollY() + motionEvent.getY()) - this.view.mContentPadding.top, this.view.mMainWebView, this.view.mMainWebView.mScriptHelper.spineIndex, this.view.mMainWebView.mScriptHelper.currentPage)) {
                    return true;
                }
                this.view.mMainWebView.mScriptHelper.GetHitTest(motionEvent.getX() - this.view.mContentPadding.left, motionEvent.getY() - this.view.mContentPadding.top, hitTestResult);
            } else if (!BDBePubView.checkInsideArea(this.view, motionEvent.getX(), motionEvent.getY(), this.view.mSelectionDialog) && !BDBePubView.checkInsideArea(this.view, motionEvent.getX(), motionEvent.getY(), this.view.mShareDialog)) {
            }
            // Only an "A" whose src has an empty part before '#' is followed, i.e. an anchor
            // within the same document. "#note3" splits to ["", "note3"], while a bare "#" splits
            // to an empty array and is skipped. Other interactive objects return false.
            if (hitTestResult.hasInteractiveObject()) {
                if (hitTestResult.getNodeName().equalsIgnoreCase("A")) {
                    String src = hitTestResult.getSrc();
                    if (!TextUtils.isEmpty(src) && src.indexOf("#") >= 0) {
                        String[] split = src.split("#");
                        if (split.length > 0 && TextUtils.isEmpty(split[0])) {
                            // Single-page mode, or double-page mode with one web view, ends at the
                            // main view's moveAnchor below. Double-page mode with both views uses
                            // the tapped side, and a null helper consumes the tap without moving.
                            if (this.view.mWebViewHelper == null || this.view.mWebViewHelper.pageMode != BDB_EPUB_PAGE_MODE.SINGLE_PAGE) {
                                if (this.view.mWebViewHelper == null || this.view.mWebViewHelper.pageMode != BDB_EPUB_PAGE_MODE.DOUBLE_PAGE) {
                                    return true;
                                }
                                if (this.view.mMainWebView != null && this.view.mSubWebView != null) {
                                    if (motionEvent.getX() > this.view.mFullWidth / 2) {
                                        this.view.mSubWebView.moveAnchor(src);
                                        return true;
                                    }
                                    this.view.mMainWebView.moveAnchor(src);
                                    return true;
                                }
                            }
                            this.view.mMainWebView.moveAnchor(src);
                            return true;
                        }
                    }
                }
                return false;
            } else if (this.view.mSelectImageFlag) {
                BDBePubView.resetBackgroundViews(this.view, false);
                return false;
            } else if (this.view.mDialogPending) {
                BDBePubView.hideSelectionMenus(this.view, false);
                return false;
            } else if (BDBePubView.isSelectionActive(this.view) || BDBePubView.isSelectionTouchMode(this.view)) {
                if (!BDBePubView.checkInsideArea(this.view, motionEvent.getX(), motionEvent.getY(), this.view.mSelectionDialog) && !BDBePubView.checkInsideArea(this.view, motionEvent.getX(), motionEvent.getY(), this.view.mShareDialog)) {
                    this.view.dismissDialogs(this.view.mSelectionWebView, true);
                    this.view.deleteSelectionHandle();
                    return false;
                }
                return false;
            } else if (this.view.mUseScrollMode) {
                if (this.view.mListener != null) {
                    this.view.mListener.OnShowMenu();
                    return true;
                }
                return true;
            } else {
                this.view.setBDBWebviewLayerType(0);
                // Portrait zones run across the width: the left 30% goes back, the right 30% goes
                // forward, and the middle 40% opens the menu. With width 1000, x<300 goes back,
                // x>700 goes forward and 300<x<700 shows the menu. x exactly 300 or 700 does
                // nothing but is still consumed.
                if (this.view.mTouchPortrait) {
                    int prevEdge = (int) (this.view.mFullWidth * 0.3d);
                    int nextEdge = this.view.mFullWidth - prevEdge;
                    int menuStart = (int) (this.view.mFullWidth * 0.3d);
                    int menuWidth = (int) (this.view.mFullWidth * 0.4d);
                    if (motionEvent.getX() < prevEdge && motionEvent.getX() > 0.0f) {
                        // Page turns need a listener and no TTS; otherwise the tap in the zone is
                        // swallowed.
                        if (!this.view.mUseScrollMode && this.view.mListener != null && !this.view.mIsTtsPlaying) {
                            // In side-key mode, taps in the 30-pixel strip at the left edge are
                            // ignored.
                            if (this.view.mSideKeyMode > 0) {
                                if (motionEvent.getX() > 30.0f) {
                                    this.view.mListener.OnPreviousPage(false);
                                    return true;
                                }
                                return true;
                            }
                            this.view.mListener.OnPreviousPage(false);
                            return true;
                        }
                        return true;
                    } else if (motionEvent.getX() > nextEdge && motionEvent.getX() < this.view.mFullWidth) {
                        if (!this.view.mUseScrollMode && this.view.mListener != null && !this.view.mIsTtsPlaying) {
                            if (this.view.mSideKeyMode > 0) {
                                // In side-key mode, taps in the 30-pixel strip at the right edge
                                // are likewise ignored.
                                if (motionEvent.getX() < this.view.mFullWidth - 30) {
                                    this.view.mListener.OnNextPage(false);
                                    return true;
                                }
                                return true;
                            }
                            this.view.mListener.OnNextPage(false);
                            return true;
                        }
                        return true;
                    } else {
                        if (motionEvent.getX() > menuStart && motionEvent.getX() < menuStart + menuWidth && this.view.mListener != null) {
                            this.view.mListener.OnShowMenu();
                            return true;
                        }
                        return true;
                    }
                }
                // The other orientation uses zones down the height instead: the top 30% goes back,
                // the bottom 30% goes forward, and the middle band opens the menu. With height
                // 800, y<240 goes back, y>560 goes forward and 240<y<560 shows the menu.
                int prevEdge = (int) (this.view.mFullHeight * 0.3d);
                int nextEdge = this.view.mFullHeight - prevEdge;
                int menuStart = (int) (this.view.mFullHeight * 0.3d);
                int menuHeight = (int) (this.view.mFullHeight * 0.4d);
                if (motionEvent.getY() < prevEdge && motionEvent.getY() > 0.0f) {
                    if (!this.view.mUseScrollMode && this.view.mListener != null && !this.view.mIsTtsPlaying) {
                        this.view.mListener.OnPreviousPage(false);
                        return true;
                    }
                    return true;
                } else if (motionEvent.getY() > nextEdge && motionEvent.getY() < this.view.mFullHeight) {
                    if (!this.view.mUseScrollMode && this.view.mListener != null && !this.view.mIsTtsPlaying) {
                        this.view.mListener.OnNextPage(false);
                        return true;
                    }
                    return true;
                } else {
                    if (motionEvent.getY() > menuStart && motionEvent.getY() < menuStart + menuHeight && this.view.mListener != null) {
                        // In side-key mode the middle band opens the menu only away from the
                        // centre line and the 30-pixel edge strips. With width 1000 that means
                        // 30<x<500 or 500<x<970; x of exactly 500 does nothing.
                        if (this.view.mSideKeyMode > 0) {
                            boolean inRightMenu = true;
                            boolean inLeftMenu = motionEvent.getX() < ((float) (this.view.mFullWidth / 2)) && motionEvent.getX() > 30.0f;
                            if (motionEvent.getX() <= this.view.mFullWidth / 2 || motionEvent.getX() >= this.view.mFullWidth - 30) {
                                inRightMenu = false;
                            }
                            if (inLeftMenu || inRightMenu) {
                                this.view.mListener.OnShowMenu();
                                return true;
                            }
                            return true;
                        }
                        this.view.mListener.OnShowMenu();
                        return true;
                    }
                    return true;
                }
            }
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final void onLongPress(MotionEvent motionEvent) {
        // State 2 or 3 swallows this long press and resets the state to 0.
        if (this.view.mSelectionState != 2 && this.view.mSelectionState != 3) {
            // Long presses act only with the long-tap menu enabled, pagination finished and TTS
            // stopped; otherwise they are ignored without changing state.
            if (this.view.mUseLongTapMenu && this.view.mPageCalcDone && !this.view.mIsTtsPlaying) {
                BDBePubGetHrefInfoResult hrefInfoResult = new BDBePubGetHrefInfoResult();
                // The link/image query uses the same per-mode routing as taps, with padding
                // subtracted. In double-page mode the left half adds half the full width to x.
                if (this.view.mWebViewHelper != null && this.view.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.SINGLE_PAGE) {
                    this.view.mMainWebView.mScriptHelper.GetHrefInfo(motionEvent.getX() - this.view.mContentPadding.left, motionEvent.getY() - this.view.mContentPadding.top, hrefInfoResult);
                } else if (this.view.mWebViewHelper != null && this.view.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE) {
                    if (this.view.mMainWebView != null && this.view.mSubWebView != null) {
                        if (motionEvent.getX() > this.view.mFullWidth / 2) {
                            this.view.mSubWebView.mScriptHelper.GetHrefInfo((motionEvent.getX() - (this.view.mFullWidth / 2)) - this.view.mContentPadding.left, motionEvent.getY() - this.view.mContentPadding.top, hrefInfoResult);
                        } else {
                            this.view.mMainWebView.mScriptHelper.GetHrefInfo((motionEvent.getX() + (this.view.mFullWidth / 2)) - this.view.mContentPadding.left, motionEvent.getY() - this.view.mContentPadding.top, hrefInfoResult);
                        }
                    } else {
                        this.view.mMainWebView.mScriptHelper.GetHrefInfo(motionEvent.getX() - this.view.mContentPadding.left, motionEvent.getY() - this.view.mContentPadding.top, hrefInfoResult);
                    }
                } else {
                    this.view.mMainWebView.mScriptHelper.GetHrefInfo(motionEvent.getX() - this.view.mContentPadding.left, motionEvent.getY() - this.view.mContentPadding.top, hrefInfoResult);
                }
                // An empty result means nothing clickable is under the finger, so text selection
                // starts. The state becomes 1, open dialogs close and the listener hears
                // onSelection(true).
                if (hrefInfoResult.InfoObject().equalsIgnoreCase("")) {
                    this.view.mSelectionState = 1;
                    this.view.dismissDialogs(this.view.mSelectionWebView, true);
                    if (this.view.mListener != null) {
                        this.view.mListener.onSelection(true);
                    }
                    if (this.view.mWebViewHelper != null && this.view.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.SINGLE_PAGE) {
                        if (this.view.mMainWebView != null) {
                            // The selection start gets raw touch coordinates, without the content
                            // padding taken off as in the queries above.
                            this.view.mMainWebView.mScriptHelper.SetSelectionStart(motionEvent.getX(), motionEvent.getY(), true);
                            return;
                        }
                        return;
                    } else if (this.view.mWebViewHelper == null || this.view.mWebViewHelper.pageMode != BDB_EPUB_PAGE_MODE.DOUBLE_PAGE) {
                        return;
                    } else {
                        if (this.view.mMainWebView != null && this.view.mSubWebView != null) {
                            if (motionEvent.getX() > this.view.mFullWidth / 2) {
                                if (this.view.mSubWebView != null) {
                                    this.view.mSubWebView.mScriptHelper.SetSelectionStart(motionEvent.getX() - (this.view.mFullWidth / 2), motionEvent.getY(), true);
                                    return;
                                }
                                return;
                            } else if (this.view.mMainWebView != null) {
                                // On the left page in double-page mode, x is moved by half the
                                // full width unless the spine item has exactly one page.
                                this.view.mMainWebView.mScriptHelper.SetSelectionStart(motionEvent.getX() + (this.view.mMainWebView.mScriptHelper.totalPages == 1 ? 0 : this.view.mFullWidth / 2), motionEvent.getY(), true);
                                return;
                            } else {
                                return;
                            }
                        } else if (this.view.mMainWebView != null) {
                            this.view.mMainWebView.mScriptHelper.SetSelectionStart(motionEvent.getX(), motionEvent.getY(), true);
                            return;
                        } else {
                            return;
                        }
                    }
                }
                // A non-empty result goes to OnSelectImage, but only when TTS is not playing.
                String InfoObject = hrefInfoResult.InfoObject();
                if (this.view.mListener != null && !this.view.mIsTtsPlaying) {
                    this.view.mListener.OnSelectImage(InfoObject);
                }
            }
        } else {
            this.view.mSelectionState = 0;
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final boolean onFling(MotionEvent motionEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        // State 2 or scroll mode makes every fling unhandled, and the state is reset to 0.
        if (this.view.mSelectionState == 2 || this.view.mUseScrollMode) {
            this.view.mSelectionState = 0;
            return false;
        }
        // With gesture brightness on, a mostly vertical fling that starts in the middle third is
        // left unhandled so it can change brightness.
        if (this.view.mUseGestureBrightness && BDBePubView.checkMiddleThird(this.view, motionEvent.getX()) && Math.abs(motionEvent.getX() - moveEvent.getX()) < Math.abs(motionEvent.getY() - moveEvent.getY())) {
            return false;
        }
        // A fling counts only with a horizontal speed of at least 50 and at least 50 pixels of
        // horizontal travel; a 40-pixel swipe is ignored.
        if (Math.abs(velocityX) < 50.0f || Math.abs(velocityX) == 0.0f || Math.abs(motionEvent.getX() - moveEvent.getX()) < 50.0f) {
            return false;
        }
        // Rightward flings (positive velocity) send direction 1 and leftward ones send 2, together
        // with the down-event position. The check runs only with a listener, no TTS and a main web
        // view that has a script helper.
        if (velocityX > 0.0f) {
            if (this.view.mListener != null && !this.view.mIsTtsPlaying && this.view.mMainWebView != null && this.view.mMainWebView.mScriptHelper != null) {
                this.view.mMainWebView.mScriptHelper.OnFlingMoveCheck(motionEvent.getX(), motionEvent.getY(), 1);
            }
        } else if (this.view.mListener != null && !this.view.mIsTtsPlaying && this.view.mMainWebView != null && this.view.mMainWebView.mScriptHelper != null) {
            this.view.mMainWebView.mScriptHelper.OnFlingMoveCheck(motionEvent.getX(), motionEvent.getY(), 2);
        }
        // Any fling that passes the checks above closes an active selection's dialogs and returns
        // true, even when no move check was sent.
        if (BDBePubView.isSelectionActive(this.view) || BDBePubView.isSelectionTouchMode(this.view)) {
            this.view.dismissDialogs(this.view.mSelectionWebView, true);
        }
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final boolean onDown(MotionEvent motionEvent) {
        // Claiming every down event lets the detector go on to report the taps, long presses and
        // flings handled above.
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final void onShowPress(MotionEvent motionEvent) {
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        // Scrolls are consumed in page mode and left unhandled in scroll mode.
        return !this.view.mUseScrollMode;
    }
}

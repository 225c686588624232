/*
 * Opens an EPUB off the UI thread and then restores the reading position on the UI thread.
 * onPreExecute tells the view that preparation has started. doInBackground builds the view's
 * controller and validates and parses the book. onPostExecute first loads any cached page sizes
 * into the web view helper, deciding whether pagination is already complete. It then points the
 * main web view's script helper at the last saved position and starts loading that spine item. All
 * of this works by writing straight into fields of the shared BDBePubView, so the view must have
 * its book path, DRM helper, sizes and web views set before the task runs.
 */
package com.lanbevia.runaengine.epubviewer;

import android.os.AsyncTask;

import com.lanbevia.runaengine.epub.BDBePubController;

import java.util.Set;

final class EpubOpenTask extends AsyncTask {
    private BDBePubView epubView;

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        // Sent before any background work; onPostExecute later checks mPrepareCallbackSent before
        // it reports a failure.
        this.epubView.sendOnPrepareCallback();
        super.onPreExecute();
    }

    public EpubOpenTask(BDBePubView epubView) {
        this.epubView = epubView;
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] params) {
        // Exactly one parameter is required; any other count reports failure without creating a
        // controller.
        if (params.length != 1) {
            return false;
        }
        this.epubView.mEpubController = new BDBePubController(this.epubView.mContext.getApplicationContext(), this.epubView.mBookPath, false, "template", "template_org", "template_bg", "template_org_bg", "runaengine", this.epubView.mDrmHelper);
        // The four steps run in order and stop at the first false, so a bad MIME type skips all
        // parsing. Only a book that passes every step gets its object version built and the device
        // flag set.
        if (this.epubView.mEpubController.CheckMimeType() && this.epubView.mEpubController.ParseBaseData() && this.epubView.mEpubController.FileOrdering() && this.epubView.mEpubController.ParseExtra()) {
            this.epubView.mEpubController.MakeObjVersion(this.epubView.mDrmHelper);
            this.epubView.mEpubController.setIsEbookDevice(this.epubView.mIsEbookDevice);
            return true;
        }
        return false;
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object obj) {
        // The result is always a Boolean from doInBackground, so the cast cannot fail.
        if (((Boolean) obj).booleanValue()) {
            if (this.epubView.mViewConfig != null) {
                // The cached spine info is looked up for the current TTS, view size and scroll
                // mode, so changing any of these can miss the cache.
                BDBePubSpineInfo spineInfo = this.epubView.mViewConfig.getSpineInfo(this.epubView.mUseTts, this.epubView.mViewWidth, this.epubView.mViewHeight, this.epubView.mUseScrollMode);
                if (spineInfo != null) {
                    if (this.epubView.mWebViewHelper != null) {
                        // The helper is cleared before sizes are added, so page counts from a
                        // previously opened book cannot mix in.
                        this.epubView.mWebViewHelper.reset();
                        // Pagination counts as done only when the cache has an entry for every
                        // spine item. For example, 12 cached entries for a 12-item spine use the
                        // cache as is, while 10 entries load those sizes and ask the listener to
                        // start a recalculation.
                        if (spineInfo.mPages.size() == this.epubView.mEpubController.Package.SpineData.GetItemCount()) {
                            this.epubView.mPageCalcDone = true;
                            for (Integer num : (Set<Integer>) spineInfo.mPages.keySet()) {
                                this.epubView.mWebViewHelper.addPageSize(num.intValue(), ((Integer) spineInfo.mPages.get(num)).intValue());
                            }
                            this.epubView.mTotalPages = this.epubView.mWebViewHelper.getTotalSize();
                            if (this.epubView.mListener != null) {
                                // The first argument is always 1 here, and the second is the total
                                // summed from the cached sizes.
                                this.epubView.mListener.OnPageCalcEnd(1, this.epubView.mWebViewHelper.getTotalSize());
                            }
                            BDBePubView.applyPageCalcDone(this.epubView, this.epubView.mPageCalcDone);
                        } else {
                            for (Integer num : (Set<Integer>) spineInfo.mPages.keySet()) {
                                this.epubView.mWebViewHelper.addPageSize(num.intValue(), ((Integer) spineInfo.mPages.get(num)).intValue());
                            }
                            this.epubView.mPageCalcDone = false;
                            if (this.epubView.mListener != null) {
                                this.epubView.mListener.OnPageCalcStart();
                            }
                        }
                    }
                } else if (this.epubView.mListener != null) {
                    this.epubView.mListener.OnPageCalcStart();
                }
            }
            // Restoring a position needs the main web view and its script helper; without them the
            // task stops after the page-size setup.
            if (this.epubView.mMainWebView == null || this.epubView.mMainWebView.mScriptHelper == null) {
                return;
            }
            // A saved position is used only when its spine index lies in [0, content file count).
            // Otherwise reading starts at spine 0 at percent 0.
            if (this.epubView.mLastPosition != null && this.epubView.mEpubController != null && this.epubView.mLastPosition.SpineIdx >= 0 && this.epubView.mLastPosition.SpineIdx < this.epubView.mEpubController.GetContentFileCount()) {
                // A CFI position is used only if its string is non-empty. An empty CFI falls
                // through to the percent case, because the XPath branch below excludes the CFI
                // type.
                if (this.epubView.mLastPosition.Type == BDB_EPUB_POS_TYPE.CFI && this.epubView.mLastPosition.LastReadPosition != null && !this.epubView.mLastPosition.LastReadPosition.equalsIgnoreCase("")) {
                    this.epubView.mMainWebView.ResetData(this.epubView.mLastPosition.SpineIdx, this.epubView.mDensity);
                    this.epubView.mMainWebView.mScriptHelper.cfi = this.epubView.mLastPosition.LastReadPosition;
                    this.epubView.mMainWebView.mScriptHelper.loadSeq = BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_CFI;
                } else if (this.epubView.mLastPosition.Type != BDB_EPUB_POS_TYPE.CFI && this.epubView.mLastPosition.lastReadPosiStringXPath != null && !this.epubView.mLastPosition.lastReadPosiStringXPath.equalsIgnoreCase("")) {
                    this.epubView.mMainWebView.ResetData(this.epubView.mLastPosition.SpineIdx, this.epubView.mDensity);
                    this.epubView.mMainWebView.mScriptHelper.cfi = this.epubView.mLastPosition.lastReadPosiStringXPath;
                    // For XPath positions the saved Offset travels in spineCount alongside the
                    // XPath string stored in cfi.
                    this.epubView.mMainWebView.mScriptHelper.spineCount = this.epubView.mLastPosition.Offset;
                    this.epubView.mMainWebView.mScriptHelper.loadSeq = BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_XPATH;
                } else {
                    this.epubView.mMainWebView.ResetData(this.epubView.mLastPosition.SpineIdx, this.epubView.mDensity);
                    this.epubView.mMainWebView.mScriptHelper.cfi = "";
                    this.epubView.mMainWebView.mScriptHelper.percent = 0.0f;
                    this.epubView.mMainWebView.mScriptHelper.loadSeq = BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_PERCENT;
                }
                this.epubView.loadSpineAsync(this.epubView.mMainWebView, this.epubView.mLastPosition.SpineIdx, false);
            } else {
                this.epubView.mMainWebView.mScriptHelper.ResetData(0, this.epubView.mDensity);
                this.epubView.mMainWebView.mScriptHelper.cfi = "";
                this.epubView.mMainWebView.mScriptHelper.percent = 0.0f;
                this.epubView.mMainWebView.mScriptHelper.loadSeq = BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_PERCENT;
                this.epubView.loadSpineAsync(this.epubView.mMainWebView, 0, false);
            }
        } else if (this.epubView.mListener != null && this.epubView.mPrepareCallbackSent) {
            BDBePubView.hideLoading(this.epubView, false);
            this.epubView.mListener.OnReadyContent(false, "");
        }
        super.onPostExecute(obj);
    }
}

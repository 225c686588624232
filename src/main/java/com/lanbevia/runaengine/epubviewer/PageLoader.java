/*
 * Builds and loads the HTML for one spine item into a web view. The constructor resets the web
 * view to the item index and position at once, even before run is scheduled. run generates the
 * page HTML at the right width and hands it to the web view's script helper, using the item's
 * folder as the base path. When no HTML is produced, the listener gets a file error instead.
 */
package com.lanbevia.runaengine.epubviewer;

import android.text.TextUtils;

final class PageLoader implements Runnable {
    private BDBePubView epubView;
    private BDBWebView webView;
    private int pageIndex;
    private boolean keepPosition;
    private boolean singleSided;
    private float position;

    public PageLoader(BDBePubView epubView, BDBWebView webView, int pageIndex, boolean keepPosition, float position, boolean singleSided) {
        this.epubView = epubView;
        this.webView = webView;
        this.pageIndex = pageIndex;
        this.keepPosition = keepPosition;
        // The reset happens at construction, not in run, so the web view holds the new index and
        // position even if run returns early.
        webView.ResetData(pageIndex, position);
        this.position = position;
        this.singleSided = singleSided;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Index -1 means there is no item to load. Any missing piece ends run silently, with no
        // error callback.
        if (this.epubView == null || this.webView == null || this.epubView.mEpubController == null || this.epubView.mEpubController.getBDBePubEntry() == null || this.pageIndex == -1 || this.webView.mScriptHelper == null) {
            return;
        }
        int pageWidth = this.epubView.mViewWidth;
        // In double-page mode each page gets half the view width (e.g. 1200 becomes 600) unless
        // the item is shown single-sided.
        if (this.epubView.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE && !this.singleSided) {
            pageWidth /= 2;
        }
        String fileName = this.epubView.mEpubController.getFilename(this.pageIndex) + ".html";
        String pageHtml = this.epubView.mEpubController.MakePage(this.epubView.mContext, this.pageIndex, this.epubView.mViewConfig, this.position, pageWidth, this.epubView.mViewHeight, this.epubView.mUseTts, this.keepPosition, false, this.singleSided);
        // The base path keeps the folder with its trailing slash. E.g.
        // "OEBPS/text/ch1.html" gives "OEBPS/text/"; with no slash it is "".
        String basePath = fileName.substring(0, fileName.lastIndexOf('/') + 1);
        // Empty or null HTML is treated as a file error; the OPF base path is set before loading
        // so relative resources can be resolved.
        if (!TextUtils.isEmpty(pageHtml)) {
            this.webView.setOPFBasePath(this.epubView.mEpubController.Package.getOPFpath());
            this.webView.mScriptHelper.LoadUrlData(basePath, pageHtml, this.epubView.mViewConfig.getFontsize());
        } else if (this.epubView.mListener != null) {
            this.epubView.mListener.OnFileError();
        }
    }
}

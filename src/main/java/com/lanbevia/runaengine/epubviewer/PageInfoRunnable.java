/*
 * Requests the current page info, passing false, only when both the script helper and the parent's
 * web view helper exist.
 */
package com.lanbevia.runaengine.epubviewer;

final class PageInfoRunnable
  implements Runnable
{
  private BDBWebView webView;

  PageInfoRunnable(BDBWebView v)
  {
    this.webView = v;
  }

  public final void run()
  {
    if ((this.webView.mScriptHelper != null) && (this.webView.mParentView.mWebViewHelper != null))
      this.webView.mScriptHelper.getCurrentPageInfo(false);
  }
}

/*
 * Initializes the script helper with the web view's content size and the parent's double-page flag
 * and density. This is skipped when no script helper exists.
 */
package com.lanbevia.runaengine.epubviewer;

final class ScriptInitRunnable
  implements Runnable
{
  private BDBWebView webView;

  ScriptInitRunnable(BDBWebView v)
  {
    this.webView = v;
  }

  public final void run() {
    if (this.webView.mScriptHelper != null)
      this.webView.mScriptHelper.Init(this.webView.mContentWidth, this.webView.mContentHeight, this.webView.mParentView.mUseDoublePage, this.webView.mParentView.mDensity);
  }
}

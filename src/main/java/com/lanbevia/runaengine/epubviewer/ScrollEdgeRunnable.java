/*
 * Turns a scroll to an edge into a page change: scrollY 0 means the previous page, and any other
 * position means the next page.
 */
package com.lanbevia.runaengine.epubviewer;

final class ScrollEdgeRunnable
  implements Runnable
{
  private BDBWebView webView;

  ScrollEdgeRunnable(BDBWebView v)
  {
    this.webView = v;
  }

  public final void run()
  {
    if (this.webView.getScrollY() == 0) {
      this.webView.mListener.onPreviousPageOnScroll();
    } else
      this.webView.mListener.onNextPageOnScroll();
  }
}

/*
 * Calls postInvalidate on the given web view; the epub view argument is not stored.
 */
package com.lanbevia.runaengine.epubviewer;

final class PostInvalidateRunnable implements Runnable
{
  private BDBWebView webView;

  PostInvalidateRunnable(BDBePubView view, BDBWebView v)
  {
    this.webView = v;
  }

  public final void run()
  {
    this.webView.postInvalidate();
  }
}

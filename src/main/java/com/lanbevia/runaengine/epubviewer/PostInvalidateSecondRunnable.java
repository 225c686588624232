/*
 * Like PostInvalidateRunnable, requests a redraw of the given web view and does not store the epub
 * view argument.
 */
package com.lanbevia.runaengine.epubviewer;

final class PostInvalidateSecondRunnable
  implements Runnable
{
  private BDBWebView webView;

  PostInvalidateSecondRunnable(BDBePubView view, BDBWebView v)
  {
    this.webView = v;
  }

  public final void run()
  {
    this.webView.postInvalidate();
  }
}

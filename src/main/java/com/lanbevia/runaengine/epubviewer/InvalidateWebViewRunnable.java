/*
 * Runnable that calls invalidateWebView on the given epub view each time it runs.
 */
package com.lanbevia.runaengine.epubviewer;

final class InvalidateWebViewRunnable implements Runnable
{
  private BDBePubView view;

  InvalidateWebViewRunnable(BDBePubView view)
  {
    this.view = view;
  }

  public final void run()
  {
    this.view.invalidateWebView();
  }
}

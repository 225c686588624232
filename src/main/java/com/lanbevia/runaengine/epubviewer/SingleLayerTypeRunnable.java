/*
 * Sets a layer type on one web view, only when it differs from the current one; the epub view
 * argument is not stored.
 */
package com.lanbevia.runaengine.epubviewer;

final class SingleLayerTypeRunnable implements Runnable
{
  private int layerType;
  private BDBWebView webView;

  SingleLayerTypeRunnable(BDBePubView view, BDBWebView v, int type)
  {
    this.webView = v;
    this.layerType = type;
  }

  public final void run()
  {
    if (this.webView.getLayerType() != this.layerType)
      this.webView.setLayerType(this.layerType, null);
  }
}

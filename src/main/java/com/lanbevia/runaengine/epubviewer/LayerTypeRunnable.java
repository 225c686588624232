/*
 * Applies the requested layer type to both the main and sub web views. A view is skipped when it
 * is null or already uses that type, so setLayerType is called only when something changes.
 */
package com.lanbevia.runaengine.epubviewer;

final class LayerTypeRunnable implements Runnable
{
  private int layerType;
 private  BDBePubView view;

  LayerTypeRunnable(BDBePubView view, int type)
  {
    this.view = view;
    this.layerType = type;
  }

  public final void run()
  {
    if ((this.view.mMainWebView != null) && (this.view.mMainWebView.getLayerType() != this.layerType)) {
      this.view.mMainWebView.setLayerType(this.layerType, null);
    }
    if ((this.view.mSubWebView != null) && (this.view.mSubWebView.getLayerType() != this.layerType))
      this.view.mSubWebView.setLayerType(this.layerType, null);
  }
}

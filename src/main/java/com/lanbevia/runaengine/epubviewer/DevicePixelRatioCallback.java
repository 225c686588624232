/*
 * Receives the script result for window.devicePixelRatio and stores it as the view's density. It
 * then loads the current document and releases the init web view.
 */
package com.lanbevia.runaengine.epubviewer;

import android.webkit.ValueCallback;

/**
 * SDK 19 이상에서 Device pixel ratio 값 읽기
 */
final class DevicePixelRatioCallback implements ValueCallback {
  private DevicePixelRatioRunnable runnable;

  DevicePixelRatioCallback(DevicePixelRatioRunnable runnable) {
    this.runnable = runnable;
  }

  public void onReceiveValue(Object value) {
    // Float.parseFloat throws if the result is not numeric text.
    String ratio = (String)value;
    runnable.view.mDensity = Float.parseFloat(ratio);
    runnable.view.loadCurrentDocument();
    runnable.view.initWebView = null;
  }
}

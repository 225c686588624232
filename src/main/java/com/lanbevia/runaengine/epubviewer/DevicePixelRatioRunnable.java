/*
 * Reads the device pixel ratio from the init web view before the document loads. KitKat and later
 * evaluate script and continue in DevicePixelRatioCallback; older versions continue here at once.
 */
package com.lanbevia.runaengine.epubviewer;

import android.os.Build;

/**
 * Device pixel ratio 값 읽기
 */
final class DevicePixelRatioRunnable implements Runnable {
  final BDBePubView view;

  DevicePixelRatioRunnable(BDBePubView view) {
    this.view = view;
  }

  public void run() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      view.initWebView.evaluateJavascript("javascript:window.devicePixelRatio;", new DevicePixelRatioCallback(this));
      return;
    }

    // loadUrl returns no value, so on this path mDensity keeps whatever it held before.
    view.initWebView.loadUrl("javascript::window.devicePixelRatio");
    view.loadCurrentDocument();
    view.initWebView = null;
  }
}

package com.lanbevia.runaengine.epubviewer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A link in the page that points at a download is handed to another app to open; the reader
 * itself downloads nothing.
 */
final class WebViewDownloadListener implements DownloadListener {
	private final BDBWebView webView;

	WebViewDownloadListener(BDBWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			webView.mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}

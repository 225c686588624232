/*
 * Chrome callbacks for the reader's BDBWebView, mainly to move a page's custom view, such as
 * full-screen video, into a black container over the activity's decor view and back.
 * onShowCustomView saves the requested orientation, attaches the container, enters full screen and
 * records the view and callback on the web view. onHideCustomView reverses those steps. Both are
 * skipped on ebook devices. Console messages are marked handled, and the media player callbacks
 * and several page callbacks do nothing.
 */
package com.lanbevia.runaengine.epubviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

final class WebViewChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
															   MediaPlayer.OnPreparedListener

{
	/**
	 * Shared state lives on this web view: mCustomView, mFullscreenContainer, mCustomViewCallback
	 * and mOriginalOrientation are written here and read back on hide.
	 */
	private BDBWebView webView;
	
	private WebViewChromeClient(BDBWebView bdbWebView) {
		this.webView = bdbWebView;
	}
	
	/**
	 * The byte argument is ignored; it only forwards to the private constructor.
	 */
	WebViewChromeClient(BDBWebView bdbWebView, byte marker) {
		this(bdbWebView);
	}
	
	public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
		// Ebook devices never show custom views, and returning here also skips the superclass
		// handler.
		if( this.webView.mParentView.isEbookDevice() == true ) {
			return;
		}	

		// Below API 14, nothing is set up here; only the superclass handler runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			
			if( this.webView.mCustomView != null ) {
				// A custom view is already showing, so the new one is refused by reporting it
				// hidden at once.
				customViewCallback.onCustomViewHidden();
				return;
			}
			else {
				// Saved so that onHideCustomView can restore the orientation the activity had
				// requested before full screen.
				this.webView.mOriginalOrientation = ((Activity) this.webView.mContext).getRequestedOrientation();
				FrameLayout decor = (FrameLayout)((Activity) this.webView.mContext).getWindow().getDecorView();
				this.webView.mFullscreenContainer = new FullscreenContainer(this.webView.mContext);
				this.webView.mFullscreenContainer.addView(view, BDBWebView.COVER_SCREEN_PARAMS);
				// Adding the container to the decor view places it above all activity content,
				// including the reader.
				decor.addView(this.webView.mFullscreenContainer, BDBWebView.COVER_SCREEN_PARAMS);
				this.webView.mCustomView = view;
				this.webView.setFullscreen(true);
				// Kept so onHideCustomView can tell WebView that the custom view is gone.
				this.webView.mCustomViewCallback = customViewCallback;
			}

		}

		super.onShowCustomView( view, customViewCallback);
	}
	
    /**
     * The orientation argument is ignored; handling goes through the two-argument version, which
     * checks ebook devices again.
     */
    public final void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
    	if( this.webView.mParentView.isEbookDevice() == true ) {
    		return;
    	}
        
        this.onShowCustomView( view, callback);
    }
    
	public final void onHideCustomView() {
		// Returns early when nothing is showing, so a second hide call is harmless.
		if( this.webView.mCustomView == null ) {
			return;
		}

		// The steps reverse onShowCustomView: leave full screen, detach the container, clear the
		// references, notify the saved callback, and restore the orientation.
		this.webView.setFullscreen( false);
		FrameLayout decor = (FrameLayout)((Activity) this.webView.mContext).getWindow().getDecorView();
		decor.removeView( this.webView.mFullscreenContainer);
		this.webView.mFullscreenContainer = null;
		this.webView.mCustomView = null;
        this.webView.mCustomViewCallback.onCustomViewHidden();
		
		((Activity) this.webView.mContext).setRequestedOrientation(this.webView.mOriginalOrientation);
		
	}

	/**
	 * Returning true marks each console message as handled, so the default handling is skipped.
	 */
	public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		return true;
	}

	public final Bitmap getDefaultVideoPoster() {
		return super.getDefaultVideoPoster();
	}

	public final void onCompletion( MediaPlayer amediaPlayer) {
		
	}

	/**
	 * Returning false reports the error as unhandled, so MediaPlayer then calls onCompletion,
	 * which does nothing here.
	 */
	public final boolean onError( MediaPlayer amediaPlayer, int what, int extra) {
		return false;
	}
	
	public final void onPrepared(MediaPlayer amediaPlayer) {
		
	}
	
	public final void onProgressChanged( WebView view, int newProgress) {
		super.onProgressChanged( view, newProgress);
	}
	public final void onCloseWindow(WebView view) {
		
	}
	public final void onReceivedTitle(WebView view, String title) {
		
	}
	
	public final void onRequestFocus( WebView view) {
		
	}
	
}

/*
 * Navigation callbacks for the reader's BDBWebView. Page start clears the loaded and finished
 * flags. Page finish sets the finished flag, initialises any page other than about:blank and
 * redraws the parent view. A load error reloads the current spine item. shouldOverrideUrlLoading
 * claims every link: book anchors, images, mail, other schemes and web links each get their own
 * handling. Left and right D-pad keys are kept from the page only when history allows moving that
 * way.
 */
package com.lanbevia.runaengine.epubviewer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

final class WebViewNavigationClient extends WebViewClient {
	private BDBWebView webView;
	
	private WebViewNavigationClient(BDBWebView bdbWebView) {
		this.webView = bdbWebView;
	}
	
	WebViewNavigationClient(BDBWebView bdbWebView, byte marker) {
		this(bdbWebView);
	}
	
	public final void doUpdateVisitedHistory( WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory( view, url, isReload);
	}
	
	public final void onLoadResource( WebView view, String url) {
		super.onLoadResource( view, url);
	}
	
	public final void onPageFinished( WebView view, String url) {
		super.onPageFinished( view, url);
		// mPageFinished becomes true only here, after onPageStarted has cleared it.
		this.webView.mPageFinished = true;
		
		if( !url.equalsIgnoreCase("about:blank") ) {
        	this.webView.InitPage();
		}
		
		this.webView.mParentView.invalidate();
	}
	
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted( view, url, favicon);
		// These flags are reset on every new load, so a finished state never carries over from the
		// previous page.
		this.webView.bLoaded = false;
		this.webView.mPageFinished = false;
	}
	
	public final void onReceivedError( WebView view, int errorCode, String description, String failingUrl) {
        // This uses the callback's view rather than the stored field, so a view that is not a
        // BDBWebView would throw ClassCastException.
        BDBWebView webView = (BDBWebView)view;
        
        // The error code and URL are not examined, so every reported error reloads the spine item
        // at the script helper's spineIndex.
        webView.mParentView.loadSpineAsync(webView, webView.mScriptHelper.spineIndex, false );
	}

	public final void onScaleChanged( WebView view, float oldScale, float newScale) {
		
	}
	
	/**
	 * Returning true keeps a key from the page so the host can handle it. Left is kept only when
	 * back history exists, right only when forward history exists, and every other key goes to the
	 * page.
	 */
	public final boolean shouldOverrideKeyEvent( WebView view, KeyEvent keyEvent) {
		int keyCode = keyEvent.getKeyCode();
		
		if( keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if( view.canGoBack() ) {
				return true;
			}
		}
		
		if( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if( view.canGoForward() ) {
				return true;
			}
		}

		return false;
	}
	
	public final WebResourceResponse shouldInterceptRequest( WebView view, String url) {
		return super.shouldInterceptRequest( view, url);
	}
	
	public final boolean shouldOverrideUrlLoading( WebView view, String url) {
		// While text-to-speech plays, each link is swallowed and nothing loads.
		if( this.webView.mParentView.mIsTtsPlaying ) {
			return true;
		}
		
		// URLs that are not http or https are handled in this block: known schemes are acted on or
		// dropped, and anything else is loaded with loadUrl.
		if( !( url.startsWith("http://") || url.startsWith("https://") ) ) {

			if (url.startsWith("file://")) {
				this.webView.moveAnchor( url);
				return true;
			}
			else if( url.startsWith("sms:") ) {
				// sms: and tel: links are consumed without any action.
				return true;
			}
			else if( url.startsWith("tel:") ) {
				return true;
			}
			else if( url.startsWith("mailto:") ) {
				String str[] = url.split(":", 2);
				
				// If no app can send mail, the exception is ignored and the link is still
				// consumed.
				try {
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ URLDecoder.decode(str[1]) } );
					this.webView.mContext.startActivity(emailIntent);
				}
				catch( ActivityNotFoundException ex ) {
				}
				
				return true;
			}
			else if( url.startsWith("runaimg:") ) {
				// Only the query part of the runaimg URL reaches the parent view's
				// notifySelectImage.
				Uri u = Uri.parse(url);
				if( this.webView.mParentView != null ) {
					this.webView.mParentView.notifySelectImage( u.getQuery() );
				}
				return true;
			}

			// Any other scheme, for example a data: URL, is loaded directly in this view.
			view.loadUrl( url);
			return true;
		}
		
		if( url.contains("mailto:") ) {
			
			String str[] = url.split("mailto:");
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ str[1].replace("/", "") } );
			try { this.webView.mContext.startActivity(emailIntent); } catch( ActivityNotFoundException ex ) { }
			return true;
		}
		
		// With touch selection on, web links go to the host listener when one is set. Otherwise,
		// and also when touch selection is off or there is no parent view, a VIEW intent opens the
		// link outside the reader.
		if( this.webView.mParentView != null ) {
			if( this.webView.mParentView.mUseTouchSelection ) {
				if( this.webView.mListener != null ) {
		        	this.webView.mListener.OnStartBrowseWithLink( url);
		        }
				else {
					Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(url) );
					this.webView.mContext.startActivity(viewIntent);
				}
			}
			else {
				Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(url) );
				this.webView.mContext.startActivity(viewIntent);
			}
		}
		else {
			Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(url) );
			this.webView.mContext.startActivity(viewIntent);
		}
		
		// Returning true stops the WebView from following the link by itself; the only load this
		// method starts is the explicit loadUrl above.
		return true;
	}
	
}

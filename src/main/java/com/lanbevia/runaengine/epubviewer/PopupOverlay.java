/*
 * A base frame for the reader's pop-up dialogs. It holds the epub view and web view given by
 * setWebView, the host listener and context, and a visible flag that show and dismiss toggle. It
 * consumes touches on itself, wires a closeButton child, when one exists, to close the dialogs,
 * and can hide the keyboard for the web view's window.
 */
package com.lanbevia.runaengine.epubviewer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.lanbevia.runaengine.common.BDBUtil;

class PopupOverlay extends FrameLayout implements View.OnTouchListener{
	/**
	 * Set by show and cleared by dismiss; isVisible returns it.
	 */
	private boolean visible = false;
	protected BDBePubView mEpubView = null;
	protected BDBWebView mWebView = null;
	
	// Listeners, etc.
	IBDBePubViewListener listener = null;
	protected Context mBrowserActivity;

	/**
	 * One instance per overlay, attached to the close button by addCancel.
	 */
	private final View.OnClickListener closeListener   = new CloseButtonListener(this);
	
	PopupOverlay(Context context, IBDBePubViewListener l ) 
	{
		super( context);
		mBrowserActivity = context;
		listener = l;
		
		setOnTouchListener( this);
	}
	
	protected void addCancel()
	{
		// Call this after the layout containing closeButton is in this frame; otherwise
		// findViewById returns null and no listener is attached.
		View cancel = findViewById( BDBUtil.getResourceId(mBrowserActivity, "closeButton"));
		if( cancel != null ) {
			cancel.setOnClickListener(closeListener);
		}
	}
	protected void dismiss()
	{
		visible = false;
	}
	
	/**
	 * Returning true consumes each touch on the overlay, so it does not pass to views behind it.
	 */
	public boolean onTouch( View v, MotionEvent event) {
		return true;
	}
	
	protected void hideSoftInput()
	{
		InputMethodManager inputManager = (InputMethodManager) mBrowserActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the web view's window token, so nothing happens before
		// setWebView supplies a view.
		if( mWebView != null ) {
			inputManager.hideSoftInputFromWindow( mWebView.getWindowToken(), 0);
		}
	}
	
	protected boolean isVisible()
	{
		return visible;
	}
	
	protected void setWebView( BDBePubView epubView, BDBWebView webView)
	{
		mEpubView = epubView;
		mWebView = webView;
	}
	
	protected void show()
	{
		visible = true;
	}

}

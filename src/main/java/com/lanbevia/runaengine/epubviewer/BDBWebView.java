/*
 * Shows one spine item of an EPUB in a WebView and paints annotation overlays on top of the
 * rendered page. Init sets up the WebSettings, installs the navigation and chrome clients, and
 * exposes a BDBePubScriptHelper to page scripts as "android". onDraw reads the highlight,
 * selection and note tables held by the parent's BDBWebViewHelper and draws the rects that belong
 * to the current spine and page. In scroll mode, scroll callbacks derive the current page from the
 * scroll offset and post debounced runnables on mHandler. moveAnchor turns link targets into
 * anchor or page navigation through the listener.
 */
package com.lanbevia.runaengine.epubviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Registers itself as its own OnTouchListener in init, so onTouch sees each event before WebView's
 * own touch handling and can consume it by returning true.
 */
class BDBWebView extends WebView implements View.OnTouchListener {
	private static final String ANDROID_JS_BRIDGE_NAME = "android";
	private static final String TAG = "BUILDBOOK";
	private static final boolean D = false;
	private static final String CLASS = "BDBWebView";
	
	/**
	 * Page size in view pixels: used as the page height in scroll mode, passed to the script's
	 * Init, and used by ReCalHeight.
	 */
	int mContentWidth = 0;
	int mContentHeight = 0;
	/**
	 * Read and written only through setNeedToMove/getNeedToMove; ResetData sets it back to true.
	 */
	private boolean bFirstPage = true;
	
	Context mContext;
	BDBePubView		mParentView;
	BDBePubScriptHelper mScriptHelper = null;
	private WebViewChromeClient mWebChromeClient = null;
	private WebViewNavigationClient mWebClient = null;
	private BDBePubViewConfig mConfig = null;
	IBDBePubViewListener mListener = null;
	boolean bLoaded = false;
	boolean mPageFinished = false;
	float mDPI = 0f;
	private Handler mHandler = new Handler();
	
	/*
	* for highlight color
	*/
	String highlightColor = "#800080"; // purple
	String underLineColor = "#C92925";
	private Paint paint = new Paint();
	
	/**
	 * Scratch fields reused by onDraw's highlight pass and overwritten on every frame.
	 */
	BDBePubAnnotationItem item;
	boolean result = false;
	public String OPFBasePath;
	
	/*
	*   current page in scroll mode
	*/
	int current = 0;
	
	/*
	*  for custom view
	*/
	static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
	new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	View mCustomView;
	FrameLayout mFullscreenContainer;
	WebChromeClient.CustomViewCallback mCustomViewCallback;
	int mOriginalOrientation;

	/**
	 * Each runnable is created once so removeCallbacks can cancel a pending post before it is
	 * reposted, giving one run per burst of events.
	 */
	private Runnable pageInfoRunnable = new PageInfoRunnable(this);
	
	private Runnable overScrollRunnable = new ScrollEdgeRunnable(this);

	public BDBWebView(Context context, AttributeSet attrs, int defStyle, 
			BDBePubView parent, BDBePubViewConfig conf, BDBWebViewHelper helper, 
			IBDBePubViewListener listener, int cWidth, int cHeight, boolean useIndexInit, boolean firstOrLast) {
		super(context, attrs, defStyle);
		
		init(context, parent, conf, helper, listener, cWidth, cHeight, useIndexInit, firstOrLast);
	}
	public Activity getActivityContext(){
		// Throws ClassCastException when the view was built with a context that is not an
		// Activity.
		return (Activity) mContext;
	}
	
	private void init(Context context, BDBePubView parentView, BDBePubViewConfig conf, 
			          BDBWebViewHelper helper, IBDBePubViewListener listener, 
			          int cWidth, int cHeight, boolean useIndexInit, boolean firstOrLast) {
		mContext = context;		
		mContentWidth = cWidth;
		mContentHeight = cHeight;
		mParentView = parentView;
		mWebChromeClient = new WebViewChromeClient(this, (byte) 0);
		mWebClient = new WebViewNavigationClient(this, (byte) 0);
		
		setWebChromeClient(mWebChromeClient);
		setWebViewClient(mWebClient);
		
		mListener = listener;
		WebSettings settings = getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setAllowFileAccess(true);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSupportMultipleWindows(false);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settings.setUseWideViewPort(true);
		}
		else {
			settings.setUseWideViewPort(false);
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setMediaPlaybackRequiresUserGesture(false);
		}

		setLayerType(View.LAYER_TYPE_NONE, null);
		
		setFocusable(false);
		setClickable(true);
		setOnLongClickListener(new DisableLongClickListener(this));
		setLongClickable(false);
	    setHorizontalScrollBarEnabled(false);
	    setVerticalScrollBarEnabled(false);
	    setScrollContainer(false);
	    setOnTouchListener(this);
		
	    mConfig = conf;
	    
		// Page scripts reach this helper as window.android; it also holds the spineIndex,
		// currentPage, totalPages and scale that onDraw and the scroll code read.
		mScriptHelper = new BDBePubScriptHelper(parentView, this, helper, listener, useIndexInit, firstOrLast);
		addJavascriptInterface(mScriptHelper, ANDROID_JS_BRIDGE_NAME);

		setDownloadListener(new WebViewDownloadListener(this));
	}
	public BDBWebView(Context context, AttributeSet attrs,
			BDBePubView parent, BDBePubViewConfig conf, BDBWebViewHelper helper, 
			IBDBePubViewListener listener, int cWidth, int cHeight, boolean useIndexInit, boolean firstOrLast) {
		this(context, attrs, 0, parent, conf, helper, listener, cWidth, cHeight, useIndexInit, firstOrLast);
	}
	
	public BDBWebView(Context context, BDBePubView parent, BDBePubViewConfig conf, BDBWebViewHelper helper, 
			IBDBePubViewListener listener, int cWidth, int cHeight, boolean useIndexInit, boolean firstOrLast) {
		this(context, null, parent, conf, helper, listener, cWidth, cHeight, useIndexInit, firstOrLast);
	}

	
	/**
	 * Releases the script bridge before destroying the WebView; afterwards mScriptHelper is null
	 * and the view must not be reused.
	 */
	public void dismis()
	{
		if (mScriptHelper != null) {
			mScriptHelper.dismiss();
			mScriptHelper = null;
		}
		
		mWebClient = null;
		mWebChromeClient = null;
		
		this.clearHistory();
		this.removeAllViews();
		this.destroy();
	}
	
	/**
	 * Before Ice Cream Sandwich the script init is posted to run 200 ms later; on newer releases
	 * Init runs at once with the content size, double-page flag and density.
	 */
	void InitPage() {
		if (mHandler == null)
			return;
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mHandler.postDelayed(new ScriptInitRunnable(this), 200);
		} else {
			if (mScriptHelper != null) {
				mScriptHelper.Init(mContentWidth, mContentHeight, mParentView.mUseDoublePage, mParentView.mDensity);
			}
		}
	}
	
	/**
	 * Relies on mScriptHelper being present; the spine index set here decides which annotations
	 * onDraw paints.
	 */
	void ResetData(int index, float dpi) {
		bLoaded = false;
		setNeedToMove(true);
		mScriptHelper.spineIndex = index;
		clearHistory();
		mDPI = dpi;	
		mPageFinished = false;
	}
	
	public void setNeedToMove(boolean bNeed) {
		bFirstPage = bNeed;
	}
	public boolean getNeedToMove() {
		return bFirstPage;
	}
	
	/**
	 * Shortens the view by the leftover height only when there is more than one page and 0 <
	 * aLeftHeight < mContentHeight / 2. With mContentHeight 1000, a leftover of 300 gives height
	 * 700, while 600 leaves the height unchanged. The layout params must be
	 * RelativeLayout.LayoutParams.
	 */
	public void ReCalHeight(int aLeftHeight) {
		if (mScriptHelper != null && mScriptHelper.totalPages > 1) {
			if (mContentHeight / 2 <= aLeftHeight)
				return;
			
			if (aLeftHeight <= 0)
				return;
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)getLayoutParams();
			lp.height = mContentHeight - aLeftHeight;
			setLayoutParams(lp);
		}
	}
	
	public void setContentWidthHeight(int aWidth, int aHeight) {
		mContentWidth = aWidth;
		mContentHeight = aHeight;
	}
	
	/**
	 * Paints three overlay passes in order, highlights, then selections, then notes, each in its
	 * own try, so an exception ends only the pass it occurs in.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		// Holds the table's lock while iterating its key set, so writers that synchronize on the
		// same table cannot change it mid-loop.
		synchronized (mParentView.mWebViewHelper.highlightItems) {
			try {
				Iterator iterator = mParentView.mWebViewHelper.highlightItems.keySet().iterator();
				while(iterator.hasNext()){
					  item = mParentView.mWebViewHelper.highlightItems.get(iterator.next());
					  // A non-numeric SpineId throws NumberFormatException, which the catch below
					  // turns into the end of the whole highlight pass.
					  if(mScriptHelper.spineIndex == Integer.parseInt(item.SpineId))
					  {


						  if(item.Color.equalsIgnoreCase("UNDERLINE")){
							  paint.setColor(Color.parseColor(underLineColor));
						  }
						  else {
							  if (mParentView.isEbookDevice()){
								  paint.setColor(Color.parseColor(highlightColor));
							  }
							  else {
								  paint.setColor(Color.parseColor(item.Color));
							  }
							  // setColor resets the alpha, so the quarter-opacity alpha (64 of
							  // 255) has to be applied afterwards; underlines keep the alpha
							  // parsed from their colour.
							  paint.setAlpha(64);
						  }



						  // Each index is one rect: startLefts/startTops give the origin, and
						  // endLefts/endTops are added to it as width and height.
						  for(int i = 0; i< item.startLefts.size(); i++)
						  {

							  result = false;

							  if(mScriptHelper != null){
								  // Scroll mode draws every rect of the spine. Paged mode draws
								  // only rects whose page number (rects.get(i)) equals the current
								  // page, and in double-page mode also those on the next page. For
								  // example, current page 4 shows rects on pages 4 and 5.
								  if (mParentView.mUseScrollMode && Integer.parseInt(item.SpineId.trim()) == mScriptHelper.spineIndex) {
									  result = true;
								  } else if( mScriptHelper.currentPage == item.rects.get(i) ) {
									  if((mParentView.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.SINGLE_PAGE) ||
											  (mParentView.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE) ){
										  result = true;
									  }
								  }else if( mParentView.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE &&
										  	mScriptHelper.currentPage + 1 == item.rects.get(i)){
									  result = true;
								  }
							  }

							  if(result) {

								  float _left =  item.startLefts.get(i);
								  float _top = item.startTops.get(i);
								  float _right = _left + item.endLefts.get(i);
								  float _bottom = _top + item.endTops.get(i);

								  if(item.Color.equalsIgnoreCase("UNDERLINE")) {

									  paint.setStrokeWidth(3.5f);

									  // The underline is a 3.5 px stroke drawn 5 px below the
									  // rect's bottom edge.
									  canvas.drawLine(_left, _bottom + 5f, _right, _bottom + 5f,  paint);
								  }else {
									  canvas.drawRect(
											  _left,
											  _top,
											  _right,
											  _bottom,
											  paint
									  );
								  }
							  }
						  }
					  }
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		

		
		try
		{
			for(BDBePubAnnotationItem selection:(Collection<BDBePubAnnotationItem>) mParentView.mWebViewHelper.selectionItems.values())
			{
				if (mScriptHelper.spineIndex == Integer.parseInt(selection.SpineId)) {
					// The TTS selection is painted like the others but never moves the selection
					// handles.
					boolean is_tts_item = selection.AnnotationId.compareToIgnoreCase("bdb_tts_selection") == 0;
					if (selection.Color.equalsIgnoreCase("UNDERLINE")) {
						paint.setColor(Color.RED);
					}
					else if (mParentView.mSelectionState == 1) {						
						paint.setColor(Color.parseColor(mParentView.mHighlightColor));
						paint.setAlpha(64);
					}
					else {
						Log.e(">>>>", "webview ondraw selection color");
						paint.setColor(Color.parseColor("#3300c7be"));

					}




					for(int i = 0 ; i< selection.startLefts.size(); i++)
					{
						float _left = selection.startLefts.get(i);
						float _top = selection.startTops.get(i);
						float _right = _left + selection.endLefts.get(i);
						float _bottom = _top + selection.endTops.get(i);

						boolean result = false;
						// Because && binds tighter than ||, this means: scroll mode, or a
						// single/double page whose current page is at or past the rect's page, or
						// a double page that is not the sub web view with the rect on the next
						// page.
						if (mParentView.mUseScrollMode
								|| mScriptHelper.currentPage >= selection.rects.get(i)
								&& (mParentView.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.SINGLE_PAGE ||mParentView.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE)
								|| ( mParentView.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE
						&& mScriptHelper.currentPage + 1  == selection.rects.get(i) 
						&& mParentView.isSubWebView(this) == false)) {
							
							result = true;
						}
						
						// For example, with rects on pages 3, 3, 4 and current page 3, the rect at
						// index 2 fails the test, so the end handle goes to rect 1 and the loop
						// stops without drawing later rects.
						if (i > 0 && !result && !is_tts_item) {
							// 현재 페이지와는 상관없이 전체의 마지막 selection의 위치를 매긴다.
							int index = i - 1;
							// Centres the handle on the rect's right edge by subtracting the
							// padding and half of the handle's inner width, then turns the
							// document y into view y by subtracting the scroll offset.
							mParentView.setSelectionEndHandler(selection.Left.get(index) + selection.Width.get(index) - mParentView.mStartHandle.getPaddingLeft() - (mParentView.mEndHandle.getWidth() - (mParentView.mStartHandle.getPaddingLeft() << 1)) / 2
									, selection.startTops.get(index) - getScrollY()
									, selection.Height.get(index));
							break;
						}
						
						
						if( selection.Color.equalsIgnoreCase("UNDERLINE")){
							canvas
									.drawLine(
											_left,
											_bottom,
											_right,
											_bottom,
											paint
									);
						}
						else {
							canvas
									.drawRect(
											_left,
											_top,
											_right,
											_bottom,
											paint
									);
						}
						
						// 페이지에서 첫줄의 handler 위치 
						if (i == 0 && result && !is_tts_item) {
							// Makes the start handle at least one line tall plus the handle
							// padding above and below.
							int paddings = mParentView.mHandlePadding << 1;
							mParentView.mStartHandle.setMinimumHeight(selection.Height.get(i) + paddings);
							mParentView.setSelectionStartHandler(
							selection.Left.get(i) - mParentView.mStartHandle.getPaddingLeft() - (mParentView.mStartHandle.getWidth() - (mParentView.mStartHandle.getPaddingLeft() << 1)) / 2
							, selection.startTops.get(i) - getScrollY()
							, selection.Height.get(i)
							);
						}
						
						// The last rect always sets the end handle. Its height argument is
						// endTops, not Height.
						if (i == selection.startLefts.size() - 1 && !is_tts_item) {
							mParentView.setSelectionEndHandler(selection.Left.get(i) + selection.Width.get(i) - mParentView.mStartHandle.getPaddingLeft() - (mParentView.mEndHandle.getWidth() - (mParentView.mEndHandle.getPaddingLeft() << 1)) / 2
									, selection.startTops.get(i) - getScrollY()
									, selection.endTops.get(i)
									);
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			// Notes are drawn for every rect of the current spine at quarter opacity, with no page
			// filter.
			for(BDBePubAnnotationItem item:(Collection<BDBePubAnnotationItem>) mParentView.mWebViewHelper.noteItems.values())
			{
				if (mScriptHelper.spineIndex == Integer.parseInt(item.SpineId)) {
				      
					paint.setColor(Color.parseColor(item.Color));
					paint.setAlpha(64);
					
					for(int i = 0 ; i< item.startLefts.size(); i++)
					{
						float _left = item.startLefts.get(i);
						float _top = item.startTops.get(i);
						float _right = _left + item.endLefts.get(i);
						float _bottom = _top + item.endTops.get(i);
						
	
						canvas.drawRect(
								_left,
								_top,
								_right,
								_bottom,
								paint
		                );	
					}						
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		return super.dispatchTouchEvent(event);
		
	}
	
	/**
	 * Returning true consumes the event. DOWN is never consumed, so the WebView always sees a
	 * gesture start. Selection state 2 passes every event through. Paged mode consumes only MOVE,
	 * which keeps the WebView from scrolling between pages by itself. Scroll mode consumes events
	 * while a selection, dialog or TTS playback is active.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return false;
		}
		else if (event.getAction() == MotionEvent.ACTION_POINTER_UP || event.getAction() == MotionEvent.ACTION_UP) {
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			
		}

		// if selection state, must do text modify
		if (mParentView != null && mParentView.mSelectionState == 2) {
			return false;
		}
		
		// paged mode
		if (!mParentView.mUseScrollMode) {
			return event.getAction() == MotionEvent.ACTION_MOVE;
		}

		// scroll mode: if other popup window shown, must close popup and ignore touch event.
		return mParentView.mSelectionState == 1
			|| mParentView.mOtherDialogShown
			|| mParentView.mSelectionDialogShown
			|| mParentView.mIsTtsPlaying;
	}
	
	/**
	 * Each vertical clamp at an edge restarts a 200 ms timer, so the edge runnable runs once,
	 * after the over-scroll events stop.
	 */
	@Override
	protected void onOverScrolled( int scrollX, int scrollY, boolean clampedX, boolean clampedY ) {
		super.onOverScrolled( scrollX, scrollY, clampedX, clampedY );
		if( mParentView.mUseScrollMode == false )
			return;
		
		if( clampedY )
		{
			mHandler.removeCallbacks(overScrollRunnable);
			
			mHandler.postDelayed(overScrollRunnable, 200);		
		}
	}
	
	@Override
	protected void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
		super.onScrollChanged(scrollX, scrollY, oldX, oldY);
		
		if( mParentView.mUseScrollMode )
		{
			if( mScriptHelper == null )
				return;
			
			// Integer division makes pages 1-based: with a height of 1000, scrollY 0..999 is page
			// 1 and 2500 is page 3.
			current = scrollY / mContentHeight + 1;
			
			// getContentHeight is in CSS pixels, so it is multiplied by the page scale. With
			// content 3000, scale 1 and height 1000, any scrollY of 1995 or more counts as the
			// last page.
			if (scrollY >= (getContentHeight() * mScriptHelper.scale - mContentHeight - 5))
			{
				current = mScriptHelper.totalPages;
			}
			
			// The parent is told only when the page number actually changes; the memo reposition
			// and the page-info request run on every scroll.
			if (mScriptHelper.currentPage != current) {
				mScriptHelper.currentPage = current;
				mParentView.bdbWebViewMoveDidFinishLoad(this);
			}
			
			mParentView.alterMemoViewPosition();


			// retrieving current page
			getPageInfo(200);
		}

	}

	/**
	 * Debounced by cancelling any pending run first; skipped entirely while TTS plays or selection
	 * state 1 is active.
	 */
	private void getPageInfo(long delayMillis) {
		if (!mParentView.mIsTtsPlaying && mParentView.mSelectionState != 1) {
			mHandler.removeCallbacks(pageInfoRunnable);
			mHandler.postDelayed(pageInfoRunnable, delayMillis);
		}
	}
	
	public void setOPFBasePath(String basePath){
		OPFBasePath = basePath;
	}
		
		 
	public void moveAnchor(String anchor){

		// A target with no "//" (or one that starts with it) is a fragment in the current spine;
		// for example, "#note1" yields id "note1". A known anchor gets its spine's href and is
		// fired; an unknown one is scrolled to by the page script.
		String[] spliter = anchor.split("//");
		if (spliter == null || spliter.length <= 1 || spliter[0].length() == 0)   {
			int idx = anchor.indexOf("#");
			if ( idx >= 0 )
			{
				String anchorId = anchor.substring(idx + 1);
				if (mParentView != null) {
				BDBePubAnchor anchorInfo = 
						mParentView.mAnchorList.GetAnchor(mScriptHelper.spineIndex, anchorId);
				if (anchorInfo != null) {
					anchorInfo.Href =  mParentView.getHrefBySpine(anchorInfo.SpineIdx);
            		
            		if (mListener != null)
            			mListener.OnAnchorFired(anchorInfo, true);
            	}
            	else
            	{
            		if (mScriptHelper != null)
            		 mScriptHelper.GotoPageByAnchor( anchorId );
            	}
				}
			} 

			return;
		}
		else
		{
			String[] anchor_spliter = spliter[1].split("#");
			if (anchor_spliter == null)  {
				return;
			}
			else if (anchor_spliter.length == 2) {
				try {
					// URLDecoder turns '+' into a space, so a literal plus is escaped first to
					// survive decoding.
					String href = java.net.URLDecoder.decode(anchor_spliter[0].replace("+", "%2B"), "UTF-8");
					String refrence = java.net.URLDecoder.decode(anchor_spliter[1], "UTF-8");

					String full_path = href.replace("//", "/");
					if (mParentView == null)
						return;
					// Strips the OPF base path and the separator after it. With OPFBasePath
					// "/book/OEBPS" (11 chars), substring(12) of "/book/OEBPS/ch2.xhtml" gives
					// "ch2.xhtml".
					full_path = full_path.substring(OPFBasePath.length()+1, full_path.length());
					
					int spine_idx = mParentView.getSpineIndexByHref(full_path);
					// If the bare path is not a spine href, the lookup is tried again with the
					// fragment appended.
					if( spine_idx == -1 ){
						spine_idx = mParentView.getSpineIndexByHref(full_path +"#"+anchor_spliter[1]);
					}
						
					BDBePubAnchor anchorInfo = mParentView.mAnchorList.GetAnchor(spine_idx, refrence);


					if (anchorInfo == null) {
						if (mListener != null)
							//goto book's page
							mListener.OnGotoPage(full_path, refrence);
					} else {

						if (mListener == null)
							return;
						anchorInfo.Href = full_path + "#" + refrence;
						mListener.OnAnchorFired(anchorInfo, true);
					}
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				}
								
			} else if (anchor_spliter.length == 1) {
				try {
					String full_path = java.net.URLDecoder.decode(anchor_spliter[0].replace("+", "%2B"), "UTF-8");
					full_path = full_path.replace("//", "/");
					if (mListener != null) {
						full_path = full_path.substring(OPFBasePath.length()+1, full_path.length());
						
						mListener.OnGotoPage(full_path,"");
					}

				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				}
				
			}
			
		
		}
	}
	
	
	
	/**
	 * Sets or clears FLAG_FULLSCREEN on the activity window. Clearing it also makes the system UI
	 * of any custom view visible again.
	 */
	final void setFullscreen(boolean enabled)
	{
		Window win = ((Activity)mContext).getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		
		final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		
		if(enabled)
			winParams.flags |= bits;
		else {
			winParams.flags &= ~bits;
			if (mCustomView != null)
				mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
		
		win.setAttributes(winParams);
	}
	
}

/*
 * The book is opened in steps that must come in order. InitView stores the book and settings, init
 * builds the page views once the view has a size, and the book opens only after the page answers
 * its pixel-ratio query. The main web view then shows one spine item at a time through PageLoader.
 * Meanwhile a hidden counting view walks the spine items one by one and records each page count in
 * mWebViewHelper, and page numbers reach the listener only once that walk ends. mWebViewHelper is
 * also the shared store of annotations and the current selection that every page view draws from.
 */
package com.lanbevia.runaengine.epubviewer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanbevia.runaengine.animation.BDBAnimationView;
import com.lanbevia.runaengine.common.BDBUtil;
import com.lanbevia.runaengine.animation.BDBAnimationView$AnimationType;
import com.lanbevia.runaengine.animation.BDBAnimationView$Direction;
import com.lanbevia.runaengine.animation.BDBAnimationView$PageIndex;
import com.lanbevia.runaengine.epub.BDBePubController;
import com.lanbevia.runaengine.epub.BDBePubMultimediaItem;
import com.lanbevia.runaengine.epub.BDBePubNcxItem;
import com.lanbevia.runaengine.epub.BDBePubSpineItem;
import com.lanbevia.runaengine.epub.BDBePubTocItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

/**
 * The EPUB reader view. It opens a book off the main thread (EpubOpenTask), lays each spine item
 * out as generated HTML in a BDBWebView whose page script (runaengine.js) talks back through
 * BDBePubScriptHelper, counts the pages of all spine items in a hidden web view, draws
 * selections, highlights and memo marks, turns pages on taps, swipes and keys (with an optional
 * page-curl animation), scrolls by itself, searches the book, steps through sentences for
 * read-aloud, controls embedded media and reports everything to its IBDBePubViewListener.
 *
 * Pages are numbered per spine item by the page script (1-based) and through the whole book by
 * adding the page counts of the earlier spine items (mWebViewHelper).
 */
public class BDBePubView extends RelativeLayout {

	/** Menu search results collected over the spine items. */
	static final class SearchParser {
		/**
		 * Accumulates hits over all spine items of one search; Search clears it when a new search
		 * starts.
		 */
		final ArrayList<BDBePubSearchItem> mResult = new ArrayList<>();
	}

	/**
	 * Static, so it is shared by every instance of the view; checkFont rewrites it on each font
	 * change.
	 */
	private static boolean sFontNotLoad = false;

	// ---- book and configuration
	Context mContext;
	/**
	 * For TEXT books this becomes the folder of the EPUB generated in the cache, not the path that
	 * was passed in.
	 */
	String mBookPath = "";
	String mContentsType = "";
	IBDBePubDrmHelper mDrmHelper;
	BDBePubController mEpubController;
	BDBePubViewConfig mViewConfig;
	/**
	 * The position the book returns to after a relayout. It is refreshed whenever the main view
	 * reports a move and is what saveState stores.
	 */
	BDBePubPosition mLastPosition;
	IBDBePubViewListener mListener;
	/**
	 * Created afresh by each InitView. It holds the page counts, the annotations (highlightItems)
	 * and the current selection (selectionItems) that the page views draw.
	 */
	BDBWebViewHelper mWebViewHelper;
	BDBePubAnchorList mAnchorList = new BDBePubAnchorList();
	SearchParser mSearchParser = new SearchParser();
	public boolean isSearch = false;

	// ---- views
	BDBWebView mMainWebView;
	BDBWebView mSubWebView;
	BDBWebView activeWebView;
	BDBWebView mSelectionWebView;
	BDBWebView initWebView;
	/**
	 * Exists only while pages are being counted; a non-null value means a count is in progress.
	 */
	private BDBWebView mCalcWebView;
	/**
	 * Exists only while a search runs; searchSpine and StopSearch remove it.
	 */
	private BDBWebView mSearchWebView;
	BDBAnimationView mAnimationView;
	FrameLayout mPageContainer;
	private ProgressBar mLoadingView;
	ImageView mStartHandle;
	ImageView mEndHandle;
	int mStartHandleResId;
	int mHandlePadding;
	PopupOverlay mSelectionDialog;
	PopupOverlay mShareDialog;
	private PopupOverlay mHighlightDialog;
	private PopupOverlay mMemoDialog;
	ArrayList<View> mMemoIcons = new ArrayList<>();

	// ---- sizes
	Rect mContentPadding = new Rect();
	BDBepubDisplaymetrics mDisplayMetrics = new BDBepubDisplaymetrics();
	float mDensity = 1f;
	/**
	 * mFullWidth and mFullHeight are the whole view. mViewWidth and mViewHeight are the content
	 * area left after mContentPadding, which is the size of the page web views.
	 */
	int mViewWidth, mViewHeight, mFullWidth, mFullHeight;
	/**
	 * Zero until the page count finishes; reportPage stays silent until then.
	 */
	int mTotalPages = 0;

	// ---- state and options
	boolean mPageCalcDone = false;
	boolean mPrepareCallbackSent = false;
	private boolean mReadyCallbackSent = false;
	private boolean mInitialized = false;
	boolean mPreventResize = false;
	boolean mIsEbookDevice = false;
	boolean mIsTtsPlaying = false;
	boolean mUseTts = false;
	boolean mUseScrollMode = false;
	boolean mUseDoublePage = false;
	boolean mUseTouchSelection = true;
	boolean mUseLongTapMenu = true;
	boolean mUseGestureBrightness = false;
	private boolean mUseSystemShareMenu = false;
	boolean mTouchPortrait = true;
	int mSideKeyMode = 0;
	boolean mSelectImageFlag = false;
	/**
	 * 1 means the selection is in touch mode (isSelectionTouchMode); dismissDialogs with clear
	 * resets it to 0.
	 */
	int mSelectionState = 0;
	boolean mSelectionDialogShown = false;
	boolean mOtherDialogShown = false;
	boolean mDialogPending = false;
	private boolean mSelectionScrollEnabled = true;
	int mPendingPage = 0;
	float lastTouchX, lastTouchY;
	String mHighlightColor = "#ffd700";
	String annotationColor = "#ffd700";
	int selectionMode = 0;
	boolean dictionaryEnabled = true;
	private String mTtsColor = "";
	private boolean mTtsHighlight = false;
	/**
	 * The last book page passed to the listener, so the same page is not reported twice. -1 forces
	 * the next call to report.
	 */
	private int mLastReportedPage = -1;
	/**
	 * Maps a TOC entry's index to its page inside its own spine item, as the page script found it.
	 * GetToc turns this into a book page.
	 */
	private final Map<Integer, Integer> mTocLocalPages = new HashMap<>();

	// ---- helpers
	Handler mHandler = new Handler(Looper.getMainLooper());
	ObjectAnimator mAutoScrollAnimator = new ObjectAnimator();
	/**
	 * Seconds between auto-scroll steps, used as the timer period; setAutoScrollSpeed keeps it at
	 * least 1.
	 */
	int mAutoScrollSpeed = 10;
	private Timer mAutoScrollTimer;
	private GestureDetector mGestureDetector;
	/**
	 * Posted 300 ms after a size change, and reposting cancels the earlier one, so a burst of size
	 * changes leads to a single relayout.
	 */
	private final Runnable mResizeTask = new ResizeCheckTask(this);
	/**
	 * Set by beginCurl when a turn starts and consumed by runPendingCurl once the new page has
	 * been reported; null means no curl is waiting.
	 */
	private BDBAnimationView$PageIndex mPendingCurl;
	/**
	 * mBrightnessStart is -1 until the first touch, then 0.5, then the brightness left by each
	 * finished drag, so the next drag continues from there.
	 */
	private float mDownX, mDownY, mBrightnessStart = -1f;
	private boolean mBrightnessDrag = false;

	public BDBePubView(Context context) {
		this(context, null);
	}

	public BDBePubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mDensity = context.getResources().getDisplayMetrics().density;
		// The detector is fed only by dispatchTouchEvent, and only for touches that miss the
		// handles, menus and memo icons.
		mGestureDetector = new GestureDetector(context, new ViewGestureListener(this));
	}

	// =====================================================================================
	// lifecycle
	// =====================================================================================

	/**
	 * Opens the book at bookPath (the unpacked EPUB folder) at the given position. The work starts
	 * once the view has its size. useSelection turns the long-press selection menu and link
	 * reporting on.
	 */
	public void InitView(String bookPath, BDBePubPosition position, BDBePubViewConfig config, Rect margin,
						 IBDBePubDrmHelper drmHelper, IBDBePubViewListener listener,
						 ArrayList<BDBePubAnnotationItem> annotations, boolean useSelection, boolean useDoublePage,
						 String contentsType, boolean useScrollMode) {
		mContentsType = contentsType == null ? "" : contentsType;
		// A TEXT book is first converted into an EPUB folder, and from then on it opens like any
		// other book.
		mBookPath = "TEXT".equalsIgnoreCase(mContentsType) ? textBook(bookPath) : bookPath;
		mLastPosition = position != null ? position : new BDBePubPosition();
		mViewConfig = config;
		// The margin is copied, so later changes to the caller's Rect do not move the pages.
		mContentPadding = margin != null ? new Rect(margin) : new Rect();
		mDrmHelper = drmHelper;
		mListener = listener;
		mUseLongTapMenu = useSelection;
		mUseTouchSelection = useSelection;
		mUseDoublePage = useDoublePage;
		mUseScrollMode = useScrollMode;
		mWebViewHelper = new BDBWebViewHelper();
		if (annotations != null) {
			for (BDBePubAnnotationItem item : annotations) {
				// Keyed by AnnotationId, so when two annotations share an id, the later one
				// replaces the earlier.
				mWebViewHelper.highlightItems.put(item.AnnotationId, item);
			}
		}
		mAnchorList = new BDBePubAnchorList();
		if (mViewConfig != null) {
			mViewConfig.loadAnchors(mAnchorList);
			checkFont(mViewConfig.getFontPath());
		}
		// When the view is already laid out, the book starts at once. Otherwise
		// InitOnLayoutListener waits for the first layout with a size.
		if (getWidth() > 0 && getHeight() > 0) {
			updateViewSize();
			init();
		} else {
			getViewTreeObserver().addOnGlobalLayoutListener(new InitOnLayoutListener(this));
		}
	}

	/**
	 * Builds the page views once the view has its size, then asks the page for its pixel ratio;
	 * the book is opened when it answers (DevicePixelRatioCallback).
	 */
	void init() {
		// Runs once per InitView/UnInitView cycle, and mViewConfig must be set, since the page
		// effect and background come from it.
		if (mInitialized || mViewConfig == null) {
			return;
		}
		mInitialized = true;
		// Must come before applyPageEffect below, which reads the page mode that this sets.
		setOrientationFields(getResources().getConfiguration().orientation);

		mMainWebView = newWebView(mWebViewHelper, false);
		// The main web view is added first. RelativeLayout draws later children on top, so the
		// page container, the animation view and the progress bar lie above the page.
		addView(mMainWebView, webViewParams());

		mPageContainer = new FrameLayout(mContext);
		addView(mPageContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The selection handles are 24 dp circles. They live in mPageContainer, which must exist
		// before newHandle is called.
		int handleSize = (int) (24 * mDisplayMetrics.density);
		mStartHandle = newHandle(handleSize);
		mStartHandleResId = View.generateViewId();
		mStartHandle.setId(mStartHandleResId);
		mEndHandle = newHandle(handleSize);
		mEndHandle.setId(View.generateViewId());

		mAnimationView = new BDBAnimationView(mContext);
		mAnimationView.setAnimationListener(new AnimationEndListener(this));
		// The animation view covers the full view, margins included, because its snapshots are
		// taken at full size.
		mAnimationView.setViewWidth(mFullWidth);
		mAnimationView.setViewHeight(mFullHeight);
		mAnimationView.setVisibility(View.GONE);
		addView(mAnimationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyPageEffect(mViewConfig.getPageEffect());

		mLoadingView = new ProgressBar(mContext);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mLoadingView, lp);

		String back = mViewConfig.getBackColor();
		if (!TextUtils.isEmpty(back)) {
			setBackGroundColorCheck(back);
		}
		initWebView = mMainWebView;
		// Posted, so the pixel-ratio query runs after the current layout pass has finished.
		mHandler.post(new DevicePixelRatioRunnable(this));
	}

	/**
	 * Starts opening the book (EpubOpenTask), once the pixel ratio is known.
	 */
	void loadCurrentDocument() {
		if (mMainWebView == null || TextUtils.isEmpty(mBookPath)) {
			return;
		}
		// EpubOpenTask opens the book off the main thread.
		new EpubOpenTask(this).execute(mBookPath);
	}

	/**
	 * Stores the last position, the page counts and settings of the book and its anchors.
	 */
	public void saveState() {
		if (mViewConfig == null) {
			return;
		}
		// The position is refreshed from the page before it is saved. The anchors are saved
		// together with whether the page count has finished.
		mLastPosition = getLastReadPosition();
		mViewConfig.saveConfig(isPortrait());
		mViewConfig.saveAnchores(mAnchorList, mPageCalcDone);
	}

	/**
	 * Stops everything the view runs and releases the web views and the book.
	 */
	public void UnInitView() {
		// Timers and queued handler tasks are stopped first, so that no posted task touches the
		// web views after they are released below.
		stopAutoScroll();
		mHandler.removeCallbacksAndMessages(null);
		if (mIsTtsPlaying) {
			EndTTS();
		}
		dismissDialogs(mSelectionWebView, false);
		for (BDBWebView w : new BDBWebView[]{mMainWebView, mSubWebView, mCalcWebView, mSearchWebView}) {
			if (w != null) {
				removeView(w);
				w.dismis();
			}
		}
		mMainWebView = mSubWebView = mCalcWebView = mSearchWebView = null;
		activeWebView = mSelectionWebView = initWebView = null;
		if (mAnimationView != null) {
			mAnimationView.reset();
		}
		if (mEpubController != null) {
			mEpubController.dismis();
			mEpubController = null;
		}
		// Clearing this lets a later InitView build the views again.
		mInitialized = false;
	}

	/**
	 * A plain text book is read as an EPUB made from it once, in the cache: its encoding is
	 * detected, and every 300 lines become one spine item of paragraphs.
	 */
	private String textBook(String txtPath) {
		File txt = new File(txtPath == null ? "" : txtPath);
		// The cache folder's name comes from the hash of the absolute path and the file length, so
		// the same file of the same size reuses its earlier conversion.
		File dir = new File(mContext.getCacheDir(), "textbook_" + Integer.toHexString(txt.getAbsolutePath().hashCode()) + "_" + txt.length());
		// mimetype is written last and marks a finished conversion; without it the conversion runs
		// again. A path that is not a file is returned as it is.
		if (!txt.isFile() || new File(dir, "mimetype").exists()) {
			return txt.isFile() ? dir.getPath() : txtPath;
		}
		try {
			BDBUtil.DetectEncodingFromFile(txt.getPath());
			byte[] bytes = BDBUtil.ReadFile(txt.getPath());
			// The detected encoding is left in the static BDBUtil.sEncoding. An encoding this
			// runtime does not support falls back to UTF-8.
			String text = bytes == null ? "" : new String(bytes, java.nio.charset.Charset.isSupported(BDBUtil.sEncoding) ? BDBUtil.sEncoding : "UTF-8");
			String[] lines = text.replace("\uFEFF", "").split("\r?\n");
			String title = TextUtils.htmlEncode(txt.getName().replaceFirst("\\.[^.]*$", ""));
			StringBuilder manifest = new StringBuilder(), spine = new StringBuilder();
			for (int part = 0; part * 300 < Math.max(1, lines.length); part++) {
				StringBuilder page = new StringBuilder("<html><head><title>" + title + "</title></head><body>");
				for (int i = part * 300; i < Math.min(lines.length, part * 300 + 300); i++) {
					// A blank line becomes a no-break space, so the empty paragraph keeps its
					// height.
					page.append("<p>").append(lines[i].trim().isEmpty() ? "&#160;" : TextUtils.htmlEncode(lines[i])).append("</p>");
				}
				writeText(new File(dir, "OEBPS/t" + part + ".xhtml"), page.append("</body></html>").toString());
				manifest.append("<item id=\"t").append(part).append("\" href=\"t").append(part).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
				spine.append("<itemref idref=\"t").append(part).append("\"/>");
			}
			writeText(new File(dir, "OEBPS/content.opf"), "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>"
					+ title + "</dc:title></metadata><manifest>" + manifest + "</manifest><spine>" + spine + "</spine></package>");
			writeText(new File(dir, "META-INF/container.xml"), "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
					+ "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
			writeText(new File(dir, "mimetype"), "application/epub+zip");
		} catch (Exception e) {
			e.printStackTrace();
			// Deleting the marker makes the next open retry the conversion; the book then opens
			// from the text path itself.
			new File(dir, "mimetype").delete();
			return txtPath;
		}
		return dir.getPath();
	}

	private static void writeText(File file, String text) throws java.io.IOException {
		// Missing folders are created, and an existing file is overwritten.
		file.getParentFile().mkdirs();
		try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	/** True when the configured font file could not be found. */
	public static boolean isFontNotLoad() {
		return sFontNotLoad;
	}

	private static void checkFont(String fontPath) {
		// True only when a font path is given and no file exists there; an empty path counts as
		// the default font.
		sFontNotLoad = !TextUtils.isEmpty(fontPath) && !new File(fontPath).exists();
	}

	// =====================================================================================
	// sizes, orientation, layout
	// =====================================================================================

	void removeGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
		getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}

	void updateViewSize() {
		mFullWidth = getWidth();
		mFullHeight = getHeight();
		// For example, a 1080-pixel view with 40-pixel left and right margins gives a 1000-pixel
		// content width. Math.max keeps it at least 1 when the margins take up all the space.
		mViewWidth = Math.max(1, mFullWidth - mContentPadding.left - mContentPadding.right);
		mViewHeight = Math.max(1, mFullHeight - mContentPadding.top - mContentPadding.bottom);
		android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
		mDisplayMetrics.density = dm.density;
		mDisplayMetrics.densityDpi = dm.densityDpi;
		mDisplayMetrics.widthPixels = dm.widthPixels;
		mDisplayMetrics.heightPixels = dm.heightPixels;
		mHandlePadding = (int) (4 * dm.density);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Before init there are no page views to resize. After it, the check is delayed and
		// restarted on each change (see mResizeTask).
		if (mInitialized) {
			mHandler.removeCallbacks(mResizeTask);
			mHandler.postDelayed(mResizeTask, 300);
		}
	}

	private boolean isPortrait() {
		return mWebViewHelper == null || mWebViewHelper.orientation == BDB_DEVICE_ORIENTATION.PORTRAIT;
	}

	private void setOrientationFields(int orientation) {
		BDB_DEVICE_ORIENTATION o = orientation == Configuration.ORIENTATION_LANDSCAPE
				? BDB_DEVICE_ORIENTATION.LANDSCAPE : BDB_DEVICE_ORIENTATION.PORTRAIT;
		mWebViewHelper.orientation = o;
		// Double-page mode needs all three conditions: the option on, paged (not scroll) mode, and
		// landscape.
		mWebViewHelper.pageMode = mUseDoublePage && !mUseScrollMode && o == BDB_DEVICE_ORIENTATION.LANDSCAPE
				? BDB_EPUB_PAGE_MODE.DOUBLE_PAGE : BDB_EPUB_PAGE_MODE.SINGLE_PAGE;
		if (mViewConfig != null) {
			mViewConfig.setLastViewMode(o);
		}
	}

	/**
	 * Applies a new size or orientation: the page views take the new size and the book is laid
	 * out again at the position saved before (ResizeCheckTask).
	 */
	void setOrientation(int orientation) {
		if (!mInitialized) {
			return;
		}
		setOrientationFields(orientation);
		if (mMainWebView != null) {
			mMainWebView.setLayoutParams(webViewParams());
			mMainWebView.setContentWidthHeight(mViewWidth, mViewHeight);
		}
		if (mAnimationView != null) {
			mAnimationView.setViewWidth(mFullWidth);
			mAnimationView.setViewHeight(mFullHeight);
		}
		// The page counts depend on the size, so they are discarded and counted again.
		relayout(false);
	}

	void saveCurrentPosition() {
		mLastPosition = getLastReadPosition();
	}

	private LayoutParams webViewParams() {
		// The page web views take the content area, offset by the top and left margins.
		LayoutParams lp = new LayoutParams(mViewWidth, mViewHeight);
		lp.leftMargin = mContentPadding.left;
		lp.topMargin = mContentPadding.top;
		return lp;
	}

	private BDBWebView newWebView(BDBWebViewHelper helper, boolean single) {
		return new BDBWebView(mContext, this, mViewConfig, helper, mListener, mViewWidth, mViewHeight, single, true);
	}

	private ImageView newHandle(int size) {
		ImageView handle = new ImageView(mContext);
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setColor(Color.parseColor("#00a0b0"));
		shape.setSize(size, size);
		handle.setImageDrawable(shape);
		handle.setVisibility(View.GONE);
		handle.setOnTouchListener(new SelectionTouchListener(this));
		// Each handle takes its own touch listener so that dragging it adjusts the selection
		// instead of turning the page.
		mPageContainer.addView(handle, new FrameLayout.LayoutParams(size, size));
		return handle;
	}

	// =====================================================================================
	// loading spine items and counting pages
	// =====================================================================================

	/**
	 * Lays out spine item index in the given web view (PageLoader). keepPosition loads the light
	 * page script used by the views that only count pages and search.
	 */
	void loadSpineAsync(BDBWebView webView, int index, boolean keepPosition) {
		if (webView == null || mEpubController == null) {
			return;
		}
		// Loading into the main view makes its page script visible again before the new spine item
		// arrives.
		if (webView == mMainWebView && webView.mScriptHelper != null) {
			webView.mScriptHelper.setVisibility(true);
		}
		// Posted, so the load starts after the current callback returns rather than inside it.
		mHandler.post(new PageLoader(this, webView, index, keepPosition, mDensity, mUseScrollMode));
	}

	/**
	 * Loads the main view at a saved position: its CFI when there is one, else the first page of
	 * its spine item.
	 */
	private void loadAt(BDBePubPosition position) {
		int count = mEpubController == null ? 0 : mEpubController.GetContentFileCount();
		// A saved spine index outside the book falls back to item 0, and its CFI is then dropped,
		// because spine no longer equals SpineIdx. For example SpineIdx 12 in a 10-item book opens
		// item 0 at 0 percent.
		int spine = position != null && position.SpineIdx >= 0 && position.SpineIdx < count ? position.SpineIdx : 0;
		BDBePubScriptHelper helper = mMainWebView.mScriptHelper;
		helper.ResetData(spine, mDensity);
		if (position != null && spine == position.SpineIdx && !TextUtils.isEmpty(position.LastReadPosition)) {
			helper.cfi = position.LastReadPosition;
			helper.loadSeq = BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_CFI;
		} else {
			helper.percent = 0;
			helper.loadSeq = BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_PERCENT;
		}
		loadSpineAsync(mMainWebView, spine, false);
	}

	/**
	 * Lays the book out again from the current position and counts its pages anew, after a
	 * change of size, mode or style.
	 */
	private void relayout(boolean keepCounts) {
		if (mEpubController == null || mMainWebView == null) {
			return;
		}
		// The selection is dropped, since its page coordinates are no longer valid after the new
		// layout.
		dismissDialogs(mSelectionWebView, true);
		// The position is only taken from a loaded page; otherwise the last stored one is kept.
		if (mMainWebView.bLoaded) {
			mLastPosition = getLastReadPosition();
		}
		if (!keepCounts) {
			stopPageCalc();
			// Resetting the helper discards the per-item page counts, so calcSpine counts every
			// item again.
			mWebViewHelper.reset();
			mPageCalcDone = false;
			mTotalPages = 0;
			mTocLocalPages.clear();
			mLastReportedPage = -1;
			if (mListener != null) {
				mListener.OnPageCalcStart();
			}
		}
		loadAt(mLastPosition);
	}

	/**
	 * A web view has laid out its spine item and stands at its page (GotoPendingPageTask).
	 */
	void onWebViewLoadFinished(BDBWebView webView) {
		if (webView == null || webView.mScriptHelper == null) {
			return;
		}
		BDBePubScriptHelper helper = webView.mScriptHelper;
		if (webView == mCalcWebView) {
			if (mWebViewHelper.getPageSize(helper.spineIndex) == null) {
				// An empty spine item still counts as one page. A count already known is not
				// overwritten.
				mWebViewHelper.addPageSize(helper.spineIndex, Math.max(1, helper.totalPages));
			}
			calcSpine(helper.spineIndex + 1);
			return;
		}
		// Other hidden views, such as the search view, report through onScriptCallback instead.
		if (webView != mMainWebView) {
			return;
		}
		hideLoading(this, false);
		// A spine item loaded without a position to go to still has to be moved to its first
		// page, so that the page reports where it stands.
		if (webView.getNeedToMove()) {
			webView.setNeedToMove(false);
			helper.GotoPage(1);
		}
		if (mIsTtsPlaying && !helper.getTTSInitSpine()) {
			helper.InitTTS(true, mTtsColor, mTtsHighlight);
		}
		// Counting starts after the first main page has loaded, and only once: mCalcWebView is
		// non-null while it runs.
		if (!mPageCalcDone && mCalcWebView == null) {
			startPageCalc();
		}
		reportPage();
		runPendingCurl();
		mHandler.post(new AnnotationMemoIconsRunnable(this));
		invalidateWebView();
	}

	private void startPageCalc() {
		if (mEpubController == null || mPageCalcDone) {
			return;
		}
		BDBWebViewHelper helper = new BDBWebViewHelper();
		// The counting view copies the main view's page mode and orientation, so its layout and
		// page counts match what is shown.
		helper.pageMode = mWebViewHelper.pageMode;
		helper.orientation = mWebViewHelper.orientation;
		mCalcWebView = newWebView(helper, false);
		mCalcWebView.setVisibility(View.INVISIBLE);
		// INVISIBLE (unlike GONE) keeps the view in layout so its pages can be measured. Index 0
		// places it beneath every other child.
		addView(mCalcWebView, 0, webViewParams());
		calcSpine(0);
	}

	private void calcSpine(int index) {
		if (mCalcWebView == null || mEpubController == null) {
			return;
		}
		int count = mEpubController.GetContentFileCount();
		// Items whose count is already known are skipped. For example, with counts known for items
		// 0 to 3, the next load is item 4.
		while (index < count && mWebViewHelper.getPageSize(index) != null) {
			index++;
		}
		if (index >= count) {
			finishPageCalc();
			return;
		}
		if (mListener != null) {
			mListener.OnPageCalcStatus(index, count);
		}
		mCalcWebView.mScriptHelper.ResetData(index, mDensity);
		loadSpineAsync(mCalcWebView, index, true);
	}

	private void stopPageCalc() {
		if (mCalcWebView != null) {
			removeView(mCalcWebView);
			mCalcWebView.dismis();
			mCalcWebView = null;
		}
	}

	private void finishPageCalc() {
		stopPageCalc();
		mTotalPages = mWebViewHelper.getTotalSize();
		if (mViewConfig != null) {
			// The page counts and TOC pages are stored with the size and mode they were measured
			// for.
			mViewConfig.putSpineInfo(mWebViewHelper.getPageSizes(), mUseTts, false, mViewWidth, mViewHeight, mUseScrollMode);
			for (Map.Entry<Integer, Integer> e : mTocLocalPages.entrySet()) {
				mViewConfig.putTocItem(Integer.toString(e.getKey()), e.getValue(), false, mViewWidth, mViewHeight, mUseScrollMode);
			}
			mViewConfig.saveConfig(isPortrait());
			mViewConfig.saveAnchores(mAnchorList, true);
		}
		applyPageCalcDone(this, true);
		if (mListener != null) {
			mListener.OnPageCalcEnd(1, mTotalPages);
		}
		// Resetting makes reportPage send the current page again, this time with the final total.
		mLastReportedPage = -1;
		reportPage();
	}

	/**
	 * Marks the page count as complete (or not) and refreshes what depends on book pages.
	 */
	static void applyPageCalcDone(BDBePubView view, boolean done) {
		view.mPageCalcDone = done;
		if (done) {
			// The total is recomputed from the stored counts, so it is correct even when done is
			// set from saved counts.
			view.mTotalPages = view.mWebViewHelper.getTotalSize();
			view.mHandler.post(new AnnotationMemoIconsRunnable(view));
		}
	}

	static void hideLoading(BDBePubView view, boolean visible) {
		if (view.mLoadingView != null) {
			view.mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	void sendOnPrepareCallback() {
		mPrepareCallbackSent = true;
		// Despite its name, hideLoading(this, true) shows the progress bar.
		hideLoading(this, true);
		if (mListener != null) {
			mListener.OnPrepareContent();
		}
	}

	/**
	 * The first page is shown: the reader is told once.
	 */
	void sendOnReadyContentCallback() {
		// The ready callback goes out at most once per view instance, even across relayouts.
		if (mReadyCallbackSent) {
			return;
		}
		mReadyCallbackSent = true;
		hideLoading(this, false);
		if (mListener != null) {
			mListener.OnReadyContent(false, mViewConfig == null ? "" : mViewConfig.m_UniqueId);
		}
	}

	/**
	 * Tells the reader the page shown now, as a book page once all pages are counted.
	 */
	private void reportPage() {
		if (mMainWebView == null || mMainWebView.mScriptHelper == null || mListener == null || !mPageCalcDone) {
			return;
		}
		BDBePubScriptHelper helper = mMainWebView.mScriptHelper;
		// A local page is turned into a book page by adding the counts of the earlier spine items.
		// For example, with items of 10 and 8 pages, page 3 of item 2 is book page 21. currentPage
		// is raised to 1 when not yet set.
		int page = mWebViewHelper.getPageNumber(helper.spineIndex, Math.max(1, helper.currentPage));
		if (page == mLastReportedPage) {
			return;
		}
		mLastReportedPage = page;
		if (mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE) {
			// In a spread the right page is page + 1, capped at the total. Page 21 of 21 reports
			// (21, 21).
			mListener.OnDualPageChanged(page, Math.min(page + 1, mTotalPages), mTotalPages);
		} else {
			mListener.OnPageChanged(page, mTotalPages);
		}
	}

	/**
	 * The page script moved to page pageIndex of its spine item (GotoCurrentPageTask).
	 */
	public void GotoCurrentPage(int pageIndex) {
		// pageIndex is not used: the page is read from the main view's script helper, like every
		// other report.
		reportPage();
		runPendingCurl();
	}

	/**
	 * The page script has reported the position it moved to (NotifyPageReadyTask, and scrolling).
	 */
	void bdbWebViewMoveDidFinishLoad(BDBWebView webView) {
		if (webView != mMainWebView) {
			return;
		}
		// The stored position only follows a page that has finished loading.
		if (webView.bLoaded) {
			mLastPosition = getLastReadPosition();
		}
		reportPage();
		runPendingCurl();
		checkBookmark();
		// The media play state is only queried when the book has media.
		if (mViewConfig != null && mViewConfig.mMultiMediaList.getList().size() > 0) {
			webView.mScriptHelper.CheckPlayStateMedia();
		}
		mHandler.post(new AnnotationMemoIconsRunnable(this));
	}

	private void checkBookmark() {
		if (mListener == null) {
			return;
		}
		BDBePubScriptHelper helper = mMainWebView.mScriptHelper;
		for (BDBePubAnnotationItem item : new ArrayList<>(mWebViewHelper.highlightItems.values())) {
			// For a bookmark, rects[0] holds its page inside the spine item (addAnnotation puts it
			// there). The first bookmark on the current page is reported.
			if (item.type == BDBEPUB_ANNOTATION_TYPE.BOOKMARK && Integer.toString(helper.spineIndex).equals(item.SpineId)
					&& item.rects.size() > 0 && item.rects.get(0) == helper.currentPage) {
				mListener.OnBookmarkExist(item);
				return;
			}
		}
	}

	// =====================================================================================
	// navigation
	// =====================================================================================

	private int spineCount() {
		return mEpubController == null ? 0 : mEpubController.GetContentFileCount();
	}

	/**
	 * Moves to a book page (1-based). Pages of other spine items can be reached once they are
	 * counted.
	 */
	public void GotoPage(int page) {
		if (mMainWebView == null || mMainWebView.mScriptHelper == null) {
			return;
		}
		// A page outside the counted range gives a negative spine index and is ignored.
		int spine = mWebViewHelper.findPageIndex(page);
		if (spine < 0) {
			return;
		}
		int local = mWebViewHelper.getPageLocalPosition(page);
		BDBePubScriptHelper helper = mMainWebView.mScriptHelper;
		// Inside the loaded spine item the page script just moves. Otherwise the item is loaded
		// and then goes to the pending local page.
		if (spine == helper.spineIndex && mMainWebView.bLoaded) {
			helper.GotoPage(local);
			return;
		}
		helper.ResetData(spine, mDensity);
		helper.pendingCount = local;
		helper.loadSeq = BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_PAGEINDEX;
		loadSpineAsync(mMainWebView, spine, false);
	}

	/**
	 * False only at the end of the book; while a spine item is still being laid out the turn is
	 * dropped but counts as done.
	 */
	public boolean GotoNextPage() {
		if (mMainWebView == null || mMainWebView.mScriptHelper == null) {
			return false;
		}
		if (!mMainWebView.bLoaded) {
			// While an item is loading the turn is dropped, and true keeps the caller from
			// treating it as the end of the book.
			return true;
		}
		BDBePubScriptHelper helper = mMainWebView.mScriptHelper;
		if (!helper.enableMoveToNext(spineCount())) {
			return false;
		}
		// The curl snapshot has to be taken before the page moves, so it shows the page being
		// left.
		beginCurl(true);
		boolean moved = mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE
				? helper.moveToMoreNextPage(spineCount()) : helper.GotoNextPage(spineCount());
		if (!moved) {
			// When nothing moved, the snapshot is removed so it does not stay over the page.
			cancelCurl();
		}
		return moved;
	}

	public boolean GotoPreviousPage() {
		if (mMainWebView == null || mMainWebView.mScriptHelper == null) {
			return false;
		}
		if (!mMainWebView.bLoaded) {
			return true;
		}
		BDBePubScriptHelper helper = mMainWebView.mScriptHelper;
		if (!helper.enableMoveToPrev()) {
			return false;
		}
		beginCurl(false);
		boolean moved = mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE
				? helper.moveToMorePrevPage() : helper.GotoPrevPage();
		if (!moved) {
			cancelCurl();
		}
		return moved;
	}

	/** Loads the next spine item at its first page. */
	boolean goNextSpine(BDBWebView webView) {
		BDBePubScriptHelper helper = webView.mScriptHelper;
		int next = helper.spineIndex + 1;
		if (next >= spineCount()) {
			return false;
		}
		// ResetData without a load sequence opens the item at its first page.
		helper.ResetData(next, mDensity);
		loadSpineAsync(webView, next, false);
		return true;
	}

	/** Loads the previous spine item at its last page. */
	boolean goPrevSpine(BDBWebView webView) {
		BDBePubScriptHelper helper = webView.mScriptHelper;
		int prev = helper.spineIndex - 1;
		if (prev < 0) {
			return false;
		}
		helper.ResetData(prev, mDensity);
		// Loading at 100 percent lands on the item's last page, so going back continues from the
		// end of the previous item.
		helper.percent = 100;
		helper.loadSeq = BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_PERCENT;
		loadSpineAsync(webView, prev, false);
		return true;
	}

	/**
	 * Moves to a position of a spine item given as a CFI of the page script.
	 */
	public void GotoPageByCfi(String spineIndex, String cfi) {
		GotoPageByCfi(spineIndex, cfi, false);
	}

	public void GotoPageByCfi(String spineIndex, String cfi, boolean reload) {
		if (mMainWebView == null || mMainWebView.mScriptHelper == null) {
			return;
		}
		int spine;
		try {
			// The spine index arrives as text; anything that does not parse, or is outside the
			// book, is ignored.
			spine = Integer.parseInt(spineIndex.trim());
		} catch (Exception e) {
			return;
		}
		if (spine < 0 || spine >= spineCount()) {
			return;
		}
		BDBePubScriptHelper helper = mMainWebView.mScriptHelper;
		// An item already shown is moved in place, unless reload forces a fresh layout.
		if (!reload && spine == helper.spineIndex && mMainWebView.mPageFinished) {
			helper.GotoPageByCfi(cfi);
			return;
		}
		helper.ResetData(spine, mDensity);
		helper.cfi = cfi;
		helper.loadSeq = BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_CFI;
		loadSpineAsync(mMainWebView, spine, false);
	}

	/**
	 * Moves to an element id in the spine item at href (relative to the package file); an empty
	 * anchor moves to the item's first page.
	 */
	public void GotoPageByAnchor(String href, String anchor) {
		if (mMainWebView == null || mMainWebView.mScriptHelper == null) {
			return;
		}
		// The href must match the manifest form, decoded and relative to the package file, or
		// nothing happens.
		int spine = getSpineIndexByHref(href);
		if (spine < 0) {
			return;
		}
		BDBePubScriptHelper helper = mMainWebView.mScriptHelper;
		if (spine == helper.spineIndex && mMainWebView.mPageFinished) {
			if (TextUtils.isEmpty(anchor)) {
				helper.GotoPage(1);
			} else {
				helper.GotoPageByAnchor(anchor);
			}
			return;
		}
		helper.ResetData(spine, mDensity);
		helper.anchorName = anchor == null ? "" : anchor;
		helper.loadSeq = BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_ANCHOR;
		loadSpineAsync(mMainWebView, spine, false);
	}

	/** Moves to the target of a link anchor (or to the anchor itself when it has none). */
	public void GotoPageByAnchor(BDBePubAnchor anchor) {
		if (anchor == null) {
			return;
		}
		// A link with a target goes to that target; otherwise it goes to the link's own place in
		// its spine item.
		if (anchor.TargetSpineIdx >= 0 && !TextUtils.isEmpty(anchor.TargetId)) {
			GotoPageByAnchor(getHrefBySpine(anchor.TargetSpineIdx), anchor.TargetId);
		} else {
			GotoPageByAnchor(getHrefBySpine(anchor.SpineIdx), anchor.Id);
		}
	}

	/** Path (relative to the package file) of a spine item, "" when there is none. */
	String getHrefBySpine(int spineIndex) {
		if (mEpubController == null || mEpubController.Package == null) {
			return "";
		}
		BDBePubSpineItem item = mEpubController.Package.SpineData.GetItem(spineIndex);
		return item == null ? "" : item.href;
	}

	int getSpineIndexByHref(String href) {
		if (mEpubController == null || mEpubController.Package == null || href == null) {
			return -1;
		}
		// The href is resolved to a manifest id and then to a spine item; -1 when either step
		// finds nothing.
		String id = mEpubController.Package.getManifestItemIdByHref(href);
		if (TextUtils.isEmpty(id)) {
			return -1;
		}
		BDBePubSpineItem item = mEpubController.Package.SpineData.GetItem(id);
		return item == null ? -1 : item.index;
	}

	/** True for books that read left to right. */
	boolean getIsRightDirection() {
		// Defaults to true when no package is open.
		return mEpubController == null || mEpubController.Package == null || !mEpubController.Package.SpineData.isRightToLeft();
	}

	/**
	 * The position shown now: spine item, CFI and XPath of the page's first text.
	 */
	public BDBePubPosition getLastReadPosition() {
		if (mMainWebView == null || mMainWebView.mScriptHelper == null || mWebViewHelper == null || !mMainWebView.bLoaded) {
			return mLastPosition != null ? mLastPosition : new BDBePubPosition();
		}
		// In landscape the CFI, XPath and offset are read from the helper's book getters; in
		// portrait they come from its chapter getters.
		boolean landscape = mWebViewHelper.orientation == BDB_DEVICE_ORIENTATION.LANDSCAPE;
		String cfi = landscape ? mWebViewHelper.getBookPath() : mWebViewHelper.getChapterTitle();
		// Without a CFI from the page, the last stored position is returned, or an empty one when
		// there is none.
		if (TextUtils.isEmpty(cfi)) {
			return mLastPosition != null ? mLastPosition : new BDBePubPosition();
		}
		BDBePubPosition position = new BDBePubPosition();
		position.SpineIdx = mMainWebView.mScriptHelper.spineIndex;
		position.Type = BDB_EPUB_POS_TYPE.CFI;
		position.LastReadPosition = cfi;
		position.lastReadPosiStringXPath = landscape ? mWebViewHelper.getBookId() : mWebViewHelper.getChapterId();
		position.Offset = landscape ? mWebViewHelper.getBookVersion() : mWebViewHelper.getChapterIndex();
		return position;
	}

	/**
	 * The book's table of contents (BDBePubNcxItem or BDBePubTocItem entries) with their book
	 * pages filled in as far as pages are counted.
	 */
	public Object GetToc() {
		if (mEpubController == null) {
			return null;
		}
		Object toc = mEpubController.getTocList();
		// A TOC that is not a list is returned unchanged, with no pages filled in.
		if (!(toc instanceof List)) {
			return toc;
		}
		List<?> list = (List<?>) toc;
		for (int i = 0; i < list.size(); i++) {
			Object item = list.get(i);
			int spine = item instanceof BDBePubNcxItem ? ((BDBePubNcxItem) item)._spineIdx
					: item instanceof BDBePubTocItem ? ((BDBePubTocItem) item)._spineIdx : -1;
			// Entries whose spine item has not been counted yet keep their previous pageNo.
			if (spine < 0 || mWebViewHelper == null || mWebViewHelper.getPageOffset(spine) == null) {
				continue;
			}
			// The local page comes from the page script in this session, then from the value
			// stored for this size and mode, then defaults to 1. For example, local page 4 in an
			// item whose book offset is 20 gives page 24.
			Integer local = mTocLocalPages.get(i);
			if (local == null && mViewConfig != null) {
				local = mViewConfig.getTocItem(Integer.toString(i), false, mViewWidth, mViewHeight, mUseScrollMode);
			}
			int page = mWebViewHelper.getPageNumber(spine, local == null || local < 1 ? 1 : local);
			if (item instanceof BDBePubNcxItem) {
				((BDBePubNcxItem) item).pageNo = page;
			} else {
				((BDBePubTocItem) item).pageNo = page;
			}
		}
		return toc;
	}

	/**
	 * The TOC entries that point inside the given web view's spine item, as "index|elementId"
	 * pairs joined by ';', for the page script to find their pages.
	 */
	String getTocPageList(BDBWebView webView) {
		if (mEpubController == null || webView == null || webView.mScriptHelper == null) {
			return "";
		}
		Object toc = mEpubController.getTocList();
		if (!(toc instanceof List)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		List<?> list = (List<?>) toc;
		for (int i = 0; i < list.size(); i++) {
			Object item = list.get(i);
			String href;
			int spine;
			if (item instanceof BDBePubNcxItem) {
				href = ((BDBePubNcxItem) item).Content;
				spine = ((BDBePubNcxItem) item)._spineIdx;
			} else if (item instanceof BDBePubTocItem) {
				href = ((BDBePubTocItem) item).href;
				spine = ((BDBePubTocItem) item)._spineIdx;
			} else {
				continue;
			}
			int hash = href == null ? -1 : href.indexOf('#');
			// Only entries inside this view's spine item and with a fragment are sent. Entries
			// without one get page 1 of their item in GetToc. Example output: "3|sec1;5|note2".
			if (spine != webView.mScriptHelper.spineIndex || hash < 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(i).append('|').append(href.substring(hash + 1));
		}
		return sb.toString();
	}

	/** Pages of TOC entries found by the page script: [{id: entry index, page: spine page}]. */
	void parseTocPages(JSONArray tocs) {
		for (int i = 0; i < tocs.length(); i++) {
			JSONObject o = tocs.optJSONObject(i);
			if (o != null) {
				// An entry without id is stored under -1; a missing page counts as 1.
				mTocLocalPages.put(o.optInt("id", -1), o.optInt("page", 1));
			}
		}
	}

	/** Links found in a spine item: [{id, href, text}]. */
	void parseAnchors(int spineIndex, JSONArray anchors, String baseUrl) {
		for (int i = 0; i < anchors.length(); i++) {
			JSONObject o = anchors.optJSONObject(i);
			if (o == null) {
				continue;
			}
			BDBePubAnchor anchor = new BDBePubAnchor();
			anchor.SpineIdx = spineIndex;
			anchor.Id = o.optString("id");
			anchor.Href = o.optString("href");
			anchor.Text = o.optString("text");
			// AddAnchor receives the controller along with each link as it is added.
			mAnchorList.AddAnchor(mEpubController, anchor);
		}
		mAnchorList.setAnchorStatusBySpineNo(spineIndex, false);
	}

	/** Audio and video found in a spine item: {multimedia: [{index, type, src, cfi}]}. */
	void parseMultimedia(int spineIndex, JSONObject multimedia) {
		JSONArray list = multimedia.optJSONArray("multimedia");
		if (list == null || mViewConfig == null) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o == null) {
				continue;
			}
			BDBePubMultimediaItem item = new BDBePubMultimediaItem();
			item.Spine = spineIndex;
			// An item without index takes its position in the array.
			item.Index = o.optInt("index", i);
			item.Type = o.optString("type");
			item.Path = o.optString("src");
			// Filename is the last segment of the src path.
			item.Filename = new File(item.Path).getName();
			item.Position = o.optString("cfi");
			mViewConfig.mMultiMediaList.changeItem(item);
		}
		// Sorted once, after every item of the spine item has been added or changed.
		mViewConfig.mMultiMediaList.Sort();
	}

	// =====================================================================================
	// options and style
	// =====================================================================================

	public void setUseSytemShareMenu(boolean use) {
		mUseSystemShareMenu = use;
	}

	public void setUseGestureBrightness(boolean use) {
		mUseGestureBrightness = use;
	}

	public void setHighlightColor(String color) {
		if (!TextUtils.isEmpty(color)) {
			mHighlightColor = color;
			annotationColor = color;
		}
	}

	public void setPreventResize(boolean prevent) {
		mPreventResize = prevent;
		// Turning prevention off schedules the size check, so a size change that happened
		// meanwhile is applied.
		if (!prevent && mInitialized) {
			mHandler.removeCallbacks(mResizeTask);
			mHandler.postDelayed(mResizeTask, 300);
		}
	}

	public void setTouchPortrait(boolean portrait) {
		mTouchPortrait = portrait;
	}

	public void setPageEffect(PAGE_ANIMATION_EFFECT effect) {
		if (mViewConfig != null) {
			mViewConfig.setPageEffect(effect);
		}
		applyPageEffect(effect);
	}

	private void applyPageEffect(PAGE_ANIMATION_EFFECT effect) {
		if (mAnimationView == null) {
			return;
		}
		// The curl only runs in paged mode; a spread uses the two-curl variant, which turns one
		// leaf at a time.
		if (effect == PAGE_ANIMATION_EFFECT.CURL && !mUseScrollMode) {
			mAnimationView.setAnimationType(mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE
					? BDBAnimationView$AnimationType.twocurl : BDBAnimationView$AnimationType.curl);
		} else {
			mAnimationView.setAnimationType(BDBAnimationView$AnimationType.none);
		}
	}

	public void setUseScrollMode(boolean use) {
		// No-op when unchanged. Otherwise the page mode and effect are recomputed and the book is
		// laid out and counted again.
		if (mUseScrollMode == use) {
			return;
		}
		mUseScrollMode = use;
		if (mInitialized) {
			setOrientationFields(getResources().getConfiguration().orientation);
			applyPageEffect(mViewConfig.getPageEffect());
			relayout(false);
		}
	}

	public void setUseDoublePage(boolean use) {
		if (mUseDoublePage == use) {
			return;
		}
		mUseDoublePage = use;
		if (mInitialized) {
			setOrientationFields(getResources().getConfiguration().orientation);
			applyPageEffect(mViewConfig.getPageEffect());
			relayout(false);
		}
	}

	private List<BDBePubScriptHelper> scriptHelpers() {
		List<BDBePubScriptHelper> helpers = new ArrayList<>();
		for (BDBWebView w : new BDBWebView[]{mMainWebView, mSubWebView}) {
			// Views still loading are left out of the live change.
			if (w != null && w.mScriptHelper != null && w.mPageFinished) {
				helpers.add(w.mScriptHelper);
			}
		}
		return helpers;
	}

	public void changeFont(String font, String fontPath) {
		if (mViewConfig != null) {
			mViewConfig.setFont(font == null ? "" : font);
			mViewConfig.setFontPath(fontPath == null ? "" : fontPath);
		}
		checkFont(fontPath);
		for (BDBePubScriptHelper h : scriptHelpers()) {
			h.changeFont(font == null ? "" : font, fontPath == null ? "" : fontPath);
		}
	}

	public void changeFontSize(int size) {
		if (mViewConfig != null) {
			mViewConfig.setFontsize(size);
		}
		for (BDBePubScriptHelper h : scriptHelpers()) {
			// The size is applied as the web view's text zoom percentage; 0 means 120.
			h.webView.getSettings().setTextZoom(size == 0 ? 120 : size);
		}
	}

	public void changeLineSpace(float lineSpace) {
		if (mViewConfig != null) {
			mViewConfig.setLineHeight(lineSpace);
		}
		for (BDBePubScriptHelper h : scriptHelpers()) {
			h.changeLineSpace(lineSpace);
		}
	}

	/** Side margins as a factor of 16 CSS pixels, as the page is built with. */
	public void changeLeftRightSpace(float margin) {
		if (mViewConfig != null) {
			mViewConfig.setLeftRightMargin(margin);
		}
		for (BDBePubScriptHelper h : scriptHelpers()) {
			// The factor is turned into CSS pixels: 1.5 gives 24.
			h.changeLeftRightSpace((int) (16 * margin));
		}
	}

	public void changeTopBottomSpace(float margin) {
		if (mViewConfig != null) {
			mViewConfig.setTopBottomMargin(margin);
		}
		for (BDBePubScriptHelper h : scriptHelpers()) {
			h.changeTopBottomSpace((int) (16 * margin), (int) (16 * margin));
		}
	}

	public void changeParagraphSpace(float space) {
		if (mViewConfig != null) {
			mViewConfig.setParagraphMargin(space);
		}
		for (BDBePubScriptHelper h : scriptHelpers()) {
			h.changeParagraphSpace(space);
		}
	}

	public void changeIndentSpace(float indent) {
		if (mViewConfig != null) {
			mViewConfig.setIndent(indent);
		}
		for (BDBePubScriptHelper h : scriptHelpers()) {
			h.changeIndentSpace(indent);
		}
	}

	public void changeTextAlign(PARAGRAPH_ALIGN_MODE align) {
		if (mViewConfig != null) {
			mViewConfig.setAlignMode(align);
		}
		for (BDBePubScriptHelper h : scriptHelpers()) {
			h.changeTextAlign(PARAGRAPH_ALIGN_MODE.toString(align));
		}
	}

	/** Shows the pages in these text and background colours. */
	public void changeTheme(String fontColor, String backColor) {
		for (BDBePubScriptHelper h : scriptHelpers()) {
			h.changeTheme(fontColor == null ? "" : fontColor, backColor == null ? "" : backColor);
		}
		// The view's own background also fills the margins around the page views.
		setBackGroundColorCheck(backColor);
	}

	void setBackGroundColorCheck(String color) {
		if (TextUtils.isEmpty(color)) {
			// An empty colour means white. A colour Color.parseColor rejects leaves the current
			// background in place.
			color = "#ffffff";
		}
		try {
			setBackgroundColor(Color.parseColor(color));
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Applies a whole set of style settings (the style dialog closing), stores them and lays the
	 * book out again with them.
	 */
	public void ReConfig(boolean keepBookStyle, String font, String fontPath, int fontSize, String fontWeight,
						 float lineHeight, float leftRightMargin, float topBottomMargin, float paragraphMargin,
						 PARAGRAPH_ALIGN_MODE align, float indent, PAGE_ANIMATION_EFFECT effect, String theme,
						 boolean useGlobal) {
		if (mViewConfig == null) {
			return;
		}
		// The global settings are only used when a global configuration exists.
		mViewConfig.setUseGlobalConfig(useGlobal && mViewConfig.getGlobalConfig() != null);
		mViewConfig.setKeepBookStyle(keepBookStyle);
		mViewConfig.setFont(font == null ? "" : font);
		mViewConfig.setFontPath(fontPath == null ? "" : fontPath);
		mViewConfig.setFontsize(fontSize);
		mViewConfig.setFontWeight(fontWeight == null ? "" : fontWeight);
		mViewConfig.setLineHeight(lineHeight);
		mViewConfig.setLeftRightMargin(leftRightMargin);
		mViewConfig.setTopBottomMargin(topBottomMargin);
		mViewConfig.setParagraphMargin(paragraphMargin);
		mViewConfig.setAlignMode(align);
		mViewConfig.setIndent(indent);
		mViewConfig.setTheme(theme == null ? "" : theme);
		mViewConfig.setPageEffect(effect);
		checkFont(mViewConfig.getFontPath());
		applyPageEffect(effect);
		setBackGroundColorCheck(mViewConfig.getBackColor());
		mViewConfig.saveConfig(isPortrait());
		// A style change alters page breaks, so the counts are discarded and taken again.
		relayout(false);
	}

	// =====================================================================================
	// annotations
	// =====================================================================================

	private BDBWebView webViewOfSpine(int spine) {
		for (BDBWebView w : new BDBWebView[]{mMainWebView, mSubWebView}) {
			// Only a view that has finished loading that spine item counts.
			if (w != null && w.mScriptHelper != null && w.mScriptHelper.spineIndex == spine && w.mPageFinished) {
				return w;
			}
		}
		return null;
	}

	private static int parseInt(String s) {
		try {
			// A null string throws inside the try like a bad number, so both give -1.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** Asks the page for the position shown; the bookmark comes back in OnGetBookmarkInfo. */
	public void CreateBookmark() {
		if (mMainWebView != null && mMainWebView.mScriptHelper != null) {
			mMainWebView.mScriptHelper.getBookmarkInfo(false);
		}
	}

	/**
	 * A bookmark at the position the page reported (AddAnnotationTask).
	 */
	void addAnnotation(int spineIndex, int page, String cfi, String text, int spinePage, String cfiId) {
		BDBePubAnnotationItem item = new BDBePubAnnotationItem();
		// rects[0] holds the spine-local page that checkBookmark compares with the current page;
		// PageNo is the book page passed in.
		item.type = BDBEPUB_ANNOTATION_TYPE.BOOKMARK;
		item.AnnotationId = newAnnotationId(BDBEPUB_ANNOTATION_TYPE.BOOKMARK);
		item.SpineId = Integer.toString(spineIndex);
		item.StartPosition = cfi == null ? "" : cfi;
		item.EndPosition = item.StartPosition;
		item.SelectedText = text == null ? "" : text;
		item.PageNo = page;
		item.rects.add(spinePage);
		mWebViewHelper.highlightItems.put(item.AnnotationId, item);
		if (mListener != null) {
			mListener.OnGetBookmarkInfo(item);
		}
	}

	public void DeleteBookmark(String annotationId) {
		if (annotationId != null) {
			mWebViewHelper.highlightItems.remove(annotationId);
		}
	}

	private static String newAnnotationId(BDBEPUB_ANNOTATION_TYPE type) {
		String prefix = type == BDBEPUB_ANNOTATION_TYPE.BOOKMARK ? BDBUtil.BASE_PREFIX_BOOKMARK
				: type == BDBEPUB_ANNOTATION_TYPE.MEMO ? BDBUtil.BASE_PREFIX_MEMO_HIGHLIGHT
				: BDBUtil.BASE_PREFIX_HIGHLIGHT;
		// The type's prefix is followed by the random UUID's 32 hex digits. Types other than
		// bookmark and memo share the highlight prefix.
		return prefix + UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Creates a highlight or memo over the range start..end of a spine item. The page marks it and
	 * reports its place; the reader is then told through OnAnnotationCreated.
	 */
	public void CreateAnnotation(String version, BDBEPUB_ANNOTATION_TYPE type, String spineId, String start, String end,
								 String startXPath, int startXPathOffset, String endXPath, int endXPathOffset,
								 String color, String text, String memo) {
		BDBePubAnnotationItem item = new BDBePubAnnotationItem(version, newAnnotationId(type), spineId, type, start, end,
				color, new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), text, memo);
		item.StartXPath = startXPath == null ? "" : startXPath;
		item.EndXPath = endXPath == null ? "" : endXPath;
		item.StartXPathOffset = startXPathOffset;
		item.EndXPathOffset = endXPathOffset;
		// The annotation is stored at once. When no loaded view shows its spine item, it is only
		// stored here and not marked on a page.
		mWebViewHelper.highlightItems.put(item.AnnotationId, item);
		clearSelection(mSelectionWebView, true);
		BDBWebView w = webViewOfSpine(parseInt(spineId));
		if (w != null) {
			w.mScriptHelper.CreateHighLight(item, false);
		}
	}

	/** The page has marked a new annotation (AnnotationResultRunnable). */
	void onAnnotationCreated(BDBWebView webView, BDBePubAnnotationItem item, boolean notify, int result) {
		if (item.rects.size() > 0) {
			// The book page comes from the first rectangle's local page.
			item.PageNo = mWebViewHelper.getPageNumber(parseInt(item.SpineId), item.rects.get(0));
		}
		invalidateWebView();
		mHandler.post(new AnnotationMemoIconsRunnable(this));
		if (notify && mListener != null) {
			mListener.OnAnnotationCreated(item.PageNo, item);
		}
	}

	/** The page has placed a stored annotation (InitResult, RecalAnnotationResult). */
	void onAnnotationLoaded(BDBWebView webView, BDBePubAnnotationItem item, boolean notify, int result) {
		if (item.rects.size() > 0) {
			item.PageNo = mWebViewHelper.getPageNumber(parseInt(item.SpineId), item.rects.get(0));
		}
		if (notify && mListener != null) {
			mListener.OnAnnotationData(item);
		}
		if (webView != null) {
			webView.invalidate();
		}
		mHandler.post(new AnnotationMemoIconsRunnable(this));
	}

	/** Removes a highlight or memo from the pages. */
	public void DeleteAnnotation(String annotationId) {
		if (annotationId == null) {
			return;
		}
		// Removing it from the map first means the redraw that follows no longer draws it. The
		// page is told only when its spine item is loaded.
		BDBePubAnnotationItem item = mWebViewHelper.highlightItems.remove(annotationId);
		invalidateWebView();
		mHandler.post(new AnnotationMemoIconsRunnable(this));
		if (item != null) {
			BDBWebView w = webViewOfSpine(parseInt(item.SpineId));
			if (w != null) {
				w.mScriptHelper.DeleteHighLight(annotationId);
			}
		}
	}

	/** Removes any annotation, bookmarks included. */
	public void DeleteAnyAnnotation(String annotationId) {
		// Bookmarks are kept in the same map as highlights, so one removal covers both.
		DeleteAnnotation(annotationId);
	}

	/** The page has dropped an annotation (AnnotationRemoveRunnable). */
	void onAnnotationDeleted(String annotationId, int result) {
		invalidateWebView();
		if (mListener != null) {
			mListener.OnAnnotationDeleted(result, annotationId);
		}
	}

	public void ChangeAnnotationColor(String annotationId, String color) {
		BDBePubAnnotationItem item = annotationId == null ? null : mWebViewHelper.highlightItems.get(annotationId);
		if (item != null && color != null) {
			item.Color = color;
			invalidateWebView();
		}
	}

	public void ChangeAnnotationType(String annotationId, BDBEPUB_ANNOTATION_TYPE type, String color) {
		BDBePubAnnotationItem item = annotationId == null ? null : mWebViewHelper.highlightItems.get(annotationId);
		if (item != null) {
			item.type = type;
			if (color != null) {
				item.Color = color;
			}
			invalidateWebView();
			mHandler.post(new AnnotationMemoIconsRunnable(this));
		}
	}

	/**
	 * Replaces the annotations with a fresh list (after a sync) and has the pages place them.
	 */
	public void RecalAnnotation(List<BDBePubAnnotationItem> annotations) {
		// The old set is dropped entirely, so annotations missing from the new list disappear.
		mWebViewHelper.highlightItems.clear();
		if (annotations != null) {
			for (BDBePubAnnotationItem item : annotations) {
				mWebViewHelper.highlightItems.put(item.AnnotationId, item);
			}
		}
		for (BDBePubScriptHelper h : scriptHelpers()) {
			h.recalAnnotation(h.MakeAnnotationJSON());
		}
		invalidateWebView();
		mHandler.post(new AnnotationMemoIconsRunnable(this));
	}

	/**
	 * Places a memo icon at the margin beside its first line, when it is on the page shown.
	 */
	void addMemoIcon(int spineIndex, BDBePubAnnotationItem item, int resId, int iconSize) {
		if (mMainWebView == null || mMainWebView.mScriptHelper == null) {
			return;
		}
		BDBePubScriptHelper helper = mMainWebView.mScriptHelper;
		if (spineIndex != helper.spineIndex || item.startTops.isEmpty()) {
			return;
		}
		// In paged mode the icon only shows when the memo's first rectangle is on the current
		// page.
		if (!mUseScrollMode && item.rects.get(0) != helper.currentPage) {
			return;
		}
		// Page coordinates become view coordinates by subtracting the page's scroll and adding the
		// top margin. Icons that fall outside the view are skipped.
		int top = item.startTops.get(0) - mMainWebView.getScrollY() + mContentPadding.top;
		if (top < 0 || top > mFullHeight) {
			return;
		}
		int left = item.startLefts.get(0) - mMainWebView.getScrollX();
		ImageView icon = new ImageView(mContext);
		icon.setImageResource(resId);
		icon.setTag(item.AnnotationId);
		final String id = item.AnnotationId;
		icon.setOnClickListener(v -> showMemo(mMainWebView, mListener, id));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconSize, iconSize);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		// A memo in the right half of the content gets its icon at the right edge, otherwise at
		// the left. With mViewWidth 1000, a memo starting at x 600 goes right.
		lp.setMargins(left > mViewWidth / 2 ? mFullWidth - iconSize - 1 : 1, top, 0, 0);
		mMemoIcons.add(icon);
		mPageContainer.addView(icon, lp);
	}

	void alterMemoViewPosition() {
		mHandler.post(new AnnotationMemoIconsRunnable(this));
	}

	/**
	 * A tap at (x, y) of the page content of webView: true when it hits a highlight or memo on the
	 * given page, whose menu is then shown.
	 */
	boolean getHighlightResult(float x, float y, BDBWebView webView, int spineIndex, int page) {
		if (webView == null || mWebViewHelper == null) {
			return false;
		}
		for (BDBePubAnnotationItem item : new ArrayList<>(mWebViewHelper.highlightItems.values())) {
			if (item.type != BDBEPUB_ANNOTATION_TYPE.HIGHLIGHT && item.type != BDBEPUB_ANNOTATION_TYPE.MEMO) {
				continue;
			}
			if (parseInt(item.SpineId) != spineIndex) {
				continue;
			}
			// endLefts and endTops serve as width and height. For example left 100 and endLefts
			// 200 cover x from 100 to 300.
			for (int i = 0; i < item.startLefts.size() && i < item.rects.size(); i++) {
				if (!mUseScrollMode && item.rects.get(i) != page) {
					continue;
				}
				int left = item.startLefts.get(i);
				int top = item.startTops.get(i);
				if (x >= left && x <= left + item.endLefts.get(i) && y >= top && y <= top + item.endTops.get(i)) {
					mHandler.post(new AnnotationShowTask(webView.mScriptHelper, item.AnnotationId));
					return true;
				}
			}
		}
		return false;
	}

	// =====================================================================================
	// selection and menus
	// =====================================================================================

	/** The current selection (or read-aloud sentence) as the page reported it. */
	void setSelectionAnnotation(BDBWebView webView, BDBePubAnnotationItem item) {
		if (item.rects.size() > 0) {
			item.PageNo = mWebViewHelper.getPageNumber(parseInt(item.SpineId), item.rects.get(0));
		}
		mWebViewHelper.selectionItems.clear();
		mWebViewHelper.selectionItems.put(item.AnnotationId, item);
		mSelectionWebView = webView;
		// The read-aloud sentence uses this id and is drawn without selection handles.
		boolean tts = "bdb_tts_selection".equalsIgnoreCase(item.AnnotationId);
		if (!tts && mStartHandle != null) {
			mStartHandle.setVisibility(View.VISIBLE);
			mEndHandle.setVisibility(View.VISIBLE);
		}
		webView.invalidate();
	}

	/** A search hit shown as a selection without handles. */
	void showSelectedAnnotation(BDBWebView webView, BDBePubAnnotationItem item) {
		mWebViewHelper.selectionItems.clear();
		mWebViewHelper.selectionItems.put(item.AnnotationId, item);
		deleteSelectionHandle();
		webView.invalidate();
	}

	void setSelectionStartHandler(int x, int y, int height) {
		placeHandle(mStartHandle, x, y, height);
	}

	void setSelectionEndHandler(int x, int y, int height) {
		placeHandle(mEndHandle, x, y, height);
	}

	private void placeHandle(ImageView handle, int x, int y, int lineHeight) {
		if (handle == null) {
			return;
		}
		int offsetX = mContentPadding.left;
		if (mSelectionWebView != null && isSubWebView(mSelectionWebView)) {
			// A selection in the second web view of a spread is shifted by half the view's width.
			offsetX += mFullWidth / 2;
		}
		handle.setX(x + offsetX);
		// The handle is centred on the selected line. For example y 200, top margin 30, line
		// height 40 and a 24-pixel handle give 238.
		handle.setY(y + mContentPadding.top + lineHeight / 2f - handle.getHeight() / 2f);
	}

	void deleteSelectionHandle() {
		if (mStartHandle != null) {
			mStartHandle.setVisibility(View.GONE);
			mEndHandle.setVisibility(View.GONE);
		}
	}

	void clearSelection(BDBWebView webView, boolean deleteInPage) {
		mWebViewHelper.selectionItems.clear();
		deleteSelectionHandle();
		if (deleteInPage && webView != null && webView.mScriptHelper != null) {
			webView.mScriptHelper.DeleteSelection();
		}
		invalidateWebView();
	}

	void setSelectionScrollEnable(boolean enable) {
		mSelectionScrollEnabled = enable;
	}

	/**
	 * Whether a handle drag to y may extend the selection: always, unless it reached the length
	 * limit, after which it may only shrink.
	 */
	boolean checkSelectionMore(float y) {
		// For example, with the limit reached and the end handle's bottom at 500, a drag to y 480
		// is allowed and one to 520 is not.
		return mSelectionScrollEnabled || mEndHandle == null || y <= mEndHandle.getY() + mEndHandle.getHeight();
	}

	void setSelectionContinuously(BDBWebView webView) {
		if (webView != null && webView.mScriptHelper != null) {
			mHandler.post(new SelectionContinuousTask(this, webView));
		}
	}

	void showSelectionLimitToast() {
		mHandler.post(new SelectionLimitToastTask(this));
	}

	private void showPopup(PopupOverlay popup, BDBWebView webView, int x, int y) {
		popup.setWebView(this, webView);
		popup.measure(MeasureSpec.makeMeasureSpec(mFullWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mFullHeight, MeasureSpec.AT_MOST));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		// The menu is kept inside the view. x 900 for a 300-pixel-wide menu in a 1080-pixel view
		// is moved to 780.
		lp.leftMargin = Math.max(0, Math.min(x, mFullWidth - popup.getMeasuredWidth()));
		lp.topMargin = Math.max(0, Math.min(y, mFullHeight - popup.getMeasuredHeight()));
		mPageContainer.addView(popup, lp);
		popup.show();
	}

	/** Below the given rectangle of the page, or above it when there is no room below. */
	private int popupTop(int top, int height) {
		int below = top + height + mContentPadding.top + mHandlePadding * 4;
		// For example top 500, height 40, top margin 30 and mHandlePadding 8 give 602 below the
		// selection. The menu goes there when 602 plus 60 dp still fits inside the view, otherwise
		// 60 dp above the selection's top.
		return below + 60 * mDisplayMetrics.density < mFullHeight ? below : (int) (top + mContentPadding.top - 60 * mDisplayMetrics.density);
	}

	/**
	 * The menu for a new selection (AnnotationCreateTask).
	 */
	void showSelection(BDBWebView webView, IBDBePubViewListener listener, String start, String end, String startXPath,
					   int startXPathOffset, String endXPath, int endXPathOffset, String text, int left, int top,
					   int width, int height, boolean prevArea, boolean secondMenu) {
		// Any open menu is closed first, so at most one menu shows at a time.
		dismissDialogs(webView, false);
		activeWebView = webView;
		mSelectionWebView = webView;
		BDBePubSelectionDialog dialog = new BDBePubSelectionDialog(mContext, listener, webView.mScriptHelper.spineIndex,
				start, end, startXPath, startXPathOffset, endXPath, endXPathOffset, text, left, top, width, height,
				secondMenu, mUseSystemShareMenu, true, prevArea);
		dialog.setPosition(left, top);
		mSelectionDialog = dialog;
		mSelectionDialogShown = true;
		showPopup(dialog, webView, left + mContentPadding.left, popupTop(top, height));
	}

	void showHighlight(BDBWebView webView, IBDBePubViewListener listener, String annotationId) {
		BDBePubAnnotationItem item = mWebViewHelper.highlightItems.get(annotationId);
		// A highlight whose rectangles have not been reported by the page has no place to anchor
		// its menu, so nothing is shown.
		if (item == null || item.Left.isEmpty()) {
			return;
		}
		dismissDialogs(webView, false);
		BDBePubHighlightDialog dialog = new BDBePubHighlightDialog(mContext, listener, annotationId, item.Left.get(0), item.Top.get(0), item, mUseSystemShareMenu);
		mHighlightDialog = dialog;
		mOtherDialogShown = true;
		mDialogPending = true;
		showPopup(dialog, webView, item.Left.get(0) + mContentPadding.left, popupTop(item.Top.get(0), item.Height.get(0)));
	}

	void showMemo(BDBWebView webView, IBDBePubViewListener listener, String annotationId) {
		BDBePubAnnotationItem item = mWebViewHelper.highlightItems.get(annotationId);
		if (item == null || item.Left.isEmpty()) {
			return;
		}
		dismissDialogs(webView, false);
		BDBePubMemoDialog dialog = new BDBePubMemoDialog(mContext, listener, annotationId, item.Left.get(0), item.Top.get(0), item, mUseSystemShareMenu);
		mMemoDialog = dialog;
		mOtherDialogShown = true;
		mDialogPending = true;
		showPopup(dialog, webView, item.Left.get(0) + mContentPadding.left, popupTop(item.Top.get(0), item.Height.get(0)));
	}

	void showShareDialog(BDBWebView webView, IBDBePubViewListener listener, int pageNo, String shareTitle, String shareText,
						 String highlightText, int colorIndex, String memoText, int memoStart, String shareUrl,
						 int startOffset, int endOffset, int startPage, int endPage, String cfi) {
		BDBePubShareDialog dialog = new BDBePubShareDialog(mContext, listener, pageNo, shareTitle, shareText, highlightText,
				colorIndex, memoText, memoStart, shareUrl, startOffset, endOffset, startPage, endPage, cfi);
		mShareDialog = dialog;
		mOtherDialogShown = true;
		mDialogPending = true;
		// The share dialog opens at a fixed spot, a quarter across and a third down.
		showPopup(dialog, webView, mFullWidth / 4, mFullHeight / 3);
	}

	/**
	 * Closes the menus; clear also drops the selection.
	 */
	void dismissDialogs(BDBWebView webView, boolean clear) {
		for (PopupOverlay popup : new PopupOverlay[]{mSelectionDialog, mShareDialog, mHighlightDialog, mMemoDialog}) {
			if (popup != null) {
				popup.hideSoftInput();
				popup.dismiss();
				if (mPageContainer != null) {
					mPageContainer.removeView(popup);
				}
			}
		}
		// All four menus are dropped together, and with them the flags that touch handling checks.
		mSelectionDialog = mShareDialog = mHighlightDialog = mMemoDialog = null;
		mSelectionDialogShown = false;
		mOtherDialogShown = false;
		mDialogPending = false;
		if (clear) {
			mSelectionState = 0;
			clearSelection(webView != null ? webView : mSelectionWebView, true);
		}
	}

	static boolean isSelectionActive(BDBePubView view) {
		return view.mSelectionDialogShown;
	}

	static boolean isSelectionTouchMode(BDBePubView view) {
		return view.mSelectionState == 1;
	}

	/** Whether (x, y) lies on the given menu while it is shown. */
	static boolean checkInsideArea(BDBePubView view, float x, float y, PopupOverlay popup) {
		if (popup == null || !popup.isVisible() || popup.getParent() == null) {
			return false;
		}
		return x >= popup.getLeft() && x <= popup.getRight() && y >= popup.getTop() && y <= popup.getBottom();
	}

	/** Whether x lies in the middle third of the view's width. */
	static boolean checkMiddleThird(BDBePubView view, float x) {
		// For a 900-pixel view this is x between 300 and 600, both ends excluded.
		return x > view.mFullWidth / 3f && x < view.mFullWidth * 2f / 3f;
	}

	static void resetBackgroundViews(BDBePubView view, boolean selected) {
		view.mSelectImageFlag = selected;
		view.invalidateWebView();
	}

	static void hideSelectionMenus(BDBePubView view, boolean pending) {
		view.dismissDialogs(view.activeWebView, true);
		view.mDialogPending = pending;
	}

	/** A paragraph to report as a typing error, from the selection menu. */
	void reportTypingError(String title, String paragraph, int spineIndex, BDBWebView webView) {
		dismissDialogs(webView, true);
		if (mListener != null) {
			mListener.OnTypingErrorReportMenuSelected(title == null ? "" : title, paragraph == null ? "" : paragraph, getHrefBySpine(spineIndex));
		}
	}

	/** An image of the page was chosen (runaimg: link); query is "src=path". */
	void notifySelectImage(String query) {
		if (query == null || mListener == null) {
			return;
		}
		// For example "src=file%3A%2F%2F%2Fbook%2Fimg.png" gives "/book/img.png". When decoding
		// fails, the undecoded path is kept.
		String path = query.startsWith("src=") ? query.substring(4) : query;
		try {
			path = URLDecoder.decode(path, "UTF-8");
		} catch (Exception e) {
		}
		if (path.startsWith("file://")) {
			path = path.substring(7);
		}
		mListener.OnSelectImage(path);
	}

	// =====================================================================================
	// touch
	// =====================================================================================

	private boolean onChild(View child, MotionEvent ev) {
		return child != null && child.getVisibility() == View.VISIBLE && child.getParent() != null
				&& ev.getX() >= child.getX() && ev.getX() <= child.getX() + child.getWidth()
				&& ev.getY() >= child.getY() && ev.getY() <= child.getY() + child.getHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mInitialized && mPageContainer != null) {
			// Touches on handles, menus or memo icons skip the gesture detector, so they are not
			// taken as page taps or swipes.
			boolean onMenu = onChild(mStartHandle, ev) || onChild(mEndHandle, ev);
			for (PopupOverlay popup : new PopupOverlay[]{mSelectionDialog, mShareDialog, mHighlightDialog, mMemoDialog}) {
				onMenu |= popup != null && checkInsideArea(this, ev.getX(), ev.getY(), popup);
			}
			for (View icon : mMemoIcons) {
				onMenu |= onChild(icon, ev);
			}
			// While the curl is showing, no gestures are started.
			if (!onMenu && mAnimationView.getVisibility() != View.VISIBLE) {
				if (!trackBrightness(ev)) {
					mGestureDetector.onTouchEvent(ev);
				}
			}
		}
		// Returning true while initialized keeps the view receiving the rest of the gesture even
		// when no child consumed it.
		return super.dispatchTouchEvent(ev) || mInitialized;
	}

	/**
	 * Vertical drags in the middle third change the screen brightness when that is on.
	 */
	private boolean trackBrightness(MotionEvent ev) {
		if (!mUseGestureBrightness || mListener == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mBrightnessDrag = false;
				if (mBrightnessStart < 0) {
					mBrightnessStart = 0.5f;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				int slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
				// A drag only counts as brightness when it starts in the middle third and moves
				// vertically more than twice the touch slop and more than twice as far as
				// sideways.
				if (!mBrightnessDrag && checkMiddleThird(this, mDownX) && Math.abs(dy) > slop * 2 && Math.abs(dy) > Math.abs(dx) * 2) {
					mBrightnessDrag = true;
				}
				if (mBrightnessDrag) {
					// Dragging up raises the value. From 0.5, dy -300 on a 1500-pixel view gives
					// 0.7, kept between 0.01 and 1.
					float value = Math.max(0.01f, Math.min(1f, mBrightnessStart - dy / Math.max(1, mFullHeight)));
					mListener.onChangedBrightness(value);
				}
				return mBrightnessDrag;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mBrightnessDrag) {
					// The final value becomes the start for the next drag.
					mBrightnessStart = Math.max(0.01f, Math.min(1f, mBrightnessStart - (ev.getY() - mDownY) / Math.max(1, mFullHeight)));
					mBrightnessDrag = false;
					return true;
				}
				return false;
			default:
				return mBrightnessDrag;
		}
	}

	// =====================================================================================
	// page views
	// =====================================================================================

	void invalidateWebView() {
		if (mMainWebView != null) {
			mMainWebView.invalidate();
		}
		if (mSubWebView != null) {
			mSubWebView.invalidate();
		}
	}

	void setBDBWebviewLayerType(int layerType) {
		// Posted, so the layer type changes on the main thread after the current callback.
		mHandler.post(new LayerTypeRunnable(this, layerType));
	}

	void setBDBWebviewLayerType(BDBePubMultimediaItem item, BDBWebView webView, int layerType) {
		mHandler.post(new SingleLayerTypeRunnable(this, webView, layerType));
	}

	boolean isEbookDevice() {
		return mIsEbookDevice;
	}

	boolean isSubWebView(BDBWebView webView) {
		return webView != null && webView == mSubWebView;
	}

	boolean isSubWebViewExist() {
		return mSubWebView != null;
	}

	// ---- page curl

	private Bitmap snapshotPage() {
		if (mFullWidth <= 0 || mFullHeight <= 0 || mMainWebView == null) {
			return null;
		}
		// RGB_565 has no alpha channel, which the opaque page does not need, and uses half the
		// memory of ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(mFullWidth, mFullHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		Drawable background = getBackground();
		if (background != null) {
			background.draw(canvas);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		// The translation puts the visible part of the web view at its place on screen, margins
		// included.
		canvas.translate(mContentPadding.left - mMainWebView.getScrollX(), mContentPadding.top - mMainWebView.getScrollY());
		mMainWebView.draw(canvas);
		return bitmap;
	}

	/**
	 * Before a page turn with the curl effect: the page shown now is held over the pages while
	 * they move.
	 */
	private void beginCurl(boolean forward) {
		// No curl in scroll mode, during read-aloud, or when the effect or animation type is off.
		if (mAnimationView == null || mUseScrollMode || mIsTtsPlaying || mViewConfig == null
				|| mViewConfig.getPageEffect() != PAGE_ANIMATION_EFFECT.CURL
				|| mAnimationView.getAnimationType() == BDBAnimationView$AnimationType.none) {
			return;
		}
		Bitmap page = snapshotPage();
		if (page == null) {
			return;
		}
		mAnimationView.setAnimationType(mAnimationView.getAnimationType());
		// Slot 1 is the current page, which the curl provider draws as the page turned over.
		mAnimationView.getBitmapManager().setBitmap(page, 1);
		page.recycle();
		mAnimationView.setVisibility(View.VISIBLE);
		mAnimationView.invalidate();
		// Both are undone by cancelCurl when the page does not move.
		mWebViewHelper.isAnimating = true;
		mPendingCurl = forward ? BDBAnimationView$PageIndex.next : BDBAnimationView$PageIndex.previous;
	}

	private void cancelCurl() {
		if (mPendingCurl != null) {
			mPendingCurl = null;
			mAnimationView.setVisibility(View.GONE);
			mWebViewHelper.isAnimating = false;
		}
	}

	/** After the pages moved: the new page is curled in over the old one. */
	private void runPendingCurl() {
		if (mPendingCurl == null) {
			return;
		}
		final BDBAnimationView$PageIndex page = mPendingCurl;
		mPendingCurl = null;
		// The new page is captured 150 ms after the move was reported, then placed in slot 2
		// (next) or 0 (previous), the slots the curl provider draws beneath.
		mHandler.postDelayed(() -> {
			if (mAnimationView == null) {
				return;
			}
			Bitmap target = snapshotPage();
			if (target != null) {
				mAnimationView.getBitmapManager().setBitmap(target, page == BDBAnimationView$PageIndex.next ? 2 : 0);
				target.recycle();
			}
			mAnimationView.startAnimatedScrolling(page, page == BDBAnimationView$PageIndex.next
					? BDBAnimationView$Direction.rightToLeft : BDBAnimationView$Direction.leftToRight, 12);
		}, 150);
	}

	// =====================================================================================
	// auto scroll
	// =====================================================================================

	public void setUseAutoScroll(boolean use) {
		stopAutoScroll();
		if (use && mMainWebView != null) {
			mAutoScrollTimer = new Timer();
			// The first step runs at once, then one runs every mAutoScrollSpeed seconds on the
			// timer's own thread.
			mAutoScrollTimer.schedule(new AutoScrollTimerTask(this), 0, 1000L * Math.max(1, mAutoScrollSpeed));
		}
	}

	/** Seconds one screen takes to scroll by. */
	public void setAutoScrollSpeed(int speed) {
		mAutoScrollSpeed = Math.max(1, speed);
		if (mAutoScrollTimer != null) {
			// A running timer is restarted so the new period takes effect.
			setUseAutoScroll(true);
		}
	}

	void stopAutoScrollAnim() {
		mAutoScrollAnimator.cancel();
	}

	private void stopAutoScroll() {
		if (mAutoScrollTimer != null) {
			mAutoScrollTimer.cancel();
			mAutoScrollTimer = null;
		}
		stopAutoScrollAnim();
	}

	// =====================================================================================
	// search
	// =====================================================================================

	/**
	 * Searches the whole book for a word, one spine item after another in a hidden page. Results
	 * come through OnSearchStatus as they are found, then OnSearchEnd.
	 */
	public void Search(String keyword) {
		// Any earlier search is dropped without an end callback before the new one starts.
		StopSearch(false);
		if (TextUtils.isEmpty(keyword) || mEpubController == null) {
			return;
		}
		isSearch = true;
		mSearchParser.mResult.clear();
		if (mListener != null) {
			mListener.OnSearchStart();
		}
		BDBWebViewHelper helper = new BDBWebViewHelper();
		helper.pageMode = mWebViewHelper.pageMode;
		helper.orientation = mWebViewHelper.orientation;
		mSearchWebView = newWebView(helper, true);
		mSearchWebView.setVisibility(View.INVISIBLE);
		// The hidden view's script helper is marked as searching for this keyword.
		mSearchWebView.mScriptHelper.isSearching = true;
		mSearchWebView.mScriptHelper.searchKeyword = keyword;
		addView(mSearchWebView, 0, webViewParams());
		searchSpine(0);
	}

	private void searchSpine(int index) {
		if (!isSearch || mSearchWebView == null) {
			return;
		}
		// After the last spine item the hidden view is removed and the end is reported.
		if (index >= spineCount()) {
			removeView(mSearchWebView);
			mSearchWebView.dismis();
			mSearchWebView = null;
			mHandler.post(new SearchEndRunnable(this));
			return;
		}
		mSearchWebView.mScriptHelper.ResetData(index, mDensity);
		loadSpineAsync(mSearchWebView, index, true);
	}

	public void StopSearch(boolean notify) {
		isSearch = false;
		if (mSearchWebView != null) {
			removeView(mSearchWebView);
			mSearchWebView.dismis();
			mSearchWebView = null;
		}
		if (notify) {
			mHandler.post(new SearchEndRunnable(this));
		}
	}

	/**
	 * Search hits of one spine item (ScriptCallbackRunnable): [{start, end, page, text}].
	 */
	void onScriptCallback(BDBWebView webView) {
		if (webView != mSearchWebView || webView == null) {
			return;
		}
		BDBePubScriptHelper helper = webView.mScriptHelper;
		int spine = helper.spineIndex;
		ArrayList<BDBePubSearchItem> found = new ArrayList<>();
		try {
			// The result arrives with escaped quotes. When it cannot be parsed, this item yields
			// no hits and the search still goes on to the next item.
			JSONArray hits = new JSONArray(helper.searchResult.replace("\\\"", "\""));
			for (int i = 0; i < hits.length(); i++) {
				JSONObject o = hits.getJSONObject(i);
				found.add(new BDBePubSearchItem(o.optString("start"), o.optString("end"), Integer.toString(spine),
						mWebViewHelper.getPageNumber(spine, o.optInt("page", 1)), o.optString("text")));
			}
		} catch (Exception e) {
		}
		mSearchParser.mResult.addAll(found);
		mHandler.post(new SearchStatusRunnable(this, spine, spineCount(), found));
		// Each item's result triggers the load of the next, so spine items are searched strictly
		// one after another.
		searchSpine(spine + 1);
	}

	// =====================================================================================
	// read aloud
	// =====================================================================================

	/** Reads aloud from a position of the page shown (from its first sentence when cfi is empty). */
	public void StartTTSSpine(String cfi, String color, boolean highlight) {
		if (mMainWebView == null || mMainWebView.mScriptHelper == null) {
			return;
		}
		// The selection and menus are cleared first, so the read-aloud sentence is the only
		// selection shown.
		dismissDialogs(mSelectionWebView, true);
		mIsTtsPlaying = true;
		mTtsColor = color == null ? "" : color;
		mTtsHighlight = highlight;
		mMainWebView.mScriptHelper.InitTTSWithCfi(getIsRightDirection(), cfi == null ? "" : cfi, mTtsColor, highlight);
	}

	/** Reads aloud from the start of a selection. */
	public void StartTTSWithSelection(String spineId, String start, String end, String text, int left, int top,
									  int width, int height, String color) {
		BDBWebView w = webViewOfSpine(parseInt(spineId));
		if (w == null) {
			return;
		}
		dismissDialogs(w, true);
		mIsTtsPlaying = true;
		mTtsColor = color == null ? "" : color;
		mTtsHighlight = true;
		w.mScriptHelper.InitTTSWithCfi(true, start == null ? "" : start, mTtsColor, true);
	}

	public void EndTTS() {
		mIsTtsPlaying = false;
		for (BDBWebView w : new BDBWebView[]{mMainWebView, mSubWebView}) {
			if (w != null && w.mScriptHelper != null) {
				w.mScriptHelper.EndTTSPage();
				// The per-item flag is reset, so the next read-aloud initialises its spine item
				// again.
				w.mScriptHelper.resetTTSInitSpine();
			}
		}
		// The read-aloud sentence is kept as a selection, and clearing it removes its mark.
		mWebViewHelper.selectionItems.clear();
		invalidateWebView();
	}

	public void GetNextSentenceForTTS() {
		if (mIsTtsPlaying && mMainWebView != null && mMainWebView.mScriptHelper != null) {
			mMainWebView.mScriptHelper.GetTTSNextSentence();
		}
	}

	public void GetPrevSentenceForTTS() {
		if (mIsTtsPlaying && mMainWebView != null && mMainWebView.mScriptHelper != null) {
			mMainWebView.mScriptHelper.GetTTSPrevSentence();
		}
	}

	/**
	 * Read-aloud at the end of a page's sentences goes on in the other web view of a two-page
	 * spread when there is one; false when there is none.
	 */
	boolean startTTSWhenSubviewExist(boolean forward) {
		// Only going forward moves on to the second page of a spread; going back reports false.
		if (mSubWebView == null || mSubWebView.mScriptHelper == null || !forward) {
			return false;
		}
		mSubWebView.mScriptHelper.InitTTS(true, mTtsColor, mTtsHighlight);
		return true;
	}

	// =====================================================================================
	// media
	// =====================================================================================

	/** Whether the spine item shown now is the given one (its media can be played). */
	public boolean checkSpineMedia(int spine) {
		return webViewOfSpine(spine) != null;
	}

	private BDBePubScriptHelper mediaHelper(BDBePubMultimediaItem item) {
		BDBWebView w = item == null ? null : webViewOfSpine(item.Spine);
		return w == null ? null : w.mScriptHelper;
	}

	public void PlayMultimediaByItem(BDBePubMultimediaItem item) {
		BDBePubScriptHelper h = mediaHelper(item);
		if (h != null) {
			h.PlayMultimedia(item.Index);
		}
	}

	public void PauseMultimediaByItem(BDBePubMultimediaItem item) {
		BDBePubScriptHelper h = mediaHelper(item);
		if (h != null) {
			h.PauseMultimedia(item.Index);
		}
	}

	/** Plays the item from time seconds. */
	public void PlayTimeMultimediaByItem(BDBePubMultimediaItem item, double time) {
		BDBePubScriptHelper h = mediaHelper(item);
		if (h != null) {
			h.PlayTimeMultimedia(item.Index, time);
		}
	}

	public void StopAllMultimedia() {
		for (BDBePubScriptHelper h : scriptHelpers()) {
			h.StopAllMultimedia();
		}
	}

	/** Repeats the item between start and end (seconds). */
	public void setOnPlaybackLoopByItem(BDBePubMultimediaItem item, int start, int end) {
		if (item != null) {
			// The loop bounds are stored on the item itself and take effect when it is played.
			item.IsPlaybackLoop = true;
			item.LoopStartTime = start;
			item.LoopEndTime = end;
		}
	}

	public void setOffPlaybackLoopByItem(BDBePubMultimediaItem item) {
		if (item != null) {
			item.IsPlaybackLoop = false;
		}
	}

	/**
	 * Play states of a spine item's media as the page reported them (LoadTargetStringTask):
	 * [{index, play, current, duration}].
	 */
	void loadTargetString(int spineIndex, String states) {
		if (mViewConfig == null || mListener == null) {
			return;
		}
		List<BDBePubMultimediaItem> items = new ArrayList<>();
		try {
			JSONArray list = new JSONArray(states.replace("\\\"", "\""));
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				// An index the media list does not know is skipped. A missing current or duration
				// keeps the item's previous value.
				BDBePubMultimediaItem item = mViewConfig.mMultiMediaList.getItem(spineIndex, o.optInt("index", -1));
				if (item != null) {
					item.IsPlay = o.optBoolean("play");
					item.CurrentTime = o.optDouble("current", item.CurrentTime);
					item.DurationTime = o.optDouble("duration", item.DurationTime);
					items.add(item);
				}
			}
		} catch (Exception e) {
		}
		// The listener is called even when parsing failed, with the items read up to that point.
		mListener.onCheckPlayStateMedia(items);
	}
}

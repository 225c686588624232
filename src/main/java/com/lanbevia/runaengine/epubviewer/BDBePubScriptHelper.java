/*
 * Connects one WebView that shows one spine of an EPUB to the native reader view. Java methods
 * send commands to the page script by building javascript: URLs that call bdb_* and style
 * functions, escaping any text they insert. The script answers through the @JavascriptInterface
 * callbacks. Those callbacks parse the replies, update the page, position, search and TTS fields,
 * and post Runnable tasks to a Handler for the follow-up work. A spine loads in this order:
 * ResetData, then LoadUrlData, then OnPageLoaded posts the page-init task, then Init sends
 * bdb_page_init, and its InitResult reply fills the page count, TOC pages, annotations, multimedia
 * and anchors before the pending-page task is posted. After dismiss clears the handler, callbacks
 * that check it return without posting.
 */
package com.lanbevia.runaengine.epubviewer;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanbevia.runaengine.epub.BDBePubHitTestResult;
import com.lanbevia.runaengine.epub.BDBePubMultimediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is one helper per web view. When several web views are in use, isMainView marks the one
 * that sends the TOC page list with its init call.
 */
class BDBePubScriptHelper {
	
	BDBePubView epubView = null;
	BDBWebView webView = null;
    BDBWebViewHelper webViewHelper = null;
    
    /**
     * A Handler made with the no-argument constructor is bound to the looper of the thread that
     * builds this helper. Script callbacks run on the WebView's bridge thread instead, so most of
     * them post a task here rather than doing the work inline.
     */
    private Handler handler = new Handler();
	
	/**
	 * These hold the viewport in the script's units: the on-screen size divided by scale, using
	 * half the width in double-page mode when not in scroll mode. Init sets them and then passes
	 * them to bdb_page_init.
	 */
	private int viewWidth = 0;
    private int viewHeight = 0;
    private boolean usePaging = false;
    protected float scale = 1.0f;
    
	/**
	 * totalPages comes from the "total" field of the init reply. currentPage counts from 1:
	 * canMoveToPrevPage treats page 1 as the first page, and setPendingPageNumberByPercent never
	 * goes below 1.
	 */
	int totalPages = 0;
    int currentPage = 0;
    /**
     * These hold the position most recently reported by the script. Their XPath is already
     * rewritten back to the /HTML/BODY form before it is stored here and passed to the web view
     * helper.
     */
    private String currentCfi = "";
    private String currentXPath = "";
    private int currentOffset = 0;
    
    /**
     * spineIndex stays -1 until ResetData assigns a spine. MakeAnnotationJSON compares it as text
     * with each item's SpineId.
     */
    int spineIndex = -1;
    int spineCount = 0;
    
    boolean isReady = false;
    boolean isVisible = false;
    
    String pageTitle;
    /**
     * cfi is the start position for the spine. In XPath load sequence Init sends it as an XPath.
     * InitResult may replace it with the converted CFI.
     */
    String cfi = "";
    String anchorName = "";
    int pendingCount = 0;
    
    /**
     * KeywordSearch sends searchKeyword and empties searchResult. KeywordSearchResult then stores
     * the script's reply text as it arrives.
     */
    String searchKeyword = "";
    String searchResult = "";
    boolean isSearching = false;
    
    /**
     * percent is this spine's reading progress, kept between 0 and 100 by updatePercent.
     */
    float percent = 0;
    int scrollHeight = 0;
    
    /**
     * loadSeq decides what Init sends. XPATH sends cfi as an XPath start point with base anchor
     * type 0, and every other value sends an empty start. The constructor and ResetData set it to
     * NONE, and InitResult sets it to CFI or NONE.
     */
    BDBEPUB_LOAD_SEQ loadSeq = BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_NONE;
    
    /**
     * These are the objects the blocking GetHitTest and GetHrefInfo calls wait on. The matching
     * callbacks fill them and wake the waiting thread.
     */
    private BDBePubHitTestResult hitTestResult = null;
    private BDBePubGetHrefInfoResult hrefInfoResult = null;
    
    /**
     * ttsSentenceIndex counts the sentences already requested, and ttsSentenceCount is the total
     * the script reported for the spine. Together they decide when reading moves on to the next or
     * previous spine.
     */
    private int ttsSentenceCount = 0;
    int ttsSentenceIndex = 0;
    private String ttsColor = "";
    String ttsSentence = "";
    boolean ttsInitSpine = false;
    private boolean isSingleWebView = false;
    public boolean isMainView = false;
    
    private String baseUrl = null;
	boolean ttsHighlight = false;
	IBDBePubViewListener listener;
	boolean isSentenceChanged = false;
    
    public BDBePubScriptHelper(BDBePubView epubView, BDBWebView webView, BDBWebViewHelper webViewHelper, IBDBePubViewListener l, boolean isSingleWebView, boolean isMainview) {
    	this.epubView = epubView;
    	this.webView = webView;
        this.webViewHelper = webViewHelper;
        this.listener = l;
		this.loadSeq = BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_NONE;
        this.isSingleWebView = isSingleWebView;
        this.isMainView	= isMainview;
    }
    
    public void dismiss() {
        handler = null;
        hitTestResult = null;
    }

    private static String jsString(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '%' || c == '&' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    public String getBaseUrl() {
    	return baseUrl;
    }
    
    public boolean getTTSInitSpine() {
    	return ttsInitSpine;
    }
    
    public void resetTTSInitSpine() {
    	ttsInitSpine = false;
    }
    
    /**
     * Clears the page count, current page, start position, anchor, percent, load sequence and TTS
     * spine flag before a new spine is loaded, so the values from the previous spine cannot reach
     * Init or InitResult.
     */
    public void ResetData(int spineIndex, float margin) {
    	this.totalPages = 0;
    	this.currentPage = 0;
    	this.spineIndex = spineIndex;
    	this.cfi = "";
		this.anchorName = "";
		this.percent = 0;
		this.loadSeq = BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_NONE;
		
		resetTTSInitSpine();

		if(webView != null) {
        	webView.ResetData(spineIndex, margin);
        }
    }
    
    public void LoadUrlData(String baseUrl, String data, int baseFontSize) {
    	if(webView != null) {
        	WebSettings settings = webView.getSettings();
        	// Before Ice Cream Sandwich, the font size is baseFontSize percent of 16 pixels, so
        	// 150 gives 24. On later versions the same percentage becomes the text zoom, with 0
        	// replaced by 120. Any exception from setTextZoom is ignored.
        	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        		settings.setDefaultFontSize((int)((float)baseFontSize / 100.0f * 16.0f));
			} else {
				try {
		    			settings.setTextZoom(baseFontSize == 0 ? 120 : baseFontSize);
				} catch(Exception e) { }
			}
            
			this.baseUrl = baseUrl;
            webView.loadDataWithBaseURL("file://" + baseUrl, data, "text/html", "utf-8", null);
        }
    }
	
	@JavascriptInterface
	public void OnPageLoaded() {
		// This runs on the bridge thread, so page setup is posted to the handler instead of
		// running here.
		if(handler == null) return;
	    handler.post(new PageInitRunnable(this));
	}
	
	/**
	 * Computes the viewport in script units and sends everything bdb_page_init needs in a single
	 * call. For example, width 1200 and height 800 in double-page mode without scrolling, at scale
	 * 2, give viewWidth 300 and viewHeight 400.
	 */
	public void Init(int w, int h, boolean usePaging, float scale) {
		if(webViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE && !epubView.mUseScrollMode) {
			viewWidth = w / 2;
		} else {
			viewWidth = w;
		}

		this.scale = scale;
		viewWidth = (int)((float)viewWidth / scale);
		viewHeight = (int)((float)h / scale);
		this.usePaging = usePaging;

		// Only the XPath load sequence passes cfi as the start point and uses base anchor type 0.
		// Every other sequence sends an empty start and type 1.
		boolean direction = loadSeq != BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_XPATH;
		String initCfi = loadSeq == BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_XPATH ? cfi : "";
		int orientation = webViewHelper.orientation == BDB_DEVICE_ORIENTATION.PORTRAIT ? 0 : 1;
		String annotationJsonData = "";
		int pageType = 1;
		String tocPageList = "";
		int baseAnchorType = direction ? 1 : 0;
		
		// The stored XPath is converted into the script's form: it is uppercased, and two DIV
		// steps are inserted after BODY. This is the reverse of the rewrite done in the result
		// callbacks. Then TEXT() is lowercased again to the text() node test. For example,
		// /html/body/p[2]/text() becomes /HTML/BODY/DIV/DIV/P[2]/text().
		initCfi = initCfi.toUpperCase();
		initCfi = initCfi.replace("/HTML/BODY", "/HTML/BODY/DIV/DIV");
		
		initCfi = initCfi.replace("TEXT()", "text()");
		
		boolean needCal = false;
		// Anchor positions are recalculated only when the view config requests it and the anchor
		// list reports this spine as needing it.
		if(epubView.mViewConfig.mIsNeedAnchorsCal){
			if(epubView.mAnchorList.getAnchorStatusBySpineNo(spineIndex)) {
				needCal = true;
			}
		}
		
		// With a single web view, the TOC page list and annotation data are both sent empty.
		// Otherwise the main view sends the TOC page list and always base anchor type 1, and every
		// view sends the annotations stored for its spine.
		if(!isSingleWebView && epubView != null) {
			if(isMainView==true) {
				tocPageList = epubView.getTocPageList(webView);
				baseAnchorType = 1;
			} else {
				baseAnchorType = direction ? 1 : 0;
			}

			annotationJsonData = MakeAnnotationJSON();
		}
		
		// The argument order must match the bdb_page_init signature. Strings go inside single
		// quotes after jsString escaping, and numbers and booleans are written in Java's text
		// form, for example 2.0 for a scale of 2.
		webView.loadUrl("javascript:bdb_page_init(" + viewWidth + "," + viewHeight + ", "
				+ usePaging + ", " + orientation + "," + spineIndex + "," + scale + ", '" + jsString(tocPageList) + "'," + "'" + jsString(annotationJsonData) + "'" + ", " + pageType + ", " 
				+ baseAnchorType + ", " + "'" + jsString(initCfi) + "'" + ", " + spineCount + ", " + needCal + " , " + epubView.mUseScrollMode + ",20)");
	}
	
	/**
	 * Empty or null annotation data sends nothing to the script.
	 */
	public void recalAnnotation(String annotationJsonData) {
		if(!TextUtils.isEmpty(annotationJsonData)) {
			webView.loadUrl("javascript:bdb_recal_annotation('" + jsString(annotationJsonData) + "')");
		}
	}
	
	@JavascriptInterface
	public void RecalAnnotationResult(String result) {
		// The script sends quotes escaped as \", which are unescaped before parsing. The reply is
		// expected to be an array whose first object holds an "annos" array. An empty list, or a
		// missing epubView, ends the call without any change.
		result = result.replace("\\\"", "\"");
		try {
			JSONArray list = new JSONArray(result);
			JSONObject obj = list.getJSONObject(0);
			JSONArray annotations = obj.getJSONArray("annos");
			
			if (epubView == null || annotations.length() <= 0) 
				return;
			
			applyAnnotations(annotations);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


    /**
     * If the list already has a non-null first element, that element is overwritten. Otherwise the
     * value is inserted at rectAddIndex. Every caller passes 0, so a bookmark's page number always
     * ends up at position 0.
     */
    private static void setOrAddFirst(ArrayList al, int rectAddIndex, int value){
        if(al.size() > 0 && al.get(0) != null) {
            al.set(0, value);
        } else {
            al.add(rectAddIndex, value);
        }
    }

	/**
	 * Each reply entry carries an annotation id and a result code. Ids not found in highlightItems
	 * are skipped. A JSON error affects only its own entry, because the catch is inside the loop.
	 * A missing webViewHelper ends the whole loop.
	 */
	private void applyAnnotations(JSONArray annotations) {

		for (int i = 0; i < annotations.length(); i++) {
			try {
				String aid = annotations.getJSONObject(i).getString("id");
				int res = annotations.getJSONObject(i).getInt("res");

                if (webViewHelper == null){
					return;
				}


                BDBePubAnnotationItem annotation = webViewHelper.highlightItems.get(aid);
				if (annotation != null) {
					// Version "0" marks an item still stored by XPath. A negative result means the
					// script could not convert it, and the listener is told the id. Otherwise the
					// script's start and end become the stored positions and Version becomes "1",
					// so later passes take the else branch.
					if(annotation.Version.equals("0")) {
						// annotation xpath cal
						if(res < 0) {
							if(listener != null) {
								listener.OnXPathToCfiError(aid);
							}
						} else {
							String StartPosition = annotations.getJSONObject(i).getString("start");
							String EndPosition = annotations.getJSONObject(i).getString("end");
							
							annotation.Version = "1";
							annotation.StartPosition = StartPosition;
							annotation.EndPosition = EndPosition;
							// The old layout is cleared before refilling, because fillPositions
							// inserts from index 0 upward. Bookmarks keep only a page number and
							// the text the script reports, while every other type gets its
							// rectangles.
							annotation.clearPosition();
							
							if (annotation.type == BDBEPUB_ANNOTATION_TYPE.BOOKMARK) {
								annotation.SelectedText = annotations.getJSONObject(i).getString("text");
                                setOrAddFirst(annotation.rects,0,annotations.getJSONObject(i).getInt("page"));
                            } else {
								fillPositions(annotation, annotations.getJSONObject(i));
							}

							if (epubView != null) {
                                epubView.onAnnotationLoaded(webView, annotation, false, res);
							}
						}
					} else {
						// Items that are already converted keep their start and end positions, and
						// only their on-screen layout is rebuilt.
						annotation.clearPosition();
						
						if (annotation.type == BDBEPUB_ANNOTATION_TYPE.BOOKMARK) {
                            setOrAddFirst(annotation.rects,0,annotations.getJSONObject(i).getInt("page"));
                        } else {
							fillPositions(annotation, annotations.getJSONObject(i));
						}

						if (epubView != null) {
                            epubView.onAnnotationLoaded(webView, annotation, false, res);
						}
						
					}
				}
			} catch (JSONException e) {
				
			}
		}
	}
		
	/**
	 * Builds a JavaScript array literal with unquoted keys, not strict JSON, from the items whose
	 * SpineId matches spineIndex, ignoring case. The XPath fields are filled only for Version "0"
	 * items and stay empty for others. It returns an empty string, not [], when nothing matches,
	 * so Init then sends ''.
	 */
	public String MakeAnnotationJSON() {
		
		if (webViewHelper == null || webViewHelper.highlightItems == null) {
			return "";
		}

		String json = "[";
		int count = 0;

		// The map is locked while it is being iterated, so other code that locks the same map
		// cannot change it partway through.
		synchronized (webViewHelper.highlightItems) {
			Iterator<String> iterator = webViewHelper.highlightItems.keySet().iterator();
			
			while (iterator.hasNext()) {
				BDBePubAnnotationItem item = webViewHelper.highlightItems.get(iterator.next());
				if (item == null || !item.SpineId.equalsIgnoreCase(Integer.toString(spineIndex))) {
					continue;
				}

				String xpathstartfocus = "";
				String xpathendfocus = "";
				
				if(item.Version.equalsIgnoreCase("0")) {
					xpathstartfocus = item.StartXPath.toUpperCase();
					xpathstartfocus = xpathstartfocus.replace("/HTML/BODY", "/HTML/BODY/DIV/DIV");
					xpathstartfocus = xpathstartfocus.replace("TEXT()", "text()");

					xpathendfocus = item.EndXPath.toUpperCase();
					xpathendfocus = xpathendfocus.replace("/HTML/BODY", "/HTML/BODY/DIV/DIV");
					xpathendfocus = xpathendfocus.replace("TEXT()", "text()");
					
					xpathstartfocus = xpathstartfocus.replace("TEXT()", "text()");
					xpathendfocus = xpathendfocus.replace("TEXT()", "text()");
				}
				
				String tempstr = "";
				tempstr = "{ ver : \""+jsString(item.Version)+"\"" +
						", startxpath : \"" + jsString(xpathstartfocus) + "\"" +
						", endxpath : \"" + jsString(xpathendfocus) + "\"" +
						", startoffset : \"" + jsString(item.StartXPathOffset) + "\"" +
						", endoffset : \"" + jsString(item.EndXPathOffset) + "\"" +
						", start : \"" + jsString(item.StartPosition) + "\"" +
						", end : \"" + jsString(item.EndPosition) + "\"" +
						", id : \"" + jsString(item.AnnotationId) + "\"" +
						", color : \"" + jsString(item.Color) + "\"" +
						", type : \"" + BDBEPUB_ANNOTATION_TYPE.toInteger(item.type) + "\"}";
				
					
				if (count > 0) {
					json += ",";
				}

				json += tempstr;
				count++;
			}
		}

		json += "]";

		if (count == 0) {
			json = "";
		}
		
		return json;
	}
	
	@JavascriptInterface
	public void InitFailed() {
		if(handler == null) return;
	    handler.post(new EmptyRunnable(this));
	}
	
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void InitResult(String result) {
		try {

            // The file at baseUrl is deleted before the reply is parsed. Because the page is
            // already loaded at this point, the file is no longer read here.
            if (baseUrl !=null) {
                File tempfile = new File(baseUrl);
                if (tempfile.exists()) {
                    tempfile.delete();
                }
            }

			// The reply is an array. Entry 0 holds "total". When there are more than two entries,
			// entries 1 and 2 hold the TOC pages and annotations, and entries 3, 4 and 5, when
			// present, hold multimedia, anchors and the XPath-to-CFI result. Any exception
			// abandons the rest of the parsing, including totalPages, but the pending-page task
			// below is posted in every case.
			result = result.replace("\\\"", "\"");
			JSONArray list = new JSONArray(result);
			
			JSONObject obj = list.getJSONObject(0);
			
			if (list.length() > 2) {
				JSONObject tocsObject = list.getJSONObject(1);
				JSONObject annotationsObject = list.getJSONObject(2);
				JSONArray toces = tocsObject.getJSONArray("tocs");
				JSONArray annotations = annotationsObject.getJSONArray("annos");
				if (epubView != null) {
					epubView.parseTocPages(toces);
					applyAnnotations(annotations);
				}
				
				if (list.length() > 3) {
					JSONObject multimedias = list.getJSONObject(3);
					epubView.parseMultimedia(spineIndex, multimedias);
				}
				
				if (list.length() > 4) {
					JSONObject anchors_obj = list.getJSONObject(4);
					JSONArray anchors = anchors_obj.getJSONArray("anchors");
					if (epubView != null) {
						epubView.parseAnchors(spineIndex, anchors, baseUrl);
					}
				}
				if (list.length() > 5) {
					JSONObject cfis = list.getJSONObject(5);
					// A result of 0 means the XPath start was converted, so cfi is replaced and
					// later navigation goes by CFI. Any other value sets the sequence to NONE.
					int res = Integer.parseInt(cfis.getString("xpathtocfi"));
					if(res == 0) {
						cfi = cfis.getString("cfi");
						loadSeq = BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_CFI;
					} else {
						loadSeq = BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_NONE;
					}
				}
			}
			
			totalPages = Integer.parseInt(obj.getString("total"));
		} catch(Exception e) {
		   
		}

		if(handler == null) return;
	    handler.post(new GotoPendingPageTask(this));
	}
	
	private boolean canMoveToPrevPage() {
		return currentPage > 1;
	}
	
	private boolean canMoveToNextPage() {
		return currentPage < totalPages;
	}
	
	/**
	 * Moving back is possible from any page after the first, or from page 1 of any spine except
	 * the first. For example, page 1 of spine 0 returns false.
	 */
	public boolean enableMoveToPrev() {
		if (canMoveToPrevPage()) {
			return true;
		} else {
			return spineIndex > 0;
		}
	}
	
	/**
	 * This uses the spineCount argument, not the field. For example, at the last page of spine 4
	 * with 5 spines it returns false.
	 */
	public boolean enableMoveToNext(int spineCount) {
		if (canMoveToNextPage()) {
			return true;
		} else {
			return spineIndex < spineCount - 1;
		}
	}
	
	private void updatePercent() {
		// For example, page 3 of 12 gives 25. A page count of 0 gives infinity, or NaN when the
		// page is also 0, and both become 0 before the value is clamped to the range 0 to 100.
		percent = (float)(currentPage * 100) / (float)totalPages;
		
		if(Float.isInfinite(percent) || Float.isNaN(percent)) {
			percent = 0;
		}
		
		if(percent < 0) {
			percent = 0;
		} else if(percent > 100) {
			percent = 100;
		}
	}
	
	/**
	 * The reverse of updatePercent: the page at percent of this spine, from 1 to totalPages. For
	 * example, 100 percent of 12 pages is page 12 and 0 percent is page 1.
	 */
	void setPendingPageNumberByPercent() {
		// Rounding up means 10 percent of 12 pages gives ceil(1.2), which is page 2. With 0 pages
		// the result is 0, which the clamp raises to page 1.
		currentPage = (int) Math.ceil(totalPages * percent / 100f);
		if (currentPage < 1) {
			currentPage = 1;
		} else if (currentPage > totalPages) {
			currentPage = totalPages;
		}
	}

	/**
	 * Hides the web view while a spine is laid out and shows it again once it stands at its page.
	 */
	void setVisibility(boolean hidden) {
		if (webView != null) {
			webView.setVisibility(hidden ? android.view.View.INVISIBLE : android.view.View.VISIBLE);
		}
	}

	/**
	 * The script replies through getCurrentPageInfoResult. nextPage is passed through to it as is.
	 */
	public void getCurrentPageInfo(boolean nextPage) {
		if(webView != null) {
			webView.loadUrl("javascript:bdb_GetCurrentPageInfo(" + nextPage + ")");
        }
	}
	
	@JavascriptInterface
	public void getCurrentPageInfoResult(final String cfi, final String xPath, final int offset) {
		currentCfi = cfi;
		currentXPath = xPath.toUpperCase().replace("/HTML/BODY/DIV/DIV", "/HTML/BODY");
		currentXPath = currentXPath.replace("TEXT()", "text()");
		currentOffset = offset;

		if (webViewHelper != null) {
            if (webViewHelper.orientation == BDB_DEVICE_ORIENTATION.LANDSCAPE) {
                webViewHelper.setBookInfo(currentCfi, currentXPath, currentOffset);
            } else {
                webViewHelper.setChapterInfo(currentCfi, currentXPath, currentOffset);
            }
        }

		BDBePubPosition nowPosition = epubView.getLastReadPosition();
		epubView.mListener.OnCurrentEpubPosition(nowPosition);
	}
	
	@JavascriptInterface
	public void gotoCurrntPage(final int nowpage) {
		// The page and percent are updated on the bridge thread before the page task is posted, so
		// they are already current when the task runs.
		currentPage = nowpage;
		updatePercent();
		if(handler == null) return;
	    handler.post(new GotoCurrentPageTask(this, nowpage));
	}
	
	@JavascriptInterface
	public void getCurrentPageResult(int nowPage, String cfi, String xPath, int offset) {
		currentPage = nowPage;
		currentCfi = cfi;
		currentXPath = xPath.toUpperCase().replace("/HTML/BODY/DIV/DIV", "/HTML/BODY");
		currentXPath = currentXPath.replace("TEXT()", "text()");
		currentOffset = offset;

        if (webViewHelper != null) {
            if (webViewHelper.orientation == BDB_DEVICE_ORIENTATION.LANDSCAPE) {
                webViewHelper.setBookInfo(currentCfi, currentXPath, currentOffset);
            } else {
                webViewHelper.setChapterInfo(currentCfi, currentXPath, currentOffset);
            }
        }
		
		updatePercent();
		
		if(handler == null) return;
	    handler.post(new NotifyPageReadyTask(this));
	}
	
	@JavascriptInterface
	public void GetVScrollHeight(int scrollHeight) {
		this.scrollHeight = scrollHeight;
        if(handler == null) return;
	    handler.post(new RecalculateHeightTask(this));
	}
	
	public void getBookmarkInfo(boolean nextPage) {
		if(webView != null) {
            webView.loadUrl("javascript:bdb_getBookmarkInfo(" + nextPage + ")");
        }
	}
	
	@JavascriptInterface
	public void getBookmarkInfoResult(final int spineIndex, final String cfi, final String cfiText, final int pageNo, final String cfiId) {
		if(handler == null) return;
	    handler.post(new AddAnnotationTask(this, spineIndex, cfi, cfiText, pageNo, cfiId));
	}
	
	/**
	 * windowName is sent to the script and echoed back in getPageNoByCfiResult, which lets the
	 * posted task match the reply to its request.
	 */
	public void getPageNoByCfi(String cfi, String windowName) {
		if(webView != null) {
            webView.loadUrl("javascript:bdb_getPageNoByCfi('" + jsString(cfi) + "', '" + jsString(windowName) + "')");
        }
	}
	
	@JavascriptInterface
	public void getPageNoByCfiResult(final String windowName, final int pageNo) {
		if(handler == null) return;
	    handler.post(new MarkAnnotationTask(this, windowName, pageNo));
	}
	
	public void getPageNoByAnchor(String anchor, String windowName) {
		if(webView != null) {
			webView.loadUrl("javascript:bdb_getPageNoByAnchor('" + jsString(anchor) + "', '" + jsString(windowName) + "')");
        }
	}
	
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void bdb_getPageNoByAnchorResult(final String windowName, final int pageNo) {
		if(handler == null) return;
	    handler.post(new EmptyRunnable(this));
	}
	
	public void GotoPageByAnchor(String anchor) {
		if(webView != null) {
			webView.loadUrl("javascript:bdb_GotoPageByAnchor('" + jsString(anchor) + "')");
        }
	}
	
	public void GotoPageByCfi(String cfi) {
		if(webView != null) {
            webView.loadUrl("javascript:bdb_GotoPageByCfi('" + jsString(cfi) + "')");
        }
	}
	
	public void GotoPageByXPath(String xPath, int offset) {
		if(webView != null) {
            webView.loadUrl("javascript:bdb_GotoPageByXPath('" + jsString(xPath) + "', " + offset + ")");
        }
	}
	
	public void GotoFirstPage() {
		if(webView != null) {
            webView.loadUrl("javascript:bdb_GotoFirstPage()");
        }
	}
	
	/**
	 * Inside the spine, it asks the script for the next page and returns true without waiting for
	 * the page to change. From the last page it asks epubView for the next spine if one exists. At
	 * the last page of the last spine it returns false.
	 */
	public boolean GotoNextPage(int spineCount) {
		if (canMoveToNextPage()) {
			if(webView != null) {
                webView.loadUrl("javascript:bdb_GotoNextPage()");
            }
			
			return true;
		} else {
			if (spineIndex < spineCount - 1) {
				return epubView.goNextSpine(webView);
			}
		}
		
		return false;
	}
	
	/**
	 * In double-page mode this moves two pages: from page 3 of 10 it goes to page 5. When fewer
	 * than two pages remain, for example at page 9 of 10, it sends a next-page request and also
	 * moves to the next spine if one exists. Single-page mode moves one page.
	 */
	public boolean moveToMoreNextPage(int spineCount) {
		if (canMoveToNextPage() == false) {
			if (spineIndex < spineCount - 1) {
				return epubView.goNextSpine(webView);
			}
			
			return false;
		} else {
			if(webViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE) {
				if(currentPage + 1 < totalPages) {
					if(webView != null) {
						webView.loadUrl("javascript:bdb_GotoPage(" + (currentPage + 2) + ")");
					}
					return true;
				} else {
					if(webView != null) {
						webView.loadUrl("javascript:bdb_GotoNextPage()");
					}
					if (spineIndex < spineCount - 1) {
						return epubView.goNextSpine(webView);
					}
					
					return false;
				}
			} else {
				if(webView != null) {
					webView.loadUrl("javascript:bdb_GotoNextPage()");
				}
				return true;
			}
		}
	}
	
	public void GotoLastPage() {
		if(webView != null) {
            webView.loadUrl("javascript:bdb_GotoLastPage()");
        }
	}
	
	public void GotoPage(int pageNo) {
		if(webView != null) {
            webView.loadUrl("javascript:bdb_GotoPage(" + pageNo + ")");
        }
	}
	
	public boolean GotoPrevPage() {
		if (canMoveToPrevPage()) {
			if(webView != null) {
                webView.loadUrl("javascript:bdb_GotoPrevPage()");
            }
			
			return true;
		} else {
			if (spineIndex > 0) {
				return epubView.goPrevSpine(webView);
			} else {
				return false;
			}
		}
	}
	
	/**
	 * In double-page mode, from page 5 it goes to page 3. From page 2 it sends a previous-page
	 * request and also moves to the previous spine if there is one. At page 1 it only changes
	 * spine.
	 */
	public boolean moveToMorePrevPage() {
		if (canMoveToPrevPage() == false) {
			if (spineIndex > 0) {
				return epubView.goPrevSpine(webView);
			} else {
				return false;
			}
		} else {
			if(webViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE) {
				if(currentPage > 2) {
					if(webView != null) {
						webView.loadUrl("javascript:bdb_GotoPage(" + (currentPage - 2) + ")");
					}
					return true;
				} else {
					if(webView != null) {
						webView.loadUrl("javascript:bdb_GotoPrevPage()");
					}
					if (spineIndex > 0) {
						return epubView.goPrevSpine(webView);
					} else {
						return false;
					}
				}
			} else {
				if(webView != null) {
					webView.loadUrl("javascript:bdb_GotoPrevPage()");
				}
				return true;
			}
		}
	}
	
	/**
	 * The selection entry points turn a touch point into the script's coordinates through
	 * toHandleX and toHandleY before sending it. The boolean passed to those helpers decides
	 * whether the start handle's size is also taken off.
	 */
	public void setSelectionRestartFront(float x, float y, boolean front) {
		x = toHandleX(x, true);
		y = toHandleY(y, true, false);
		
		if(webView != null) {
            webView.loadUrl("javascript:bdb_selection_start_front(" + x + "," + y + "," + front + ")");
        }
	}
	
	public void setSelectionRestartBack(float x, float y, boolean front) {
		x = toHandleX(x, true);
		y = toHandleY(y, true, false);
		
		if(webView != null) {
            webView.loadUrl("javascript:bdb_selection_start_back(" + x + "," + y + "," + front + ")");
        }
	}
	
	public void SetSelectionStart(float x, float y, boolean useEndHandleH) {
		x = toHandleX(x, false);
		y = toHandleY(y, false, false);
		
		if(webView != null) {
            webView.loadUrl("javascript:bdb_selection_start(" + x + "," + y + "," + useEndHandleH + ")");
        }
	}
	
	public void setSelectionMoveFront(float x, float y, boolean front) {
		x = toHandleX(x, true);
		y = toHandleY(y, true, true);

		// A point that lands above the content after the handle offset is moved to scale times 20.
		if(y < 0){
			y = this.scale*20;
		}
		
		if(webView != null) {
            webView.loadUrl("javascript:bdb_selection_move_front(" + x + "," + y + "," + front + ")");
        }
	}
	
	public void SetSelectionMove(float x, float y, boolean front, boolean start) {
		x = toHandleX(x, start);
		y = toHandleY(y, start, true);
		
		// The point is kept 20 pixels inside the view. For example, at scale 2 an x of 5 becomes
		// 40, and in an 800-wide view an x of 790 becomes 780.
		if (x < 20) {
			x = this.scale*20;
		} else if (x > epubView.mViewWidth - 20) {
			x = epubView.mViewWidth - 20;
		}
		
		if (y < 20) {
			y = this.scale*20;
		} else if (y > epubView.mViewHeight - 20) {
			y = epubView.mViewHeight - 20;
		}
		
		if(webView != null) {
            webView.loadUrl("javascript:bdb_selection_move(" + x + "," + y + "," + front + ")");
        }
	}
	
	public void SetSelectionContinuously(boolean value) {
		if(webView != null) {
            webView.loadUrl("javascript:bdb_selection_move_continuously(" + value + ")");
        }
	}
	
	/**
	 * islastpage decides whether the handle offset is applied. The point is then held 20 pixels
	 * inside the view, in the same way as in SetSelectionMove.
	 */
	public void SetSelectionEnd(float x, float y, boolean isScrollEnd, boolean useEndHandleH, boolean islastpage) {
		x = toHandleX(x, islastpage);
		y = toHandleY(y, islastpage, false);
		

		if (x < 20) {
			x = this.scale*20;
		} else if (x > epubView.mViewWidth - 20) {
			x = epubView.mViewWidth - 20;
		}
		
		if (y < 20) {
			y = this.scale*20;
		} else if (y > epubView.mViewHeight - 20) {
			y = epubView.mViewHeight - 20;
		}

		if(webView != null) {
            webView.loadUrl("javascript:bdb_selection_end(" + x + "," + y + "," + isScrollEnd + "," + useEndHandleH + ")");
        }
	}
	
	/**
	 * For the start handle, half of its width is taken off, using integer division, so a handle 41
	 * pixels wide moves x left by 20.
	 */
	private float toHandleX(float x, boolean start) {		
		if(start) {
			x -= epubView.mStartHandle.getWidth() / 2;
		}
		
		return x;
	}
	
	/**
	 * The top content padding is always removed. For the start handle, half of its height is also
	 * taken off, or all of it when step is true. For example, y 300 with top padding 50 and a
	 * 40-pixel handle gives 210 with step set and 230 without.
	 */
	private float toHandleY(float y, boolean start, boolean step) {
		float retY = y - epubView.mContentPadding.top;
		if(start) {
			retY -= !step ? (epubView.mStartHandle.getHeight() / 2) : (epubView.mStartHandle.getHeight());
		}
		
		return retY;
	}
	
	public void DeleteSelection() {
		if(webView != null) {
			webView.loadUrl("javascript:bdb_selection_del()");
		}
	}
	
	public void OnFlingMoveCheck(float x, float y, int flag) {
		if(webView != null) {
			webView.loadUrl("javascript:bdb_onFlingCheck(" + x + "," + y + "," + flag + ")");
		}
	}
	
	@JavascriptInterface
	public void OnFlingMoveCheckResult(boolean isCancel, int flag) {
		// Flag 1 turns to the previous page and flag 2 to the next. A cancelled check or any other
		// flag does nothing. The listener is called directly on the bridge thread.
		if(epubView != null && epubView.mListener != null && !isCancel) {
			switch(flag) {
			case 1:
				epubView.mListener.OnPreviousPage(true); break;
			case 2:
				epubView.mListener.OnNextPage(true); break;
			}
		}
	}
	
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void SetSelectionStart() {
		if(handler == null) return;
	    handler.post(new SelectionStartRunnable(this));
	}
	
	@JavascriptInterface
	public void SetSelectionData(final String serial, final String color, String startOrigin, int startOffset, String endOrigin, int endOffset, String start, int startLeft, int startTop, int endLeft, int endTop, boolean isSelectionForBookmark) {
		// Both XPaths are converted back to the stored /HTML/BODY form. Then any run of whitespace
		// that ends in newlines is collapsed into one newline, so a, two spaces, two newlines, b
		// becomes a, newline, b.
		startOrigin = startOrigin.toUpperCase().replace("/HTML/BODY/DIV/DIV", "/HTML/BODY");
		startOrigin = startOrigin.replace("TEXT()", "text()");

		endOrigin = endOrigin.toUpperCase().replace("/HTML/BODY/DIV/DIV", "/HTML/BODY");
		endOrigin = endOrigin.replace("TEXT()", "text()");

		String start_t = start.replaceAll("\\s+\\n+", "\n");
		final String start_temp = start_t;
		
		// Empty selected text ends the call before the dialog flag is set. The task receives both
		// the raw text and the collapsed text.
		if(start_temp.length() == 0) {
			return;
		}
		
		if(handler == null) return;
        epubView.mSelectionDialogShown = true;
	    handler.post(new AnnotationCreateTask(this, start, isSelectionForBookmark, serial, color, startOrigin, startOffset, endOrigin, endOffset, start_temp, startLeft, startTop, endLeft, endTop));
	}
	
	@JavascriptInterface
	public void selectHighlight(final String serial) {
		if(handler == null) return;
	    handler.post(new AnnotationShowTask(this, serial));
	}
	
	public void CreateHighLight(BDBePubAnnotationItem item, boolean isSearch) {
		if(webView != null) {
		    webView.loadUrl("javascript:bdb_add_highlight('" + jsString(item.AnnotationId) + "','" + jsString(item.StartPosition) + "','" + jsString(item.EndPosition) + "','" + jsString(item.Color) + "')");
		}
	}
	
	@JavascriptInterface
	public void CreateHighLightResult(String result) {
		if(handler == null) return;
	    handler.post(new AnnotationResultRunnable(this, result));
	}
	
	/**
	 * Each element of "positions" adds a left, top, width, height and page number to the item's
	 * parallel lists at index i; endLefts and endTops receive the width and height. Left and Top
	 * are the on-screen versions. In single-page mode they subtract the scroll offsets, so a left
	 * of 1500 at scrollX 1440 gives 60. A JSON error stops partway, leaving the lists partly
	 * filled.
	 */
	void fillPositions(BDBePubAnnotationItem annotation, JSONObject obj) {
		if (annotation == null){
			return;
		}

		try {
			JSONArray bodys = obj.getJSONArray("positions");
			
			for (int i=0; i<bodys.length(); i++) {
				annotation.startLefts.add(i, bodys.getJSONObject(i).getInt("left"));
				annotation.startTops.add(i, bodys.getJSONObject(i).getInt("top"));
				annotation.endLefts.add(i, bodys.getJSONObject(i).getInt("width"));
				annotation.endTops.add(i, bodys.getJSONObject(i).getInt("height"));
				annotation.rects.add(i, bodys.getJSONObject(i).getInt("pageNo"));
				annotation.Width.add(i, bodys.getJSONObject(i).getInt("width"));
				annotation.Height.add(i, bodys.getJSONObject(i).getInt("height"));
				
				// In double-page mode, a sub web view shifts right by half the view width. With a
				// sub view present, the main view moves any left beyond half the width back by the
				// scroll offset and half the width. With no sub view, only the scroll offset is
				// removed. Top adds the top padding in all three cases.
				if(epubView.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.SINGLE_PAGE) {
					annotation.Left.add(i, annotation.startLefts.get(i) - webView.getScrollX());
					annotation.Top.add(i, annotation.startTops.get(i) - webView.getScrollY());
				} else {
					if(epubView.isSubWebViewExist()) {
						if(epubView.isSubWebView(webView)) {
							annotation.Left.add(i, annotation.startLefts.get(i) + epubView.mViewWidth/2);
						} else {
							if(annotation.startLefts.get(i) > (epubView.mViewWidth/2)) {
								annotation.Left.add(i, (annotation.startLefts.get(i) - webView.getScrollX()) - (epubView.mViewWidth/2));
							} else {
								annotation.Left.add(i, annotation.startLefts.get(i));
							}
						}
					} else {
						annotation.Left.add(i, (annotation.startLefts.get(i) - webView.getScrollX()));
					}
					
					annotation.Top.add(i, annotation.startTops.get(i) + epubView.mContentPadding.top);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void CreateSelectionResult(String result) {
		if(handler == null) return;
		
		if(webViewHelper != null) {
			try {
				result = result.replace("\\\"", "\"");
				JSONObject obj = new JSONObject(result);
				String id = obj.getString("id");
				String color = obj.getString("color");
				String text = obj.getString("sentence");

				// Text longer than 1000 characters turns selection scrolling off, shows the limit
				// toast and creates no selection item.
				if (text.length() > 1000) {
                    epubView.setSelectionScrollEnable(false);
					epubView.showSelectionLimitToast();
					return;
				}

				epubView.setSelectionScrollEnable(true);

				// Leading and trailing characters from 0x00 to 0x20 and no-break spaces are
				// trimmed, and then CR and LF are removed entirely. So a no-break space, a space,
				// Hello, a newline, world and a trailing space become Helloworld.
				text = text.replaceFirst ("^([\\x00-\\x20\\xA0]+)", "");
				text = text.replaceFirst( "([\\x00-\\x20\\xA0]+)$", "" );
				text = text.replace("\r", "").replace("\n", "");
				
				// start selection, bookmark selection no value
				BDBePubAnnotationItem annotationItem = new BDBePubAnnotationItem();
				annotationItem.AnnotationId = id;
				annotationItem.Color = color;
				annotationItem.SpineId = Integer.toString(spineIndex);
				annotationItem.SelectedText = text;
				
				fillPositions(annotationItem, obj);
				
				if (epubView != null) {
					epubView.setSelectionAnnotation(webView, annotationItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The search variant sets only the color and spine on the item, not the id or text, and shows
	 * it through showSelectedAnnotation rather than storing it as the current selection.
	 */
	@JavascriptInterface
	public void CreateSearchSelectionResult(String result) {
		if(handler == null) return;
		
		if(webViewHelper != null) {
			try {
				result = result.replace("\\\"", "\"");
				JSONObject obj = new JSONObject(result);
				String id = obj.getString("id");
				String color = obj.getString("color");
								
				// start selection, bookmark selection no value
				BDBePubAnnotationItem annotationItem = new BDBePubAnnotationItem();
				annotationItem.Color = color;
				annotationItem.SpineId = Integer.toString(spineIndex);

				fillPositions(annotationItem, obj);

				if (epubView != null) {
					epubView.showSelectedAnnotation(webView, annotationItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void DeleteHighLight(String serial) {
		if(webView != null) {
            webView.loadUrl("javascript:bdb_remove_highlight('" + jsString(serial) + "');");
        }
	}
	
	@JavascriptInterface
	public void DeleteHighLightResult(int spineIndex, String cfiId) {
		if(handler == null) return;
	    handler.post(new AnnotationRemoveRunnable(this, cfiId, spineIndex));
	}
	
	public void KeywordSearch() {
		searchResult = "";
		
		if(webView != null) {
            webView.loadUrl("javascript:bdb_search('" + jsString(searchKeyword) + "');");
        }
	}
	
	@JavascriptInterface
	public void KeywordSearchResult(String result) {
		searchResult = result;

		if(handler == null) return;
	    handler.post(new ScriptCallbackRunnable(this));
	}
	
	/**
	 * Blocks the caller until the script reports a result for the same x and y, until 500
	 * milliseconds have passed, or until the thread is interrupted. wait releases the lock in
	 * 100-millisecond slices so that GetHitTestResult can take it and notify. After a timeout the
	 * object keeps whatever it held before.
	 */
	public synchronized void GetHitTest(float x, float y, BDBePubHitTestResult hittestResult) {
		if(hittestResult == null) {
			return;
		}
		
		this.hitTestResult = hittestResult;
		
		synchronized (hitTestResult) {
			if(webView != null) {
	            webView.loadUrl("javascript:bdb_hittest(" + x + ", " + y + ");");
	        }
	        
	        long endTime = System.currentTimeMillis() + 500;
	        
	        while (hitTestResult.getPosX() != x || hitTestResult.getPosY() != y) {
	        	try {
					hitTestResult.wait(100);
				} catch (InterruptedException e) {
					break;
				}
	        	
	        	if(System.currentTimeMillis() > endTime) {
	        		break;
	        	}
	        }
		}
	}
	
	@JavascriptInterface
	public void GetHitTestResult(boolean isLink, float x, float y, String href, String src) {
		// This fills the object stored by GetHitTest. Storing the coordinates is what ends the
		// waiting loop there.
		synchronized (hitTestResult) {
			hitTestResult.setResult(x, y, isLink, href, src);
			hitTestResult.notifyAll();
		}
	}
	
	/**
	 * This works like GetHitTest, using bdb_getimginfo and the href result object, with the same
	 * 500-millisecond limit.
	 */
	public synchronized void GetHrefInfo(float x, float y, BDBePubGetHrefInfoResult HrefResult) {
		if(HrefResult == null) {
			return;
		}
		
		this.hrefInfoResult = HrefResult;
		
		synchronized (HrefResult) {
			if(webView != null) {
	            webView.loadUrl("javascript:bdb_getimginfo(" + x + ", " + y + ");");
	        }
	        
	        long endTime = System.currentTimeMillis() + 500;
	        
	        while (HrefResult.getPosX() != x || HrefResult.getPosY() != y) {
	        	try {
	        		HrefResult.wait(100);
				} catch (InterruptedException e) {
					break;
				}
	        	
	        	if(System.currentTimeMillis() > endTime) {
	        		break;
	        	}
	        }
		}	}
	
	@JavascriptInterface
	public void GetHrefInfoResult(String href, float x, float y) {
		synchronized (hrefInfoResult) {
			hrefInfoResult.setResult(x, y, href);
			hrefInfoResult.notifyAll();
		}
	}
	
	public void getParagraphByCfi(String strCfi, String windowName) {
		if(webView != null) {
            webView.loadUrl("javascript:bdb_getParagraphByCfi('" + jsString(strCfi) + "', '" + jsString(windowName) + "');");
        }
	}
	
	@JavascriptInterface
	public void bdb_getParagraphByCfiResult(String strParagraph) {
		if(handler == null) return;
	    handler.post(new TypingErrorRunnable(this, strParagraph));
	}
	
	public void getSearchSelection(String second, String selectiontext, String selectionCfi, String id) {
		if(webView != null) {
            webView.loadUrl("javascript:bdb_get_search_selection('" + jsString(second) + "', '" + jsString(selectiontext) + "',  '" + jsString(selectionCfi) + "' , '" + jsString(id) + "');");
        }
	}
	
	// /////////////////////////////////////////////////////////////////
	// TTS
	// /////////////////////////////////////////////////////////////////
	
	public void InitTTS(boolean forward, String color, boolean highlight) {
		this.ttsColor = color;
		this.ttsHighlight = highlight;
		ttsSentenceIndex = 0;

		if(webView != null) {
            webView.loadUrl("javascript:bdb_tts_init(" + forward + ");");
        }
	}

	public void InitTTSSpine(String cfi, String color, boolean highlight) {
		this.ttsHighlight = highlight;
		// An empty or null color keeps the previous TTS color.
		if(!TextUtils.isEmpty(color)){
			this.ttsColor = color;
		}
		
		ttsSentenceIndex = 0;
		
		if(webView != null){
			webView.loadUrl("javascript:bdb_tts_initSpine(\'" + jsString(cfi) + "\');");
		}
	}
	
	public void getTTSSentenceWithCfi(String cfi, String color){
		this.ttsColor = color;
		
		if(webView != null){
			webView.loadUrl("javascript:bdb_tts_getSentenceWithCfi('" + jsString(cfi) + "', '" + jsString(ttsColor) + "');");
		}
	}
	
	@JavascriptInterface
	public void GetTTSInitResult(final int sentenceCount) {
		this.ttsSentenceCount = sentenceCount;
		
		if(handler == null) return;
		handler.post(new TtsStartRunnable(this));
	}
	
	public void InitTTSWithCfi(boolean forward, String cfi, String color, boolean highlight) {
		this.ttsColor = color;
		ttsHighlight = highlight;
		ttsSentenceIndex = 0;
		
		if(webView != null) {
            webView.loadUrl("javascript:bdb_tts_initWithCfi(" + forward + ", '" + jsString(cfi) + "', '" + jsString(ttsColor) + "');");
        }
	}
	
	/**
	 * The ttsInitSpine flag records that a spine was started from a CFI. A negative index means no
	 * sentence was matched, so reading starts at sentence 0 when the direction is right, or at the
	 * last sentence otherwise. For example, with 8 sentences that is index 7.
	 */
	@JavascriptInterface
	public void GetTTSInitWithCfiResult(final int sentenceIndex, final int sentenceCount) {
		ttsInitSpine = true;
		this.ttsSentenceCount = sentenceCount;
		int nowSentenceIndex = sentenceIndex;

		if(nowSentenceIndex < 0) {
            if(epubView.getIsRightDirection()){
                nowSentenceIndex = 0;
            } else{
                nowSentenceIndex = sentenceCount-1;
            }
		}
		
		this.ttsSentenceIndex = nowSentenceIndex;
		
		if(handler == null) return;
		handler.post(new TtsPageRunnable(this, sentenceCount));
	}
	
	/**
	 * Clears the shown selection and redraws. If epubView starts TTS in an existing sub view it
	 * stops there. Otherwise the spine flag is reset and a page-turn task is posted.
	 */
	void moveToSpineTTS(boolean forward) {
		epubView.mWebViewHelper.selectionItems.clear();
		epubView.invalidateWebView();
		
		if (epubView.startTTSWhenSubviewExist(forward)) {
			return;
		}

		resetTTSInitSpine();
				
		handler.post(new TtsTurnPageRunnable(this, forward));
	}
	
	/**
	 * A next sentence exists while the index is below the count. A previous one needs an index
	 * above 1, because GetTTSPrevSentence requests the sentence two before the index.
	 */
	public boolean existTTSNextSentence() {
		return ttsSentenceIndex < ttsSentenceCount;
	}
	
	public boolean existTTSPrevSentence() {
		return ttsSentenceIndex > 1;
	}
	
	/**
	 * The sentence at the index is requested and then the index is advanced. So after requesting
	 * sentences 0, 1 and 2 the index is 3. At the end, with a listener set, reading moves to the
	 * next spine.
	 */
	public void GetTTSNextSentence() {
		if (existTTSNextSentence() == false) {
			if(listener != null) {
				moveToSpineTTS(true);
			}
			
			return;
		}

		if(webView != null) {
			webView.loadUrl("javascript:bdb_tts_getSentence(" + ttsSentenceIndex + ", '" + jsString(ttsColor) + "');");
		}
		
		ttsSentenceIndex++;
	}
	
	public void GetTTSPrevSentence() {
		if (existTTSPrevSentence() == false) {
			if(listener != null) {
                Log.e("TAG","endpageforprev tts");
				moveToSpineTTS(false);
			}
			
			return;
		}

		if(webView != null) {
			// Going back lowers the index and requests the sentence before it. From index 3 this
			// requests sentence 1 and leaves the index at 2, so the next forward request repeats
			// sentence 2.
			ttsSentenceIndex--;
			webView.loadUrl("javascript:bdb_tts_getSentence(" + (ttsSentenceIndex-1) + ", '" + jsString(ttsColor) + "');");
		}
	}
	
	@JavascriptInterface
	public void GetTTSSentenceResult(final String result) {
		if(handler == null) return;
		
		BDBePubAnnotationItem annotationItem = new BDBePubAnnotationItem();
		
		if(webViewHelper != null) {
			try {
				JSONObject obj = new JSONObject(result.replace("\\\"", "\""));
				ttsSentence = obj.getString("sentence");
				String id = obj.getString("id");
				String color = obj.getString("color");
				
				// start selection, bookmark selection no value
				annotationItem.AnnotationId = id;
				annotationItem.Color = color;
				annotationItem.SpineId = Integer.toString(spineIndex);
				fillPositions(annotationItem, obj);
				
				// In paged mode, the last rectangle's page decides isSentenceChanged. It is false
				// when that page is the current page, or in double-page mode on the main view when
				// it is the right-hand page, currentPage plus 1. Otherwise it is true, so with
				// current page 4, page 5 gives false and page 6 gives true. Scroll mode leaves the
				// flag unchanged.
				if(!epubView.mUseScrollMode){
					if(!(currentPage == annotationItem.rects.get(annotationItem.rects.size()-1) && (epubView.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.SINGLE_PAGE || epubView.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE))){
						if(epubView.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE && !epubView.isSubWebView(webView) && (currentPage+1) == annotationItem.rects.get(annotationItem.rects.size()-1)){
							isSentenceChanged = false;
						} else {
							isSentenceChanged = true;
						}
					} else{
						isSentenceChanged = false;
					}
				}
				
				if (epubView != null) {
					epubView.setSelectionAnnotation(webView, annotationItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
                e.printStackTrace();
            }
		}
		
	    // The item is posted even when parsing failed, in which case the task receives an item
	    // without positions.
	    handler.post(new TtsSentenceRunnable(this, annotationItem));		
	}
		
	@JavascriptInterface
	public void HrefClick(String url) {
		if(handler == null) return;
		handler.post(new AnchorMoveRunnable(this, url));
	}	
	
	/**
	 * Resets every TTS counter and the color, tells the script to stop, and clears the selection
	 * items. All of this happens only when a web view is attached.
	 */
	public void EndTTSPage() {
		if(webView != null) {
			this.ttsSentenceIndex = 0;
			this.ttsSentenceCount = 0;
			this.ttsSentence = "";
			this.ttsColor = "";
			webView.loadUrl("javascript:bdb_tts_end();");
			epubView.mWebViewHelper.selectionItems.clear();
		}
	}

	/**
	 * Each media command is posted as a task with the item index, or with the index and time,
	 * rather than loaded into the page immediately.
	 */
	public void StopAllMultimedia() {
		if (webView != null) {
			handler.post(new StopAllMultimediaRunnable(this));
		}
	}
		
	public void PauseAllMultimedia() {
		if (webView != null) {
			handler.post(new PauseAllMultimediaRunnable(this));
		}
	}

	public void StopMultimedia(final int index) {
		if (webView != null) {
			handler.post(new StopMultimediaRunnable(this, index));
		}
	}
		
	public void PauseMultimedia(final int index) {
		if (webView != null) {
			handler.post(new PauseMultimediaRunnable(this, index));
		}
	}

	public void PlayMultimedia(final int index) {
		if (webView != null) {
			handler.post(new PlayMultimediaTask(this, index));
		}
	}

	public void PlayTimeMultimedia(final int index, final double time) {
		if (webView != null) {
			handler.post(new PlayTimeMultimediaTask(this, index, time));
		}
	}
	
	public void CheckPlayStateMedia() {
		if(webView != null) {
            webView.loadUrl("javascript:bdb_Multi_CheckPlayStateMultimedia();");
        }
	}
		
	@JavascriptInterface
	public void ResultCheckPlayStateMedia(String state) {
		handler.post(new LoadTargetStringTask(this, state));
	}
	
	@JavascriptInterface
	public void OnTimeUpdate(String meiidx, String currentTime, String duration) {
		// The index arrives as text from the script. The item is looked up by spine and index
		// after the index is checked against the list size.
		int idx = Integer.parseInt(meiidx);
		if(idx >= epubView.mViewConfig.mMultiMediaList.getList().size())
			return;
		if(webView == null)
			return;		
		if(epubView.mViewConfig.mMultiMediaList.getItem(spineIndex, idx) == null)
			return;
		
		BDBePubMultimediaItem item = epubView.mViewConfig.mMultiMediaList.getItem(spineIndex, idx);
		
		// A time value that fails to parse keeps the item's previous value.
		try {
			item.CurrentTime = Double.parseDouble(currentTime);
		} catch(Exception e) {
			
		}
		
		try {
			item.DurationTime = Double.parseDouble(duration);
		} catch(Exception e) {
			
		}
		
		// In loop playback, reaching LoopEndTime seeks back to LoopStartTime instead of reporting
		// the time. For example, with a loop from 10 to 20, a time of 20.3 plays again from 10.
		if(item.IsPlaybackLoop == true && item.CurrentTime >= item.LoopEndTime) {
			PlayTimeMultimedia(item.Index, item.LoopStartTime);
		} else {
			epubView.mListener.OnMultimediaTimeUpdate(item);
		}
	}
	
	@JavascriptInterface
	public void OnStart(String meiidx) {		
		int idx = Integer.parseInt(meiidx);
		if(idx >= epubView.mViewConfig.mMultiMediaList.getList().size())
			return;
		if(webView == null)
			return;
		
		// Any other item still playing is paused first, so only one item plays at a time. The
		// started item then becomes the playing item, the listener is told, and the web view layer
		// type is set to hardware for it.
		BDBePubMultimediaItem item = epubView.mViewConfig.mMultiMediaList.getOnPlayingItem();
		if(item != null && item.Index != idx && item.IsPlay == true) {
			item.IsPlay = false;
			PauseMultimedia(item.Index);
		}
			
		item = epubView.mViewConfig.mMultiMediaList.getItem(spineIndex, idx);
		if(item == null)
			return;

		item.IsPlay = true;
		
		epubView.mViewConfig.mMultiMediaList.setOnPlayingItem(item);
		epubView.mListener.OnStartMultiMedia(item);
		
		epubView.setBDBWebviewLayerType(item, webView, WebView.LAYER_TYPE_HARDWARE);
	}
		
	@JavascriptInterface
	public void OnEnded(String meiidx) {
		int idx = Integer.parseInt(meiidx);
		if(idx >= epubView.mViewConfig.mMultiMediaList.getList().size())
			return;
        if(webView == null)
            return;
		if(epubView.mViewConfig.mMultiMediaList.getItem(spineIndex, idx) == null)
			return;
		
		BDBePubMultimediaItem item = epubView.mViewConfig.mMultiMediaList.getItem(spineIndex, idx);
		item.IsPlay = false;
		epubView.mListener.OnEndedMultiMedia(item);
	}
	
	@JavascriptInterface
	public void OnPauseed(String meiidx) {
		int idx = Integer.parseInt(meiidx);
		
		if(idx >= epubView.mViewConfig.mMultiMediaList.getList().size()) {
			return;
		}
		
		if(webView == null) {
			return;
		}		
		
		if(epubView.mViewConfig.mMultiMediaList.getItem(spineIndex, idx) == null) {
			return;
		}
		
		BDBePubMultimediaItem item = epubView.mViewConfig.mMultiMediaList.getItem(spineIndex, idx);
		item.IsPlay = false;
		
		epubView.mListener.OnPausedMultiMedia(item);
	}
	
	/**
	 * The new color is stored for later sentences and is also applied to every selection item
	 * already shown.
	 */
	public void setTTSSelectionMode(String selectionColor) {
		this.ttsColor = selectionColor;
		
		Collection<BDBePubAnnotationItem> arr = epubView.mWebViewHelper.selectionItems.values();
		Iterator<BDBePubAnnotationItem> it = arr.iterator();
		
		while(it.hasNext()) {
			BDBePubAnnotationItem s = it.next();
			s.Color = selectionColor;
		}
	}
	
	/**
	 * Each layout setter passes its value straight into the page script function of the same name.
	 * Floats are written in Java form, so 1.5f becomes 1.5.
	 */
	public void changeLineSpace(float ls) {
		webView.loadUrl("javascript:changeLineSpace(" + ls + ")");
	}
	
	public void changeParagraphSpace(float ls) {
		webView.loadUrl("javascript:changeParagraphSpace(" + ls + ")");
	}
	
	public void changeIndentSpace(float ls) {
		webView.loadUrl("javascript:changeIndentSpace(" + ls + ")");
	}
	
	public void changeLeftRightSpace(int leftRightMargin) {
		webView.loadUrl("javascript:changeLeftRightSpace(" + leftRightMargin + ")");
	}
	
	public void changeTopBottomSpace(int topMargin, int bottomMargin) {
		webView.loadUrl("javascript:changeTopBottomSpace(" + topMargin + "," + bottomMargin + ")");
	}
	
	public void changeTextAlign(String value) {
		webView.loadUrl("javascript:changeTextAlign(\'" +  jsString(value) + "\')");
	}

	public void changeTheme(String color, String theme) {
		webView.loadUrl("javascript:changeTheme('" + jsString(color) + "', '" + jsString(theme) + "')");
	}

	@JavascriptInterface
	public void changeThemeResult(final String color) {
		handler.post(new SetBackgroundColorTask(this, color));
	}

	public void changeFont(String fontFamily, String url) {
		url = "file://" + url;
		webView.loadUrl("javascript:changeFont('" + jsString(fontFamily) + "', '" + jsString(url) + "')");
	}
}

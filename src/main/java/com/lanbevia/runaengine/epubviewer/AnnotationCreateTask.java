/*
 * Handles a text selection reported from the page. It makes the helper's web view active, computes
 * scroll offsets, decides whether the dictionary may be offered, then either turns a selection
 * containing whitespace into a highlight or shows the selection. Each run that gets past the null
 * checks ends with selection mode reset to 0.
 */
package com.lanbevia.runaengine.epubviewer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AnnotationCreateTask implements Runnable {

	private BDBePubScriptHelper scriptHelper;
	private String text;
	private boolean allowSelection;
	private String startNode;
	private String endNode;
	private String startPath;
	private int startOffset;
	private String endPath;
	private int endOffset;
	private String memo;
	private int left;
	private int top;
	private int width;
	private int height;
	
	AnnotationCreateTask(BDBePubScriptHelper scriptHelper, String text, boolean allowSelection, String startNode, String endNode, 
			String startPath, int startOffset, String endPath, int endOffset, 
			String memo, int left, int top, int width, int height){
		
		this.scriptHelper = scriptHelper;
		this.text = text;
		this.allowSelection = allowSelection;
		this.startNode = startNode;
		this.endNode = endNode;
		this.startPath = startPath;
		this.startOffset = startOffset;
		this.endPath = endPath;
		this.endOffset = endOffset;
		this.memo = memo;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}
	
	@Override
	public void run() {
		// When either view is missing the task does nothing, so no selection state changes.
		if(scriptHelper.webView == null) return;
		if(scriptHelper.epubView == null) return;
		
		scriptHelper.epubView.activeWebView = scriptHelper.webView;
		
		//caculate selection(touch text)
		scriptHelper.pageTitle = text;
		int scrollOffsetY = scriptHelper.webView.getScrollY();
		int scrollOffsetX = 0;
		
		// if subview, recalculate offset
		if(scriptHelper.epubView.mWebViewHelper != null && scriptHelper.epubView.mWebViewHelper.pageMode == BDB_EPUB_PAGE_MODE.DOUBLE_PAGE
				&& scriptHelper.epubView.isSubWebViewExist()){
			// In double-page mode with a sub view, the sub view's offset is minus half the view
			// width and the other view's is plus half. For example, a width of 1000 gives -500 or
			// 500, which is later subtracted from left.
			if(scriptHelper.epubView.isSubWebView(scriptHelper.webView)){
				scrollOffsetX = -scriptHelper.epubView.mViewWidth /2;
			}
			else{
				scrollOffsetX = scriptHelper.epubView.mViewWidth /2;
			}
		}
		
		boolean enableDic = allowSelection;
		
		// disabled on the last page(s)
		if(enableDic){
			// The dictionary is turned off when the current page plus the pages shown (1 single, 2
			// double) exceeds the total. For example, page 9 of 10 in double mode gives 11 > 10.
			int cnt = scriptHelper.epubView.mWebViewHelper.pageMode != BDB_EPUB_PAGE_MODE.DOUBLE_PAGE ? 1 : 2;
        	if(scriptHelper.currentPage + cnt > scriptHelper.totalPages){
        		enableDic = false;
        	}
        }
        
		if(!scriptHelper.epubView.dictionaryEnabled){
        	enableDic = false;
		}
		
		{
			//공백이 있는지 조사
	        Pattern pattern = Pattern.compile("\\s");
	        Matcher matcher = pattern.matcher(text);
	        boolean found = matcher.find();
	        
	        // With whitespace in the text, selection mode 1 and no dictionary, the selection is
	        // cleared and a highlight in the current annotation color is created at once.
	        // Otherwise the selection box is shown shifted by the offsets.
	        if(found && scriptHelper.epubView.selectionMode == 1 && !enableDic){
	        	scriptHelper.epubView.deleteSelectionHandle();
	        	scriptHelper.epubView.clearSelection(scriptHelper.webView, true);
				scriptHelper.epubView.CreateAnnotation("1", BDBEPUB_ANNOTATION_TYPE.HIGHLIGHT, 
		        			String.valueOf(scriptHelper.spineIndex), 
		        			startNode, endNode, 
		        			startPath, startOffset, 
		        			endPath, endOffset,
		        			scriptHelper.epubView.annotationColor,
		        			memo, "");
			}
	        else{
	        	scriptHelper.epubView.showSelection(scriptHelper.webView, scriptHelper.listener, 
	        			startNode, endNode, 
	        			startPath, startOffset, 
	        			endPath, endOffset,
	        			text, 
	        			left - scrollOffsetX, top - scrollOffsetY, width, height, false, enableDic);
	        	scriptHelper.epubView.invalidateWebView();
	        }
	        
	        scriptHelper.epubView.selectionMode = 0;
		}
	}

}

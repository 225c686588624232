/*
 * Opens an existing annotation by id. After clearing any selection, it looks the id up in the
 * helper's highlight map and shows the annotation as a highlight or a memo according to its type.
 * An unknown id or any other type leaves only the cleared selection.
 */
package com.lanbevia.runaengine.epubviewer;

final class AnnotationShowTask implements Runnable {
	
	private BDBePubScriptHelper scriptHelper;
	private String annotationId;
	
	AnnotationShowTask(BDBePubScriptHelper scriptHelper, String annotationId){
		this.scriptHelper = scriptHelper;
		this.annotationId = annotationId;
	}

	@Override
	public void run() {
		if(scriptHelper.webView == null) return;
		if(scriptHelper.epubView == null) return;
		
		scriptHelper.epubView.clearSelection(scriptHelper.webView, true);
		if(scriptHelper.webViewHelper == null) return;
		
		BDBePubAnnotationItem item = scriptHelper.webViewHelper.highlightItems.get(annotationId);
		if (item != null) {
			scriptHelper.epubView.activeWebView = scriptHelper.webView;
			if (item.type == BDBEPUB_ANNOTATION_TYPE.HIGHLIGHT)	{
				scriptHelper.epubView.showHighlight(scriptHelper.webView, scriptHelper.listener, annotationId);
			}else if (item.type == BDBEPUB_ANNOTATION_TYPE.MEMO) {
				scriptHelper.epubView.showMemo(scriptHelper.webView, scriptHelper.listener, annotationId);
			}
		}
	}
}

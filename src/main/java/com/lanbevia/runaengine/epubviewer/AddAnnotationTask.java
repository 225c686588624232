/*
 * Runnable that hands an annotation to the epub view. When run, it turns the helper's spine index
 * and current page into a page number through webViewHelper. It then passes that page number, with
 * the stored type, id, text, position and extra string, to addAnnotation.
 */
package com.lanbevia.runaengine.epubviewer;

final class AddAnnotationTask implements Runnable {
	private BDBePubScriptHelper helper;
	private int annotationType;
	private String annotationId;
	private String annotationText;
	private int position;
	private String annotationExtra;
	
	AddAnnotationTask(BDBePubScriptHelper helper, int annotationType, String annotationId, String annotationText, int position, String annotationExtra) {
		this.helper = helper;
		this.annotationType = annotationType;
		this.annotationId = annotationId;
		this.annotationText = annotationText;
		this.position = position;
		this.annotationExtra = annotationExtra;
	}
		
	@SuppressWarnings("deprecation")
	public final void run() {
		if(helper.webView == null || helper.webView == null)
			return;
		
		int pagen = helper.webViewHelper.getPageNumber(helper.spineIndex, helper.currentPage);
		// With no epub view attached, the annotation is dropped without error.
		if(helper.epubView != null)
			helper.epubView.addAnnotation(annotationType, pagen, annotationId, annotationText, position, annotationExtra);
	}
}

/*
 * Parses a JSON annotation result, finds the stored highlight item with the same "id", fills that
 * item's positions from the JSON, then tells the epub view the annotation was created, passing the
 * "res" code.
 */
package com.lanbevia.runaengine.epubviewer;

import org.json.JSONException;
import org.json.JSONObject;

final class AnnotationResultRunnable implements Runnable {
	private BDBePubScriptHelper helper;
	private String json;

	AnnotationResultRunnable(BDBePubScriptHelper helper,
			String json) {
		this.helper = helper;
		this.json = json;
	}

	public final void run() {
		if (this.helper.webViewHelper != null) {
			try {

				// Escaped quotes are turned back into plain quotes before parsing; malformed JSON
				// or a missing "id" or "res" key is printed and otherwise ignored.
				String unescaped = this.json.replace("\\\"", "\"");
				JSONObject jsonObject = new JSONObject(unescaped);
				String annotationId = jsonObject.getString("id");
				BDBePubAnnotationItem annotationItem = this.helper.webViewHelper.highlightItems.get(annotationId);
				// Ids not found in highlightItems are dropped without any callback.
				if (annotationItem != null) {
					this.helper.fillPositions(annotationItem, jsonObject);
					if (this.helper.epubView != null) {
						this.helper.epubView.onAnnotationCreated(this.helper.webView,
								annotationItem, true,
								jsonObject.getInt("res"));
					}
				}
				return;
			} catch (JSONException e) {

				e.printStackTrace();
				return;
			}
		}

	}
}

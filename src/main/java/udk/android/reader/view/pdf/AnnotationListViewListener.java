/*
 * Receives an annotation picked from a list and a request to close that list.
 */
package udk.android.reader.view.pdf;

import udk.android.reader.pdf.annotation.Annotation;

/**
 * Custom ListView Listener
 */
public interface AnnotationListViewListener {
	
	public void onItemClick(Annotation annot);

	public void onCloseRequest();

}

/*
 * Plain data holder describing a touch on a form field annotation.
 */
package udk.android.reader.view.pdf;

import android.view.MotionEvent;

public class PDFViewFormEvent {
	public String formFieldTitle;
	public String formFieldType;
	public int annotationIndexInFormField;
	public MotionEvent motionEvent;
}

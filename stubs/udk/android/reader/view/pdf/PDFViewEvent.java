package udk.android.reader.view.pdf;

import android.view.MotionEvent;

import udk.android.reader.pdf.action.Action;

/** Stand-in for the PDF SDK's PDFViewEvent (not in the tree): what a viewer event is about: the touch, the zoom, the link. */
public class PDFViewEvent {
	public MotionEvent motionEvent;
	public float zoom;
	public int page;
	public Action link;
}

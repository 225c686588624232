package udk.android.reader.pdf.annotation;

import android.view.MotionEvent;

/** Stand-in for the PDF SDK's AnnotationListener (not in the tree): told of annotation changes. */
public interface AnnotationListener {
	void onAnnotationAdded(AnnotationEvent event);

	void onAnnotationRemoved(AnnotationEvent event);

	void onAnnotationUpdated(AnnotationEvent event);

	void onAnnotationFlattened(AnnotationEvent event);

	void onAnnotationImported(AnnotationEvent event);

	void onAnnotationTapped(AnnotationEvent event, MotionEvent motionEvent);

	void onAnnotationAppearenceChanged(AnnotationEvent event);

	void onPredrawnAnnotationBitmapInvalidated(AnnotationEvent event);

	void onAnnotationLookuped(AnnotationEvent event);

	void onAnnotationsAllInvalidated();

	boolean onSelectedAnnotationChanging(AnnotationEvent event);

	void onSelectedAnnotationChanged(AnnotationEvent event);
}

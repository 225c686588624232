package udk.android.reader.view.pdf;

/** Stand-in for the PDF SDK's ZoomListener (not in the tree): told of zoom gestures. */
public interface ZoomListener {
	void onZoomActivated(ZoomEvent event);

	void onBeforeZoomEnd(ZoomEvent event);

	void onZoomEnd(ZoomEvent event);
}

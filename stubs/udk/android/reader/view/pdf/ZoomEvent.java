package udk.android.reader.view.pdf;

/** Stand-in for the PDF SDK's ZoomEvent (not in the tree): a zoom gesture and the zoom it ends at. */
public class ZoomEvent {
	public float endZoom;
}

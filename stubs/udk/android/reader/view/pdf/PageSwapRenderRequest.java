package udk.android.reader.view.pdf;

/** Stand-in for the PDF SDK's PageSwapRenderRequest (not in the tree): a request to draw another page or zoom. */
public class PageSwapRenderRequest {
	public int page;
	public float zoom;
	public boolean clearNativeManagedTile;
}

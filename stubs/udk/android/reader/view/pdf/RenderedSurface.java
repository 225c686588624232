package udk.android.reader.view.pdf;

/** Stand-in for the PDF SDK's RenderedSurface (not in the tree): the size of the surface pages are drawn on. */
public class RenderedSurface {
	public int width;
	public int height;
}

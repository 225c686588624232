package udk.android.reader.view.pdf;

/** Stand-in for the PDF SDK's ImageSelectionEvent (not in the tree): the image selected before and now. */
public class ImageSelectionEvent {
	public Image prev;
	public Image current;
}

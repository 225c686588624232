package udk.android.reader.pdf;

/** Stand-in for the PDF SDK's TextSearchEvent (not in the tree): a page with hits, and the hits so far. */
public class TextSearchEvent {
	public int page;
	public int searchedCountTotal;
}

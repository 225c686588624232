package udk.android.reader.pdf;

import java.util.List;

import udk.android.util.TinyRange;

/** Stand-in for the PDF SDK's PageTransformEvent (not in the tree): the page or pages a transform touched. */
public class PageTransformEvent {
	public int page;
	public List<TinyRange> pageRanges;
}

package udk.android.util;

/** Stand-in for the PDF SDK's TinyRange (not in the tree): an offset and a length. */
public class TinyRange {
	public int offset;
	public int length;
}

package udk.android.reader.pdf;

/** Stand-in for the PDF SDK's ExtraOpenOptions (not in the tree): opens a document as of one of its revisions. */
public class ExtraOpenOptions {
	public long openRevisionStartXRefPos;
	public long openRevisionDocLen;
}

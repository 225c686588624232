package udk.android.reader.pdf;

/** Stand-in for the PDF SDK's PDFRevision (not in the tree): one incremental save of a document. */
public class PDFRevision {
	private final int revisionNumber;
	private final long startXRef;
	private final long docLength;
	private String openPassword;

	public PDFRevision(int revisionNumber, long startXRef, long docLength) {
		this.revisionNumber = revisionNumber;
		this.startXRef = startXRef;
		this.docLength = docLength;
	}

	public int getRevisionNumber() {
		return revisionNumber;
	}

	public long getStartXRef() {
		return startXRef;
	}

	public long getDocLength() {
		return docLength;
	}

	public String getOpenPassword() {
		return openPassword;
	}

	public void setOpenPassword(String openPassword) {
		this.openPassword = openPassword;
	}
}

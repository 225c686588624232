package udk.android.reader.pdf.fileattachment;

/** Stand-in for the PDF SDK's AttachedFile (not in the tree): a file carried by a document. */
public abstract class AttachedFile {
	private final String fileName;
	private final String mimeType;
	private final long size;
	private final String modDate;

	protected AttachedFile(String fileName, String mimeType, long size, String modDate) {
		this.fileName = fileName;
		this.mimeType = mimeType;
		this.size = size;
		this.modDate = modDate;
	}

	public String getFileName() {
		return fileName;
	}

	public String getMimeType() {
		return mimeType;
	}

	public long getSize() {
		return size;
	}

	public String getModDate() {
		return modDate;
	}
}

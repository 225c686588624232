package udk.android.reader.pdf.fileattachment;

/** Stand-in for the PDF SDK's DocumentAttachedFile (not in the tree): a file attached to the whole document. */
public class DocumentAttachedFile extends AttachedFile {

	public DocumentAttachedFile(String fileName, String mimeType, long size, String modDate) {
		super(fileName, mimeType, size, modDate);
	}
}

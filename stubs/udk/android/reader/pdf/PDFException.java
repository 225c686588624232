package udk.android.reader.pdf;

/** Stand-in for the PDF SDK's PDFException (not in the tree): a failed document operation. */
public class PDFException extends Exception {
	public PDFException(String message) {
		super(message);
	}

	public PDFException(String message, Throwable cause) {
		super(message, cause);
	}
}

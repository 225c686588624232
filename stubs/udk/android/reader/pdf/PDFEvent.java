package udk.android.reader.pdf;

/** Stand-in for the PDF SDK's PDFEvent (not in the tree): a document event; pageEvented when the page changes. */
public class PDFEvent {
	public int page;
	public boolean pageEvented;
}

package udk.android.reader.pdf.form;

/** Stand-in for the PDF SDK's PDFSignData (not in the tree): the data of a detached signature. */
public class PDFSignData {
	private byte[] signed;

	public byte[] getSigned() {
		return signed;
	}

	public void setSigned(byte[] signed) {
		this.signed = signed;
	}
}

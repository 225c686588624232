package udk.android.reader.pdf.annotation;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's RedactAnnotation (not in the tree): an area marked for redaction. */
public class RedactAnnotation extends ClosedFigureAnnotation {
	private final boolean repeat;
	private final String overlayText;
	private int textArgb;
	private int blackmarkColor;

	public RedactAnnotation(PDF pdf, int page, double[] rect, boolean repeat, String overlayText) {
		super(pdf, page, rect);
		this.repeat = repeat;
		this.overlayText = overlayText;
	}

	@Override
	public String getTypeName() {
		return "Redact";
	}

	public void setTextArgb(int textArgb) {
		this.textArgb = textArgb;
	}

	public void setBlackmarkColor(int blackmarkColor) {
		this.blackmarkColor = blackmarkColor;
	}
}

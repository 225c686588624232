package udk.android.reader.pdf.annotation;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.FormField;

/** Stand-in for the PDF SDK's CheckWidgetAnnotation (not in the tree): one choice of a check form field. */
public class CheckWidgetAnnotation extends ButtonWidgetAnnotation {
	private final String exportValue;

	public CheckWidgetAnnotation(PDF pdf, int page, double[] rect, FormField field, String exportValue) {
		super(pdf, page, rect, field);
		this.exportValue = exportValue;
	}

	public String getExportValue() {
		return exportValue;
	}
}

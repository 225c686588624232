package udk.android.reader.pdf.annotation;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.FormField;

/** Stand-in for the PDF SDK's RadioWidgetAnnotation (not in the tree): one choice of a radio form field. */
public class RadioWidgetAnnotation extends ButtonWidgetAnnotation {
	private final String exportValue;

	public RadioWidgetAnnotation(PDF pdf, int page, double[] rect, FormField field, String exportValue) {
		super(pdf, page, rect, field);
		this.exportValue = exportValue;
	}

	public String getExportValue() {
		return exportValue;
	}
}

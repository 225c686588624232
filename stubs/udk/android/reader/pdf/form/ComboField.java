package udk.android.reader.pdf.form;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the PDF SDK's ComboField (not in the tree): a choice field of a document form. */
public class ComboField extends FormField {
	private final List<FormFieldOption> options = new ArrayList<FormFieldOption>();

	public ComboField(String title, int index) {
		super(title, index);
	}

	public List<FormFieldOption> getOptions() {
		return options;
	}
}

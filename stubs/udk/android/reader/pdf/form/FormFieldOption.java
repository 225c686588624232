package udk.android.reader.pdf.form;

/** Stand-in for the PDF SDK's FormFieldOption (not in the tree): one choice of a choice field. */
public class FormFieldOption {
	private final String value;

	public FormFieldOption(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

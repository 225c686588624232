package udk.android.reader.pdf.form;

/** Stand-in for the PDF SDK's RadioField (not in the tree): a radio field of a document form. */
public class RadioField extends FormField {

	public RadioField(String title, int index) {
		super(title, index);
	}
}

package udk.android.reader.pdf.form;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the PDF SDK's FormField (not in the tree): a field of a document form, with its kids. */
public class FormField {
	private final String title;
	private final int index;
	private String value;
	private final List<FormField> kids = new ArrayList<FormField>();

	public FormField(String title, int index) {
		this.title = title;
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public int getIndex() {
		return index;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<FormField> getKids() {
		return kids;
	}

	/** The field's kids, or with all grandchildren when deep. */
	public List<FormField> getList(boolean deep) {
		List<FormField> result = new ArrayList<FormField>();
		for (FormField kid : kids) {
			result.add(kid);
			if (deep) result.addAll(kid.getList(true));
		}
		return result;
	}

	/** The field, or one below it, with the title; null when none. */
	public FormField findByTitle(String title) {
		if (title != null && title.equals(this.title)) return this;
		for (FormField kid : kids) {
			FormField found = kid.findByTitle(title);
			if (found != null) return found;
		}
		return null;
	}
}

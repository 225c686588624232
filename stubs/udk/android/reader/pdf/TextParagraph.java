package udk.android.reader.pdf;

import java.util.List;

import udk.android.reader.pdf.selection.QuadrangleSelection;

/** Stand-in for the PDF SDK's TextParagraph (not in the tree): a paragraph of a page's text and where its lines are. */
public class TextParagraph {
	private final int page;
	private final String text;
	private final CaretPosition start;
	private final CaretPosition end;
	private final List<QuadrangleSelection> lines;

	public TextParagraph(int page, String text, CaretPosition start, CaretPosition end, List<QuadrangleSelection> lines) {
		this.page = page;
		this.text = text;
		this.start = start;
		this.end = end;
		this.lines = lines;
	}

	public int getPage() {
		return page;
	}

	public String getText() {
		return text;
	}

	public CaretPosition getStart() {
		return start;
	}

	public CaretPosition getEnd() {
		return end;
	}

	public List<QuadrangleSelection> getLines() {
		return lines;
	}
}

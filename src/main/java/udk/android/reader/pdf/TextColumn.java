/*
 * Holds one paragraph of a page: its page, column and flow indexes, its bounding rectangle, and
 * its styled text, which is fetched from the PDF on demand.
 */
package udk.android.reader.pdf;

import udk.android.reader.pdf.selection.RectangleSelection;

/**
 * PDF Paragraph 정보입니다.
 */
public class TextColumn {

	private PDF pdf;

	private boolean styledTextLoaded;

	private int columnIndex;

	private int flowIndex;

	private int page;

	private RectangleSelection rectangleSelection;

	private String styledText;

	public TextColumn(PDF pdf) {
		this.pdf = pdf;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public int getFlowIndex() {
		return flowIndex;
	}

	public int getPage() {
		return page;
	}

	/**
	 * Paragraph를 감싸는 영역 사각형을 돌려줍니다.
	 * 
	 * @return paragraph를 감싸는 영역 사각형
	 */
	public RectangleSelection getRectangleSelection() {
		return rectangleSelection;
	}

	/**
	 * Paragraph의 내용을 돌려줍니다.
	 * 
	 * @return Paragraph의 내용
	 */
	public String getStyledText() {

		// The first call asks the PDF to look up this column's text and marks it loaded whatever
		// the outcome. The lookup therefore runs once per instance, and later calls return
		// whatever styledText holds, possibly null.
		if (!styledTextLoaded) {
			pdf.lookupStyledTextInColumn(this);
			styledTextLoaded = true;
		}

		return styledText;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public void setFlowIndex(int flowIndex) {
		this.flowIndex = flowIndex;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setRectangleSelection(RectangleSelection rectangleSelection) {
		this.rectangleSelection = rectangleSelection;
	}

	public void setStyledText(String styledText) {
		this.styledText = styledText;
	}
}

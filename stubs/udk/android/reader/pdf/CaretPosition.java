package udk.android.reader.pdf;

/** Stand-in for the PDF SDK's CaretPosition (not in the tree): a place in a page's text, as a word and a character of it. */
public class CaretPosition {
	public int wordIndex;
	public int charIndex;

	public CaretPosition(int wordIndex, int charIndex) {
		this.wordIndex = wordIndex;
		this.charIndex = charIndex;
	}

	@Override
	public String toString() {
		return "CaretPosition[" + wordIndex + ", " + charIndex + "]";
	}
}

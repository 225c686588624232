package udk.android.reader.pdf.annotation;

/**
 * The Class QuizDrawingInfo.
 */
public class QuizDrawingInfo {
	/**
	 * Plain holder with no checks. The flags are independent, so setting one never clears another.
	 */
	private boolean correct;
	private boolean correctOption;
	private boolean incorrect;
	/**
	 * Defaults to 0 and is never validated.
	 */
	private int index;
	private String text;

	/**
	 * Gets the index.
	 * 
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}
	
	/**
	 * Gets the text.
	 * 
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * Checks if is correct.
	 * 
	 * @return true, if is correct
	 */
	public boolean isCorrect() {
		return correct;
	}

	/**
	 * Checks if is correct option.
	 * 
	 * @return true, if is correct option
	 */
	public boolean isCorrectOption() {
		return correctOption;
	}

	/**
	 * Checks if is incorrct.
	 * 
	 * @return true, if is incorrct
	 */
	public boolean isIncorrct() {
		return incorrect;
	}

	/**
	 * Sets the correct.
	 * 
	 * @param correct
	 *            the new correct
	 */
	public void setCorrect(boolean correct) {
		this.correct = correct;
	}

	/**
	 * Sets the correct option.
	 * 
	 * @param correctOption
	 *            the new correct option
	 */
	public void setCorrectOption(boolean correctOption) {
		this.correctOption = correctOption;
	}

	/**
	 * Sets the incorrct.
	 * 
	 * @param incorrect
	 *            the new incorrct
	 */
	public void setIncorrct(boolean incorrect) {
		this.incorrect = incorrect;
	}
	
	/**
	 * Sets the index.
	 * 
	 * @param index
	 *            the new index
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Sets the text.
	 * 
	 * @param text
	 *            the new text
	 */
	public void setText(String text) {
		this.text = text;
	}
}

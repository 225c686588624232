package udk.android.ime;

/** Stand-in for the PDF SDK's KeyInputConsumer (not in the tree): the receiver of text typed into a form field. */
public interface KeyInputConsumer {
	String getCurrentInputString();

	void setCurrentInputString(String text);

	int getMaxLength();

	int getCursorFromLast();

	void setCursorFromLast(int cursorFromLast);

	void onDirectInputInitAfter();

	void onDirectInputFinalizeBefore();
}

package udk.android.reader.view.pdf;

import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import udk.android.ime.KeyInputConsumer;

/** Stand-in for the PDF SDK's KeyInputServiceSpec (not in the tree): typing into a form field. */
public interface KeyInputServiceSpec {
	void clearInit(KeyInputConsumer consumer, int resultKeyCode, Runnable readyAction, ResultReceiver resultReceiver);

	void clearFinalize(Runnable afterAction, boolean hideKeyboard);

	KeyInputConsumer getConsumer();

	boolean isInited();

	void processKeyDownEvent(int keyCode, KeyEvent event);

	void processKeyUpEvent(int keyCode, KeyEvent event);

	InputConnection onCreateInputConnection(EditorInfo outAttrs);

	boolean onCheckIsTextEditor();

	void insertStringToCursorPosition(String string);

	int getCursor();

	void setCursor(int cursor);
}

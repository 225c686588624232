/*
 * Handles direct text input for a KeyInputConsumer through a temporary EditText added to the PDF
 * view's container. clearInit fills the field with the consumer's text and length limit, shows the
 * soft keyboard and copies each edit back to the consumer. clearFinalize hides and removes the
 * field and drops the consumer. Both do their view work on the UI thread while the caller waits,
 * polling a flag every 100 ms. The cursor is stored in the consumer as a distance from the end of
 * the text, and several interface methods do nothing.
 */
package udk.android.reader.view.pdf;

import android.content.Context;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import udk.android.ime.KeyInputConsumer;
import udk.android.util.AssignChecker;
import udk.android.util.InputUtil;
import udk.android.util.StateObject;
import udk.android.util.ThreadUtil;

/**
 *
 * 정의되어 있는 인터페이스를 테스트 하기 위한 용도.
 * EditText 기반이여서 선 작업을 할 수 없다.
 * KeyInputService 를 사용할 것
 *
 */
@Deprecated
public class KeyInputServiceEx implements KeyInputServiceSpec {

    private PDFView pdfView;
    private KeyInputConsumer consumer;

    private EditText editText;

    public KeyInputServiceEx(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void clearFinalize(final Runnable afterAction, final boolean hideKeyboard) {
        // The flag is set only at the end of the UI runnable, so the loop below returns after the
        // field is removed and the consumer is cleared.
        final StateObject done = new StateObject(false);
        ThreadUtil.checkAndRunOnUiThread(new Runnable() { public void run() {
        synchronized (KeyInputServiceEx.this) {
            // UI 내리도록 처리
            if (hideKeyboard) {
                InputUtil.hideSoftInput(editText, null);
            }
            pdfView.getContainer().removeView(editText);
            editText = null;

            // The consumer must still be set, so clearInit has to come first. It is told before
            // afterAction runs and before the reference is dropped.
            consumer.onDirectInputFinalizeBefore();

            if (afterAction != null) afterAction.run();

            consumer = null;
            done.value = true;
        }
        }});
        while (!((Boolean)done.value)) {
            ThreadUtil.sleepQuietly(100);
        }
    }


    @Override
    public void clearInit(final KeyInputConsumer keyInputConsumer, final int resultKeyCode, final Runnable readyAction, final ResultReceiver resultReceiver) {
        // The consumer is stored before the UI work because setCursor inside it reads the
        // consumer.
        this.consumer = keyInputConsumer;
        final StateObject done = new StateObject(false);
        ThreadUtil.checkAndRunOnUiThread(new Runnable() { public void run() {
        synchronized (KeyInputServiceEx.this) {
            final Context context = pdfView.getContext();

            // An earlier field is removed first, so the container holds at most one.
            if (editText != null) {
                pdfView.getContainer().removeView(editText);
            }
            editText = new EditText(context);
            // resultKeyCode is used directly as the EditText input type.
            editText.setInputType(resultKeyCode);
            // NoExtract 처리
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);

            String originText = keyInputConsumer.getCurrentInputString();
            if (originText == null) {
                originText = "";
            }
            editText.setText(originText);

            // QML 처럼 cursor position 이 마지막 위치하도록 한다.
            setCursor(originText.length());


            List<InputFilter> inputFilters = new ArrayList<InputFilter>();
            // A limit is added only when the maximum length is positive. Otherwise no filters are
            // set.
            if (keyInputConsumer.getMaxLength() > 0)  inputFilters.add(new InputFilter.LengthFilter(keyInputConsumer.getMaxLength()));

            if (AssignChecker.isAssigned(inputFilters)) {
                editText.setFilters(inputFilters.toArray(new InputFilter[0]));
            }
            editText.addTextChangedListener(new TextWatcher() { public void afterTextChanged(Editable s) { }
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) { }
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Every edit is written back to the consumer right away, so it always holds
                    // the field's text.
                    keyInputConsumer.setCurrentInputString(s.toString());
                }
            });

            pdfView.getContainer().addView(editText);

            editText.requestFocus();

            InputUtil.showSoftInput(editText, resultReceiver);

            keyInputConsumer.onDirectInputInitAfter();

            done.value = true;
        }
        }});
        while (!((Boolean)done.value)) {
            ThreadUtil.sleepQuietly(100);
        }
    }

    @Override
    public KeyInputConsumer getConsumer() {
        return consumer;
    }

    @Override
    public void processKeyDownEvent(int keyCode, KeyEvent event) {

    }

    @Override
    public void processKeyUpEvent(int keyCode, KeyEvent event) {

    }

    @Override
    public boolean isInited() {
        return (consumer != null);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return null;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return false;
    }

    @Override
    public void insertStringToCursorPosition(String string) {

    }

    @Override
    public int getCursor() {
        // For example, text length 10 and a distance from the end of 3 give cursor 7.
        return editText.getText().length() - consumer.getCursorFromLast();
    }

    @Override
    public void setCursor(int cursor) {
        Editable editable = editText.getText();

        // Out-of-range values are clamped. For example, 15 on a 10-character text becomes 10,
        // stored as distance 0, and getCursor then returns 10.
        if (cursor < 0) cursor = 0;
        else if (cursor > editable.length()) cursor = editable.length();

        consumer.setCursorFromLast(editable.length() - cursor);

        editText.setSelection(getCursor(), getCursor());
    }

}

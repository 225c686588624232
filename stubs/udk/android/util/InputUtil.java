package udk.android.util;

import android.os.ResultReceiver;
import android.view.View;

/** Stand-in for the PDF SDK's InputUtil (not in the tree): soft-keyboard helpers. */
public class InputUtil {

	public static void showSoftInput(View view, ResultReceiver receiver) {
		view.requestFocus();
		SystemUtil.showSoftInput(view, receiver);
	}

	public static void hideSoftInput(View view, ResultReceiver receiver) {
		SystemUtil.hideSoftInput(view, receiver);
	}
}

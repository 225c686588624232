package udk.android.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Stand-in for the PDF SDK's SystemUtil (not in the tree): display and soft-keyboard helpers. */
public class SystemUtil {

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static float getDisplayMetricsDensity(Context context) {
		return getDisplayMetrics(context).density;
	}

	public static int dipToPixel(Context context, float dip) {
		return Math.round(dip * getDisplayMetricsDensity(context));
	}

	public static void showSoftInput(View view, ResultReceiver receiver) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.showSoftInput(view, 0, receiver);
	}

	public static void hideSoftInput(View view, ResultReceiver receiver) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0, receiver);
	}

	/** True when the context's theme draws dark backgrounds, so that SDK dialogs need a white one. */
	public static boolean needWhiteBackgroundForTheme(Context context) {
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
		try {
			int color = a.getColor(0, Color.WHITE);
			return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3 < 128;
		} finally {
			a.recycle();
		}
	}
}

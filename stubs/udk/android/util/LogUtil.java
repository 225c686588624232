package udk.android.util;

import android.util.Log;

/** Stand-in for the PDF SDK's LogUtil (not in the tree): writes to the Android log. */
public class LogUtil {
	private static final String TAG = "udk";

	public static void d(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void d(Throwable t) {
		Log.d(TAG, String.valueOf(t.getMessage()), t);
	}

	public static void e(Throwable t) {
		Log.e(TAG, String.valueOf(t.getMessage()), t);
	}

	public static void e(String message, Throwable t) {
		Log.e(TAG, String.valueOf(message), t);
	}

	/** The stack of the calling thread, as text. */
	public static String getStackTraceString() {
		return Log.getStackTraceString(new Throwable());
	}
}

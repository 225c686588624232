package udk.android.reader.env;

import android.util.Log;

/** Stand-in for the PDF SDK's LibLog (not in the tree): the SDK's trace log, off unless INFOLOG is set. */
public class LibLog {
	public static boolean INFOLOG = false;

	public static void infoNative(String message) {
		if (INFOLOG) Log.i("udk.native", message);
	}

	public static void infoRender(String message) {
		if (INFOLOG) Log.i("udk.render", message);
	}

	public static void infoClose(String uid, String message) {
		if (INFOLOG) Log.i("udk.close", uid + " " + message);
	}
}

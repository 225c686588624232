package udk.android.util;

import android.app.Activity;
import android.view.WindowManager;

/** Stand-in for the PDF SDK's ActivityUtil (not in the tree): window helpers. */
public class ActivityUtil {

	public static void setFullScreen(Activity activity, boolean fullScreen) {
		if (fullScreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}

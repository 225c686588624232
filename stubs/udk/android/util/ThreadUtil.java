package udk.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the PDF SDK's ThreadUtil (not in the tree): UI and background thread helpers. */
public class ThreadUtil {

	public static boolean isUiThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/** Runs now on the UI thread, or posts it there from another thread. */
	public static void checkAndRunOnUiThread(Runnable runnable) {
		if (isUiThread()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/** Runs now off the UI thread, or in a new thread when called on the UI thread. */
	public static void checkAndRunOnBackgroundThread(Runnable runnable) {
		if (isUiThread()) {
			new Thread(runnable).start();
		} else {
			runnable.run();
		}
	}

	public static void sleepQuietly(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void joinQuietly(Thread thread) {
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Runs work in a new thread behind a progress dialog, then after on the UI thread. */
	public static void uiBackgroundExecuteWithProgressDialog(final Context context, final String message, final Runnable work, final Runnable after) {
		checkAndRunOnUiThread(new Runnable() {
			public void run() {
				final ProgressDialog dialog = ProgressDialog.show(context, null, message, true, false);
				new Thread() {
					public void run() {
						try {
							work.run();
						} finally {
							checkAndRunOnUiThread(new Runnable() {
								public void run() {
									dialog.dismiss();
									if (after != null) after.run();
								}
							});
						}
					}
				}.start();
			}
		});
	}

	/** The same as uiBackgroundExecuteWithProgressDialog, for callers off the UI thread. */
	public static void backgroundExecuteWithProgressDialog(Context context, String message, Runnable work, Runnable after) {
		uiBackgroundExecuteWithProgressDialog(context, message, work, after);
	}
}

package udk.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import udk.android.reader.res.Message;
import udk.android.util.CancelableProcessCallback;
import udk.android.util.ThreadUtil;

/** Stand-in for the PDF SDK's Alerter (not in the tree): short notices and a password prompt. */
public class Alerter {

	public static void shortNotice(final Context context, final CharSequence message) {
		ThreadUtil.checkAndRunOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Asks for a password; the callback gets it on confirm, or onCancel. */
	public static void uiPromptForPassword(final Context context, final boolean cancelable, final CancelableProcessCallback callback) {
		ThreadUtil.checkAndRunOnUiThread(new Runnable() {
			public void run() {
				final EditText input = new EditText(context);
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				new AlertDialog.Builder(context)
						.setView(input)
						.setCancelable(cancelable)
						.setPositiveButton(Message.CONFIRM, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.onSuccess(input.getText().toString());
							}
						})
						.setNegativeButton(Message.CANCEL, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.onCancel();
							}
						})
						.show();
			}
		});
	}
}

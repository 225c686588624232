package udk.android.widget;

import android.app.AlertDialog;
import android.content.Context;

import java.io.File;


/** Stand-in for the PDF SDK's ColorPickerDialog (not in the tree): a dialog around a ColorPickerView. */
public class ColorPickerDialog {

	/** Shows the picker; a tapped swatch is handed on with the given alpha and closes the dialog. */
	public static AlertDialog buildAndShow(Context context, int color, final ColorPickerView.OnColorChangedListener listener,
			String title, String cancelLabel, File configurationFile, boolean alphaSelectable, int alpha) {
		final AlertDialog[] dialog = new AlertDialog[1];
		ColorPickerView view = new ColorPickerView(context, alpha, new ColorPickerView.OnColorChangedListener() {
			public void colorChanged(int picked) {
				listener.colorChanged(picked);
				dialog[0].dismiss();
			}
		});
		dialog[0] = new AlertDialog.Builder(context).setTitle(title).setView(view)
				.setNegativeButton(cancelLabel, null).show();
		return dialog[0];
	}
}

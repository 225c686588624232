package udk.android.reader.view.pdf.menu.bottomtoolbar;

import android.content.Context;
import android.widget.LinearLayout;

/** Stand-in for the PDF SDK's MediaRecordingControlToolbar (not in the tree): a part of the SDK's bottom toolbar, which nothing in the app shows. */
public class MediaRecordingControlToolbar extends LinearLayout {

	public MediaRecordingControlToolbar(Context context) {
		super(context);
	}
}

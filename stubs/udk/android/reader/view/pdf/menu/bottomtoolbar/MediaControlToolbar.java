package udk.android.reader.view.pdf.menu.bottomtoolbar;

import android.content.Context;
import android.widget.LinearLayout;

/** Stand-in for the PDF SDK's MediaControlToolbar (not in the tree): a part of the SDK's bottom toolbar, which nothing in the app shows. */
public class MediaControlToolbar extends LinearLayout {

	public MediaControlToolbar(Context context) {
		super(context);
	}
}

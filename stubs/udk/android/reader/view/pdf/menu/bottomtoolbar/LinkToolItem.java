package udk.android.reader.view.pdf.menu.bottomtoolbar;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for the PDF SDK's LinkToolItem (not in the tree): an item of the SDK's bottom toolbar, which nothing in the app shows. */
public class LinkToolItem extends ImageView {

	public LinkToolItem(Context context) {
		super(context);
	}
}

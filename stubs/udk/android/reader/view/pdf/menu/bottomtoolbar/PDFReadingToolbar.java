package udk.android.reader.view.pdf.menu.bottomtoolbar;

import android.content.Context;
import android.widget.LinearLayout;

/** Stand-in for the PDF SDK's PDFReadingToolbar (not in the tree): a part of the SDK's bottom toolbar, which nothing in the app shows. */
public class PDFReadingToolbar extends LinearLayout {

	public PDFReadingToolbar(Context context) {
		super(context);
	}
}

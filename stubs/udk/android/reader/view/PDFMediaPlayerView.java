package udk.android.reader.view;

import android.content.Context;
import android.widget.VideoView;

/** Stand-in for the PDF SDK's PDFMediaPlayerView (not in the tree): the view that plays a media annotation. */
public class PDFMediaPlayerView extends VideoView {

	public PDFMediaPlayerView(Context context) {
		super(context);
	}
}

package udk.android.reader.res;

import android.graphics.Paint;

import udk.android.reader.env.LibConfiguration;

/** Stand-in for the PDF SDK's DrawingResourceService (not in the tree): the shared paints of the SDK's drawing. */
public class DrawingResourceService {
	private static final DrawingResourceService INSTANCE = new DrawingResourceService();

	public static DrawingResourceService getInstance() {
		return INSTANCE;
	}

	/** The paint of text being read along with audio. */
	public Paint getPaintForPlayingText() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(LibConfiguration.AUDIO_TEXT_HIGHLIGHT_COLOR);
		return paint;
	}
}

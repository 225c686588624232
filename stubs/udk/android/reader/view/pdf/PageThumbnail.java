package udk.android.reader.view.pdf;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** Stand-in for the PDF SDK's PageThumbnail (not in the tree): a page image with its number and a bookmark ribbon. */
public class PageThumbnail extends FrameLayout {
	private final ImageView imageView;
	private final ImageView ribonImageView;
	private final TextView textView;

	public PageThumbnail(Context context) {
		super(context);
		imageView = new ImageView(context);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ribonImageView = new ImageView(context);
		addView(ribonImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		textView = new TextView(context);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public ImageView getImageView() {
		return imageView;
	}

	public ImageView getRibonImageView() {
		return ribonImageView;
	}

	public TextView getTextView() {
		return textView;
	}
}

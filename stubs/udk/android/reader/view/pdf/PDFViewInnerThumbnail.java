package udk.android.reader.view.pdf;

import android.content.Context;
import android.widget.GridView;

/** Stand-in for the PDF SDK's PDFViewInnerThumbnail (not in the tree): the grid of page thumbnails inside a PDFView. */
public abstract class PDFViewInnerThumbnail extends GridView {
	private ImageBitmapFactory ribonImageFactory;

	public PDFViewInnerThumbnail(Context context) {
		super(context);
	}

	/** The ribbon shown on bookmarked pages, or null for none. */
	public ImageBitmapFactory getRibonImageFactory() {
		return ribonImageFactory;
	}

	public void setRibonImageFactory(ImageBitmapFactory ribonImageFactory) {
		this.ribonImageFactory = ribonImageFactory;
	}
}

package udk.android.reader.pdf.form;

import android.graphics.Bitmap;

/** Stand-in for the PDF SDK's PageOverlayBitmapProvider (not in the tree): a bitmap drawn over a page in a form export. */
public interface PageOverlayBitmapProvider {
	Bitmap getOverlayBitmap(int page);
}

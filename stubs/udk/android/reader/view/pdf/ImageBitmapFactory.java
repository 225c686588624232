package udk.android.reader.view.pdf;

import android.graphics.Bitmap;

/** Stand-in for the PDF SDK's ImageBitmapFactory (not in the tree): makes an image on demand. */
public interface ImageBitmapFactory {
	Bitmap getImageBitmap();
}

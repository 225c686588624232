package udk.android.reader.pdf.annotation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's ImageAnnotation (not in the tree): an image stamp. */
public class ImageAnnotation extends ClosedFigureAnnotation {
	private Bitmap src;

	public ImageAnnotation(PDF pdf, int page, double[] rect) {
		super(pdf, page, rect);
	}

	@Override
	public String getTypeName() {
		return "Stamp";
	}

	public Bitmap getSrc() {
		return src;
	}

	public void setSrc(Bitmap src) {
		this.src = src;
	}

	public void setSrcPath(String srcPath) {
		this.src = BitmapFactory.decodeFile(srcPath);
	}

	@Override
	public boolean isInnerColorUsable() {
		return false;
	}

	@Override
	public void draw(Canvas canvas, float currentPageScale) {
		if (src != null && !src.isRecycled()) canvas.drawBitmap(src, null, area(currentPageScale), null);
	}
}

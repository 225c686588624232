package udk.android.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/** Stand-in for the PDF SDK's AreaSelectionView (not in the tree): shows a page image and lets the user drag a rectangle on it. */
public class AreaSelectionView extends View {
	private final Bitmap image;
	private final RectF selection;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AreaSelectionView(Context context, Bitmap image, RectF selection) {
		super(context);
		this.image = image;
		this.selection = new RectF(selection);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.BLUE);
	}

	/** The selected rectangle in the image's pixels. */
	public RectF getSelection() {
		return new RectF(selection);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (image != null && !image.isRecycled()) canvas.drawBitmap(image, 0, 0, null);
		canvas.drawRect(selection, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				selection.set(event.getX(), event.getY(), event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				selection.right = event.getX();
				selection.bottom = event.getY();
				selection.sort();
				break;
		}
		invalidate();
		return true;
	}
}

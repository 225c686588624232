package udk.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/** Stand-in for the PDF SDK's ColorPickerView (not in the tree): a row of colour swatches to tap. */
public class ColorPickerView extends View {

	/** Told the picked colour. */
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	static final int[] COLORS = {Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE, Color.RED, 0xFFFF8800,
			Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF8800FF, Color.MAGENTA};

	private final Paint paint = new Paint();
	private final int alpha;
	private final OnColorChangedListener listener;

	public ColorPickerView(Context context, int alpha, OnColorChangedListener listener) {
		super(context);
		this.alpha = alpha;
		this.listener = listener;
		setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() / (float) COLORS.length;
		for (int i = 0; i < COLORS.length; i++) {
			paint.setColor(COLORS[i]);
			canvas.drawRect(i * w, 0, (i + 1) * w, getHeight(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
			int i = Math.min(COLORS.length - 1, Math.max(0, (int) (event.getX() * COLORS.length / getWidth())));
			listener.colorChanged((COLORS[i] & 0x00FFFFFF) | (alpha << 24));
		}
		return true;
	}
}

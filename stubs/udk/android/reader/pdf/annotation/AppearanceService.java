package udk.android.reader.pdf.annotation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** Stand-in for the PDF SDK's AppearanceService (not in the tree): the icons of note annotations, one plain square each. */
public class AppearanceService {
	private static final AppearanceService INSTANCE = new AppearanceService();

	public static AppearanceService getInstance() {
		return INSTANCE;
	}

	/** The note icon in the colour; the icon name gives its first letter. */
	public Bitmap getColorApplyedBitmapForTextAnnotation(String name, int color) {
		int size = 48;
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color | 0xFF000000);
		canvas.drawRect(4, 4, size - 4, size - 4, paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(28);
		paint.setTextAlign(Paint.Align.CENTER);
		if (name != null && name.length() > 0) canvas.drawText(name.substring(0, 1), size / 2f, size / 2f + 10, paint);
		return bitmap;
	}
}

package udk.android.reader.res.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** Stand-in for the PDF SDK's BitmapService (not in the tree): the SDK's icons, a plain placeholder each. */
public class BitmapService {
	private static final BitmapService INSTANCE = new BitmapService();

	public static BitmapService getInstance() {
		return INSTANCE;
	}

	/** The named icon: a grey rounded square with the name's first letter. */
	public Bitmap getIcon(String name) {
		int size = 48;
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		canvas.drawRoundRect(2, 2, size - 2, size - 2, 8, 8, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(28);
		paint.setTextAlign(Paint.Align.CENTER);
		if (name != null && name.length() > 0) canvas.drawText(name.substring(0, 1).toUpperCase(), size / 2f, size / 2f + 10, paint);
		return bitmap;
	}
}

package udk.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;

/** Stand-in for the PDF SDK's BitmapUtil (not in the tree): bitmap helpers. */
public class BitmapUtil {

	/** The size of an image file, read from its header. */
	public static Point getImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return new Point(options.outWidth, options.outHeight);
	}

	/** A checkerboard of two colours with cells of the given size, as drawn behind transparent colours. */
	public static Shader createGridPatternShader(int color1, int color2, int cell) {
		Bitmap bitmap = Bitmap.createBitmap(cell * 2, cell * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		canvas.drawColor(color1);
		paint.setColor(color2);
		canvas.drawRect(0, 0, cell, cell, paint);
		canvas.drawRect(cell, cell, cell * 2, cell * 2, paint);
		return new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	}
}

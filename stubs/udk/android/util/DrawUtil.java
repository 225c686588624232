package udk.android.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the PDF SDK's DrawUtil (not in the tree): colour and geometry helpers. */
public class DrawUtil {

	/** The colour with its alpha replaced. */
	public static int applyAlpha(int color, int alpha) {
		return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
	}

	public static int getAlpha(int color) {
		return Color.alpha(color);
	}

	/** An opaque colour from its components. */
	public static int getColor24(int r, int g, int b) {
		return Color.rgb(r, g, b);
	}

	public static float distance(PointF a, PointF b) {
		return (float) Math.hypot(a.x - b.x, a.y - b.y);
	}

	public static double toDegree(double radian) {
		return Math.toDegrees(radian);
	}

	/** A copy of the rectangle grown by the given amount on every side. */
	public static RectF expand(RectF rect, float amount) {
		return new RectF(rect.left - amount, rect.top - amount, rect.right + amount, rect.bottom + amount);
	}

	public static android.graphics.Rect expand(android.graphics.Rect rect, int amount) {
		return new android.graphics.Rect(rect.left - amount, rect.top - amount, rect.right + amount, rect.bottom + amount);
	}

	/** A copy of the rectangle grown about its centre by the given factor. */
	public static RectF expandScale(RectF rect, float factor) {
		float dx = rect.width() * (factor - 1) / 2;
		float dy = rect.height() * (factor - 1) / 2;
		return new RectF(rect.left - dx, rect.top - dy, rect.right + dx, rect.bottom + dy);
	}

	/** Scales the rectangle in place. */
	public static void scale(RectF rect, float scale) {
		rect.set(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale);
	}

	/** Points along the path, one every interval. */
	public static List<PointF> getPoints(Path path, float interval) {
		List<PointF> points = new ArrayList<PointF>();
		PathMeasure measure = new PathMeasure(path, false);
		float[] pos = new float[2];
		do {
			float length = measure.getLength();
			for (float d = 0; d <= length && interval > 0; d += interval) {
				if (measure.getPosTan(d, pos, null)) points.add(new PointF(pos[0], pos[1]));
			}
		} while (measure.nextContour());
		return points;
	}

	/** A half circle bulging outwards between two points, as a cloud border draws them. */
	public static void drawArcPoint(Canvas canvas, PointF from, PointF to, Paint paint) {
		float cx = (from.x + to.x) / 2;
		float cy = (from.y + to.y) / 2;
		float r = distance(from, to) / 2;
		float start = (float) toDegree(Math.atan2(from.y - cy, from.x - cx));
		canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), start, 180, false, paint);
	}
}

package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's InkAnnotation (not in the tree): freehand strokes, kept in page points. */
public class InkAnnotation extends MarkupAnnotation {
	private List<double[]> inkList = new ArrayList<double[]>();
	private final List<float[]> drawingLine = new ArrayList<float[]>();
	private boolean bitmapLookupTimePredraw;

	public InkAnnotation(PDF pdf, int page, double[] rect, boolean quizDragPath) {
		super(pdf, page, rect);
		getBorderPaint().setStrokeCap(Paint.Cap.ROUND);
		getBorderPaint().setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	public String getTypeName() {
		return "Ink";
	}

	// a stroke drawn by touch, in view pixels at the scale

	public void newLineStart(float x, float y, float currentPageScale) {
		drawingLine.clear();
		newLineAppend(x, y, currentPageScale);
	}

	public void newLineAppend(float x, float y, float currentPageScale) {
		drawingLine.add(new float[]{x / currentPageScale, y / currentPageScale});
	}

	/** Ends the stroke: it joins the ink list in page points. */
	public void newLineEnd() {
		if (drawingLine.isEmpty()) return;
		int[] dev = new int[drawingLine.size() * 2];
		for (int i = 0; i < drawingLine.size(); i++) {
			dev[i * 2] = Math.round(drawingLine.get(i)[0]);
			dev[i * 2 + 1] = Math.round(drawingLine.get(i)[1]);
		}
		drawingLine.clear();
		inkList.add(getPdf().pgPts(getPage(), 1, dev));
		updateRect();
	}

	/** Strokes in page points, x and y in turn. */
	public List<double[]> getInkList() {
		return inkList;
	}

	public void setInkList(List<double[]> inkList) {
		this.inkList = inkList;
		updateRect();
	}

	private void updateRect() {
		double l = Double.MAX_VALUE, b = Double.MAX_VALUE, r = -Double.MAX_VALUE, t = -Double.MAX_VALUE;
		for (double[] stroke : inkList) {
			for (int i = 0; i + 1 < stroke.length; i += 2) {
				l = Math.min(l, stroke[i]);
				r = Math.max(r, stroke[i]);
				b = Math.min(b, stroke[i + 1]);
				t = Math.max(t, stroke[i + 1]);
			}
		}
		if (l <= r) {
			double pad = getBorderWidth() / 2;
			setPgPts(new double[]{l - pad, b - pad, r + pad, t + pad});
		}
	}

	public void setBitmapLookupTimePredraw(boolean predraw) {
		this.bitmapLookupTimePredraw = predraw;
	}

	public boolean isQuizDragPath() {
		return false;
	}

	public String getQuizDragndropId() {
		return "";
	}

	@Override
	public boolean isBorderWidthUsable() {
		return true;
	}

	@Override
	public void draw(Canvas canvas, float currentPageScale) {
		Paint paint = new Paint(getBorderPaint());
		paint.setStrokeWidth(getBorderWidth() * currentPageScale);
		for (double[] stroke : inkList) {
			int[] d = getPdf().devPts(getPage(), currentPageScale, stroke);
			Path path = new Path();
			for (int i = 0; i + 1 < d.length; i += 2) {
				if (i == 0) path.moveTo(d[i], d[i + 1]);
				else path.lineTo(d[i], d[i + 1]);
			}
			canvas.drawPath(path, paint);
		}
		Path path = new Path();
		for (int i = 0; i < drawingLine.size(); i++) {
			float x = drawingLine.get(i)[0] * currentPageScale, y = drawingLine.get(i)[1] * currentPageScale;
			if (i == 0) path.moveTo(x, y);
			else path.lineTo(x, y);
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public void exportToXFDF(AnnotationService annotationService, Element element) {
		super.exportToXFDF(annotationService, element);
		Element list = element.getOwnerDocument().createElement("inklist");
		for (double[] stroke : inkList) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i + 1 < stroke.length; i += 2) {
				if (i > 0) sb.append(';');
				sb.append(stroke[i]).append(',').append(stroke[i + 1]);
			}
			Element gesture = element.getOwnerDocument().createElement("gesture");
			gesture.setTextContent(sb.toString());
			list.appendChild(gesture);
		}
		element.appendChild(list);
	}
}

package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.Path;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's PolygonAnnotation (not in the tree): a polygon, its vertices in page points. */
public class PolygonAnnotation extends ClosedFigureAnnotation {
	private int vertexCount;
	private List<double[]> vertices = new ArrayList<double[]>();
	private List<double[]> unrotated;

	public PolygonAnnotation(PDF pdf, int page, double[] rect) {
		super(pdf, page, rect);
	}

	@Override
	public String getTypeName() {
		return "Polygon";
	}

	public void setVertexCount(int vertexCount) {
		this.vertexCount = vertexCount;
	}

	public int getVertexCount() {
		return vertexCount;
	}

	/** Each array is one outline, x and y in turn. */
	public List<double[]> getVertices() {
		return vertices;
	}

	public void setVertices(List<double[]> vertices) {
		this.vertices = vertices;
		this.unrotated = null;
	}

	/** Turns the polygon about its centre towards the view point at the scale. */
	public void rotationUpdate(float x, float y, float currentPageScale) {
		if (vertices.isEmpty()) return;
		android.graphics.RectF area = area(currentPageScale);
		double angle = Math.atan2(y - area.centerY(), x - area.centerX()) + Math.PI / 2;
		double[] c = getPdf().pgPts(getPage(), currentPageScale, new int[]{(int) area.centerX(), (int) area.centerY()});
		double cos = Math.cos(-angle), sin = Math.sin(-angle);
		List<double[]> turned = new ArrayList<double[]>();
		for (double[] outline : originalVertices()) {
			double[] t = new double[outline.length];
			for (int i = 0; i + 1 < outline.length; i += 2) {
				double dx = outline[i] - c[0], dy = outline[i + 1] - c[1];
				t[i] = c[0] + dx * cos - dy * sin;
				t[i + 1] = c[1] + dx * sin + dy * cos;
			}
			turned.add(t);
		}
		vertices = turned;
	}

	private List<double[]> originalVertices() {
		if (unrotated == null) unrotated = vertices;
		return unrotated;
	}

	@Override
	public void draw(Canvas canvas, float currentPageScale) {
		if (vertices.isEmpty()) {
			super.draw(canvas, currentPageScale);
			return;
		}
		Path path = new Path();
		for (double[] outline : vertices) {
			int[] d = getPdf().devPts(getPage(), currentPageScale, outline);
			for (int i = 0; i + 1 < d.length; i += 2) {
				if (i == 0) path.moveTo(d[i], d[i + 1]);
				else path.lineTo(d[i], d[i + 1]);
			}
			path.close();
		}
		if (isHasInnerArgb()) canvas.drawPath(path, getInnerPaint());
		canvas.drawPath(path, getBorderPaint());
	}

	@Override
	public void exportToXFDF(AnnotationService annotationService, Element element) {
		super.exportToXFDF(annotationService, element);
		for (double[] outline : vertices) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i + 1 < outline.length; i += 2) {
				if (i > 0) sb.append(';');
				sb.append(outline[i]).append(',').append(outline[i + 1]);
			}
			Element v = element.getOwnerDocument().createElement("vertices");
			v.setTextContent(sb.toString());
			element.appendChild(v);
		}
	}
}

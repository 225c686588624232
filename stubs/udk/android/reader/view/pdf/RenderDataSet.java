package udk.android.reader.view.pdf;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF SDK's RenderDataSet (not in the tree): the drawn pieces (tiles or a whole page) of one
 * page at one zoom. Tiles sit on a grid: the first column and row are tileStart wide and high when it is above
 * 0, then tileSize each.
 */
public class RenderDataSet {
	/** 1 a whole page, 2 tiles. */
	public int renderType;
	public int page;
	public float zoom;
	public int pageWidth;
	public int pageHeight;
	public Point tileSize;
	public Point tileStart;
	public Rect requestRect;
	public Rect renderingRect;
	public boolean complete;
	private final List<RenderData> parts = new ArrayList<RenderData>();

	public synchronized void addPart(RenderData data) {
		parts.add(data);
	}

	public synchronized boolean removePart(RenderData data) {
		return parts.remove(data);
	}

	public synchronized boolean contains(RenderData data) {
		return parts.contains(data);
	}

	public synchronized RenderData getPart(int index) {
		return parts.get(index);
	}

	public synchronized List<RenderData> getCopyedRenderDataList() {
		return new ArrayList<RenderData>(parts);
	}

	/** Drops the pieces and recycles their bitmaps. */
	public synchronized void clearParts() {
		for (RenderData data : parts) {
			if (data.bitmap != null && !data.bitmap.isRecycled()) data.bitmap.recycle();
		}
		parts.clear();
	}

	/** The tile at that top-left corner, or null. */
	public synchronized RenderData findTileData(int left, int top) {
		for (RenderData data : parts) {
			if (data.offsetX == left && data.offsetY == top) return data;
		}
		return null;
	}

	/** The request rectangle grown out to the tile grid, within the page. */
	public Rect calcurateReqTilesRect() {
		Rect r = requestRect == null ? new Rect(0, 0, pageWidth, pageHeight) : requestRect;
		return new Rect(gridFloor(r.left, tileStart == null ? 0 : tileStart.x, tileSize.x), gridFloor(r.top, tileStart == null ? 0 : tileStart.y, tileSize.y),
				Math.min(pageWidth, gridCeil(r.right, tileStart == null ? 0 : tileStart.x, tileSize.x)), Math.min(pageHeight, gridCeil(r.bottom, tileStart == null ? 0 : tileStart.y, tileSize.y)));
	}

	/** The rectangle the drawn pieces cover. */
	public synchronized Rect calcurateWorkedTilesRect() {
		Rect result = new Rect();
		for (RenderData data : parts) result.union(data.offsetX, data.offsetY, data.offsetX + data.width, data.offsetY + data.height);
		return result;
	}

	private static int gridFloor(int value, int start, int size) {
		if (value < start || size <= 0) return start > 0 && value < start ? 0 : Math.max(0, value);
		return start + (value - start) / size * size;
	}

	private static int gridCeil(int value, int start, int size) {
		if (size <= 0) return value;
		if (value <= start) return start;
		return start + ((value - start + size - 1) / size) * size;
	}
}

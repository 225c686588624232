package udk.android.reader.view.pdf;

/** Stand-in for the PDF SDK's RenderDataTileContext (not in the tree): the tiles requested for a page and those drawn so far. */
public class RenderDataTileContext {
	private RenderDataSet requestSet;
	private RenderDataSet workedSet;

	public synchronized RenderDataSet getRequestSet() {
		return requestSet;
	}

	public synchronized void setRequestSet(RenderDataSet requestSet) {
		this.requestSet = requestSet;
	}

	public synchronized RenderDataSet getWorkedSet() {
		return workedSet;
	}

	public synchronized void setWorkedSet(RenderDataSet workedSet) {
		this.workedSet = workedSet;
	}

	public synchronized void clearRequest() {
		requestSet = null;
	}

	/** Drops the drawn tiles and recycles them. */
	public synchronized void clearWorked() {
		if (workedSet != null) workedSet.clearParts();
		workedSet = null;
	}

	/** Makes the drawn set match the request: a new, empty set when the page or zoom differs. */
	public synchronized void prepareWork() {
		if (requestSet == null) return;
		if (workedSet == null || workedSet.page != requestSet.page || workedSet.zoom != requestSet.zoom) {
			clearWorked();
			workedSet = new RenderDataSet();
			workedSet.renderType = requestSet.renderType;
			workedSet.page = requestSet.page;
			workedSet.zoom = requestSet.zoom;
			workedSet.pageWidth = requestSet.pageWidth;
			workedSet.pageHeight = requestSet.pageHeight;
			workedSet.tileSize = requestSet.tileSize;
			workedSet.tileStart = requestSet.tileStart;
		}
	}
}

package udk.android.reader.pdf;

/** Stand-in for the PDF SDK's per-document view configuration (not in the tree): double-page viewing and scrolling. */
public class MultiplConfigurationService {
	private boolean doublePageViewing;
	private boolean doublePageCoverExists = true;
	private int continuousScrollType;

	public boolean get_DOUBLE_PAGE_VIEWING() {
		return doublePageViewing;
	}

	public void set_DOUBLE_PAGE_VIEWING(boolean doublePageViewing) {
		this.doublePageViewing = doublePageViewing;
	}

	/** True when page 1 stands alone as a cover, so pairs are 2-3, 4-5 ... */
	public boolean get_DOUBLE_PAGE_COVER_EXISTS() {
		return doublePageCoverExists;
	}

	public void set_DOUBLE_PAGE_COVER_EXISTS(boolean doublePageCoverExists) {
		this.doublePageCoverExists = doublePageCoverExists;
	}

	public int get_CONTINUOUS_SCROLL_TYPE() {
		return continuousScrollType;
	}

	public void set_CONTINUOUS_SCROLL_TYPE(int continuousScrollType) {
		this.continuousScrollType = continuousScrollType;
	}
}

package udk.android.reader.view.pdf;

/** Stand-in for the PDF SDK's GlobalConfigurationService (not in the tree): the display settings all viewers share. */
public class GlobalConfigurationService {
	private static final GlobalConfigurationService INSTANCE = new GlobalConfigurationService();

	public static GlobalConfigurationService getInstance() {
		return INSTANCE;
	}

	private int defaultBackgroundColor24 = 0xFFFFFF;
	private boolean ebookMode = true;
	private boolean continuousScrollAutoPageInterval;
	private boolean cacheEnabled = true;
	private int fittingMode;
	private int continuousScrollMode;

	/** The colour around the pages, without alpha. */
	public int getDefaultBackgroundColor24() {
		return defaultBackgroundColor24;
	}

	public void setDefaultBackgroundColor24(int color) {
		this.defaultBackgroundColor24 = color & 0xFFFFFF;
	}

	public boolean isEbookMode() {
		return ebookMode;
	}

	public void setEbookMode(boolean ebookMode) {
		this.ebookMode = ebookMode;
	}

	public boolean getContinuousScrollAutoPageInterval() {
		return continuousScrollAutoPageInterval;
	}

	public void setContinuousScrollAutoPageInterval(boolean autoPageInterval) {
		this.continuousScrollAutoPageInterval = autoPageInterval;
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	public int getFittingMode() {
		return fittingMode;
	}

	public void setFittingMode(int fittingMode) {
		this.fittingMode = fittingMode;
	}

	/** 2 scrolls the pages continuously, 3 shows one page (or pair) at a time. */
	public int getContinuousScrollMode() {
		return continuousScrollMode;
	}

	public void setContinuousScrollMode(int continuousScrollMode) {
		this.continuousScrollMode = continuousScrollMode;
	}
}

package udk.android.reader.pdf.annotation;

import java.util.List;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.MediaSubtitleInfo;
import udk.android.reader.pdf.selection.QuadrangleSelection;

/** Stand-in for the PDF SDK's ScreenAnnotation (not in the tree): an area that plays media; quiz subtitles are the SDK's education data, which documents here lack. */
public class ScreenAnnotation extends MediaAnnotation {
	private final String mediaType;
	private final String title;
	private final int mediaMultimode;
	private MediaSubtitleInfo lastHittedSubtitle;
	private boolean lastHittedAsContinuousPlay;

	public ScreenAnnotation(PDF pdf, int page, double[] rect, String mediaType, String title, int mediaMultimode) {
		super(pdf, page, rect);
		this.mediaType = mediaType;
		this.title = title;
		this.mediaMultimode = mediaMultimode;
	}

	@Override
	public String getTypeName() {
		return "Screen";
	}

	public List<MediaSubtitleInfo> getQuizMediaSubtitleInfos() {
		return null;
	}

	public List<QuadrangleSelection> getQuizBounds() {
		return null;
	}

	public int getQuizSubtitlebackgroundRefNo() {
		return 0;
	}

	public MediaSubtitleInfo getLastHittedQuizMediaSubtitleInfo() {
		return lastHittedSubtitle;
	}

	public void setLastHittedQuizMediaSubtitleInfoInPreseter(MediaSubtitleInfo info) {
		this.lastHittedSubtitle = info;
	}

	public void setLastHittedAsContinuousPlay(boolean continuousPlay) {
		this.lastHittedAsContinuousPlay = continuousPlay;
	}
}

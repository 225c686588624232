package udk.android.reader.pdf.action;

import android.graphics.RectF;

import java.util.List;

import udk.android.reader.pdf.selection.QuadrangleSelection;

/** Stand-in for the PDF SDK's PlayableMediaInfo (not in the tree): a playable media annotation in a play list. */
public class PlayableMediaInfo {
	private final String key;
	private int page;
	private RectF bounds100;
	private String destURI;
	private List<MediaSubtitleInfo> quizMediaSubtitleInfos;
	private List<QuadrangleSelection> quizBounds;
	private int quizSubtitleBackgroundRefNo;

	public PlayableMediaInfo(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setBounds100(RectF bounds100) {
		this.bounds100 = bounds100;
	}

	public String getDestURI() {
		return destURI;
	}

	public void setDestURI(String destURI) {
		this.destURI = destURI;
	}

	public void setQuizMediaSubtitleInfos(List<MediaSubtitleInfo> infos) {
		this.quizMediaSubtitleInfos = infos;
	}

	public void setQuizBounds(List<QuadrangleSelection> quizBounds) {
		this.quizBounds = quizBounds;
	}

	public void setQuizSubtitleBackgroundRefNo(int refNo) {
		this.quizSubtitleBackgroundRefNo = refNo;
	}
}

package udk.android.reader.pdf.action;

import java.util.List;

import udk.android.reader.pdf.selection.QuadrangleSelection;

/** Stand-in for the PDF SDK's MediaSubtitleInfo (not in the tree): a subtitle of a media annotation, its time range and text on a page. */
public class MediaSubtitleInfo {

	/** The animation a subtitle starts. */
	public static class AnimationInfo {
		private final int refNum;
		private final int duration;

		public AnimationInfo(int refNum, int duration) {
			this.refNum = refNum;
			this.duration = duration;
		}

		public int getRefNum() {
			return refNum;
		}

		public int getDuration() {
			return duration;
		}
	}

	private final int page;
	private final int rangeFrom;
	private final int rangeTo;
	private final String text;
	private final int color;
	private final List<QuadrangleSelection> quards;
	private final AnimationInfo animationInfo;

	public MediaSubtitleInfo(int page, int rangeFrom, int rangeTo, String text, int color, List<QuadrangleSelection> quards, AnimationInfo animationInfo) {
		this.page = page;
		this.rangeFrom = rangeFrom;
		this.rangeTo = rangeTo;
		this.text = text;
		this.color = color;
		this.quards = quards;
		this.animationInfo = animationInfo;
	}

	public int getPage() {
		return page;
	}

	public int getRangeFrom() {
		return rangeFrom;
	}

	public int getRangeTo() {
		return rangeTo;
	}

	public String getText() {
		return text;
	}

	public int getColor() {
		return color;
	}

	public List<QuadrangleSelection> getQuards() {
		return quards;
	}

	public AnimationInfo getAnimationInfo() {
		return animationInfo;
	}
}

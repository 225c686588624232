package udk.android.reader.view.pdf;

/** Stand-in for the PDF SDK's AnimationEvent (not in the tree): an animation object of a page that ended. */
public class AnimationEvent {
	public int page;
	public int refNum;
}

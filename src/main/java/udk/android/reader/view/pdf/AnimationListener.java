package udk.android.reader.view.pdf;

/**
 * Listener notified when an animation has ended
 */
public interface AnimationListener {

	/**
	 * Invoked when an animation ends, with the event describing it.
	 */
	public void onAnimationEnded(AnimationEvent event);

}

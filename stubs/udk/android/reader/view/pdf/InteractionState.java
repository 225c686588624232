package udk.android.reader.view.pdf;

/** Stand-in for the PDF SDK's InteractionState (not in the tree): where the current touch started. */
public class InteractionState {
	public float fx1;
	public float fy1;
}

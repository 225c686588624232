package udk.android.reader.view.pdf;

/** Stand-in for the PDF SDK's InteractionService (not in the tree): hands drags to a listener that takes them over. */
public class InteractionService {
	private InteractionDragListener dragListener;

	public InteractionDragListener getDragListener() {
		return dragListener;
	}

	public void setDragListener(InteractionDragListener dragListener) {
		this.dragListener = dragListener;
	}
}

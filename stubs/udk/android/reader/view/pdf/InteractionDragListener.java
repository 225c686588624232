package udk.android.reader.view.pdf;

import android.view.MotionEvent;

/** Stand-in for the PDF SDK's InteractionDragListener (not in the tree): takes over a drag on the view. */
public interface InteractionDragListener {
	boolean onDragStart(MotionEvent event);

	boolean onDragMove(MotionEvent event);

	boolean onDragEnd(MotionEvent event);
}

package udk.android.reader.view.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** Stand-in for the PDF SDK's AnnotationReplyListView (not in the tree): the list of an annotation's replies. */
public class AnnotationReplyListView extends ListView {
	private final AnnotationReplyListAdapter adapter;

	public AnnotationReplyListView(Context context, AttributeSet attrs, AnnotationReplyListAdapter adapter) {
		super(context, attrs);
		this.adapter = adapter;
		setAdapter(adapter);
	}

	/** Shows the replies as they are now. */
	public void updateData() {
		adapter.reload();
	}
}

package udk.android.reader.view.pdf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.Reply;

/** Stand-in for the PDF SDK's AnnotationReplyListAdapter (not in the tree): the replies to an annotation, author and text each. */
public class AnnotationReplyListAdapter extends BaseAdapter {
	private final PDF pdf;
	private final Annotation annotation;
	private List<Reply> replies;

	public AnnotationReplyListAdapter(PDF pdf, Annotation annotation, List<Reply> replies) {
		this.pdf = pdf;
		this.annotation = annotation;
		this.replies = replies == null ? new ArrayList<Reply>() : replies;
	}

	/** Reads the replies again. */
	public void reload() {
		replies = pdf.getAnnotationService().instantLookupAnnotationReplies(annotation);
		if (replies == null) replies = new ArrayList<Reply>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		Reply reply = replies.get(position);
		view.setText((reply.getAuthor() == null ? "" : reply.getAuthor() + ": ") + (reply.getContents() == null ? "" : reply.getContents()));
		return view;
	}
}

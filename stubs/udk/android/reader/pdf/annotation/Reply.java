package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's Reply (not in the tree): a reply to an annotation, written in XFDF as a text element "inreplyto" its parent. */
public class Reply extends Annotation {
	private Annotation parent;
	private final List<Reply> replies = new ArrayList<Reply>();

	public Reply(PDF pdf, int page) {
		super(pdf, page, null);
	}

	@Override
	public String getTypeName() {
		return "Text";
	}

	public Annotation getParent() {
		return parent;
	}

	public void setParent(Annotation parent) {
		this.parent = parent;
	}

	public boolean hasReplies() {
		return !replies.isEmpty();
	}

	public List<Reply> getReplies() {
		return replies;
	}

	@Override
	public void draw(Canvas canvas, float currentPageScale) {
	}

	@Override
	public void exportToXFDF(AnnotationService annotationService, Element element) {
		if (getPgPts() == null && parent != null) setPgPts(parent.getPgPts());
		super.exportToXFDF(annotationService, element);
		if (parent != null && parent.getNm() != null) element.setAttribute("inreplyto", parent.getNm());
		element.setAttribute("replyType", "reply");
	}
}

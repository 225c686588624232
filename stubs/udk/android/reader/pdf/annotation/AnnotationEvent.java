package udk.android.reader.pdf.annotation;

import java.util.List;

/** Stand-in for the PDF SDK's AnnotationEvent (not in the tree): what an annotation event is about. */
public class AnnotationEvent {
	public Annotation current;
	public Annotation prev;
	public List<Annotation> currents;

	@Override
	public String toString() {
		return "AnnotationEvent[current=" + current + ", currents=" + currents + "]";
	}
}

package udk.android.reader.pdf.action;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.annotation.Annotation;

/**
 * Stand-in for the PDF SDK's Action (not in the tree): what an annotation does when triggered. Kinds: 1 go to
 * a page, 2 go to another file, 3 launch, 4 URI, 5 named, 6-8 media, 12 rich media, 13 JavaScript, 14 hide,
 * 15 submit, 16 reset, 17 file attachment. Documents opened here give links (1 and 4); media and scripts are
 * the SDK engine's, which is not here.
 */
public class Action {
	public static final int KIND_GOTO = 1;
	public static final int KIND_URI = 4;

	private final PDF pdf;
	private final Annotation caller;
	private final int kind;
	private int destPage;
	private String destURI;
	private String additionalAction;
	private boolean invokedFromUserTap;

	public Action(PDF pdf, Annotation caller, int kind) {
		this.pdf = pdf;
		this.caller = caller;
		this.kind = kind;
	}

	/** The action the annotation runs on the event (null for its main action), or null. */
	public static Action fromAnnotation(PDF pdf, Annotation annotation, String event) {
		return annotation == null ? null : annotation.getAction(event);
	}

	/** An action that does nothing, for an annotation that has none. */
	public static Action getEmptyAction(PDF pdf, Annotation annotation, String event) {
		return new Action(pdf, annotation, 0);
	}

	public int getKind() {
		return kind;
	}

	public Annotation getCaller() {
		return caller;
	}

	public int getDestPage() {
		return destPage;
	}

	public void setDestPage(int destPage) {
		this.destPage = destPage;
	}

	public String getDestURI() {
		return destURI;
	}

	public void setDestURI(String destURI) {
		this.destURI = destURI;
	}

	public boolean isForPage() {
		return kind == KIND_GOTO;
	}

	public boolean isForURI() {
		return kind == KIND_URI;
	}

	public void setAdditionalAction(String additionalAction) {
		this.additionalAction = additionalAction;
	}

	public void setInvokedFromUserTap(boolean invokedFromUserTap) {
		this.invokedFromUserTap = invokedFromUserTap;
	}

	public List<Action> getNextActions() {
		return new ArrayList<Action>();
	}

	// media, rendition and rich media actions: none in documents opened here

	public String getContentType() {
		return null;
	}

	public String getMediaTitle() {
		return null;
	}

	public int getScreenMode() {
		return 0;
	}

	public int getRenditionOP() {
		return 0;
	}

	public String getMediaExecuteCommand() {
		return null;
	}

	public Annotation getMediaExecuteDestAnnotation() {
		return null;
	}

	public Uri getMediaContentUri(Context context, boolean extract) {
		return null;
	}

	public void dispose() {
	}
}

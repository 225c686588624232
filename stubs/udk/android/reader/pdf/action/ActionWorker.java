package udk.android.reader.pdf.action;

import udk.android.reader.pdf.annotation.Annotation;

/** Stand-in for the PDF SDK's ActionWorker (not in the tree): carries out the actions ActionService dispatches. */
public interface ActionWorker {
	void actionExecuteGoto(Action action);

	void actionExecuteGotoR(Action action);

	void actionExecuteNamed(Action action, int pageMoveDirection);

	void actionExecuteLaunch(Action action);

	void actionExecuteURI(Action action);

	void actionExecuteMultimedia(Action action, String operation, int pageMoveDirection, ActionDraft draft);

	void actionExecuteRichmedia(Action action, String command, int pageMoveDirection, ActionDraft draft, Action origin);

	void actionExecuteHide(Action action);

	void actionExecuteFileAttachment(Action action);

	void actionExecuteScrollLock(Annotation annotation);
}

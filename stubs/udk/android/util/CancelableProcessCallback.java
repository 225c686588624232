package udk.android.util;

/** Stand-in for the PDF SDK's CancelableProcessCallback (not in the tree): a ProcessCallback the user can cancel. */
public interface CancelableProcessCallback<S, F> extends ProcessCallback<S, F> {
	void onCancel();
}

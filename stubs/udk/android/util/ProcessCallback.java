package udk.android.util;

/** Stand-in for the PDF SDK's ProcessCallback (not in the tree): the outcome of a process. */
public interface ProcessCallback<S, F> {
	void onSuccess(S result);

	void onFailure(F failure);
}

package udk.android.util;

/** Stand-in for the PDF SDK's PlainProcessCallback (not in the tree): the outcome of a process with no result. */
public interface PlainProcessCallback {
	void onSuccess();

	void onFailure(Throwable t);
}

package udk.android.util;

/** Stand-in for the PDF SDK's Workable (not in the tree): work done on one value. */
public interface Workable<T> {
	void work(T value);
}

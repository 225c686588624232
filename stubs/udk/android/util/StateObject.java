package udk.android.util;

/** Stand-in for the PDF SDK's StateObject (not in the tree): a holder of one value shared with inner classes. */
public class StateObject<T> {
	public T value;

	public StateObject() {
	}

	public StateObject(T value) {
		this.value = value;
	}
}

package udk.android.util;

/** Stand-in for the PDF SDK's KeyValuePair (not in the tree): a key and its value. */
public class KeyValuePair {
	private final Object key;
	private final Object value;

	public KeyValuePair(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}

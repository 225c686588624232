package udk.android.util;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Map;

/** Stand-in for the PDF SDK's AssignChecker (not in the tree): null and emptiness checks. */
public class AssignChecker {

	public static boolean isAssigned(Object value) {
		return value != null;
	}

	public static boolean isAssigned(String value) {
		return value != null && value.length() > 0;
	}

	public static boolean isAssigned(Collection<?> value) {
		return value != null && !value.isEmpty();
	}

	public static boolean isAssigned(Map<?, ?> value) {
		return value != null && !value.isEmpty();
	}

	public static boolean isAssigned(Object[] value) {
		return value != null && value.length > 0;
	}

	public static boolean isAssigned(int[] value) {
		return value != null && value.length > 0;
	}

	public static boolean isEmpty(Object value) {
		return value == null;
	}

	public static boolean isEmpty(String value) {
		return !isAssigned(value);
	}

	/** True when the array is missing or empty, or when any of its strings is empty. */
	public static boolean isEmpty(String[] values) {
		if (values == null || values.length == 0) return true;
		for (String value : values) {
			if (isEmpty(value)) return true;
		}
		return false;
	}

	public static boolean isEmpty(Collection<?> value) {
		return !isAssigned(value);
	}

	public static boolean isEmpty(Map<?, ?> value) {
		return !isAssigned(value);
	}

	public static boolean isEmpty(Bitmap value) {
		return value == null || value.isRecycled();
	}

	public static boolean in(int value, int[] values) {
		if (values == null) return false;
		for (int v : values) {
			if (v == value) return true;
		}
		return false;
	}

	public static boolean inSilently(String value, String[] values) {
		return inSilently(value, values, true);
	}

	/** Whether the value is one of the values; null never is. */
	public static boolean inSilently(String value, String[] values, boolean caseSensitive) {
		if (value == null || values == null) return false;
		for (String v : values) {
			if (caseSensitive ? value.equals(v) : value.equalsIgnoreCase(v)) return true;
		}
		return false;
	}
}

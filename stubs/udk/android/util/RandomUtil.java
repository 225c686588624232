package udk.android.util;

import java.security.SecureRandom;

/** Stand-in for the PDF SDK's RandomUtil (not in the tree): random strings. */
public class RandomUtil {
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String getRandomAlphabetString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			int c = RANDOM.nextInt(52);
			sb.append((char) (c < 26 ? 'A' + c : 'a' + c - 26));
		}
		return sb.toString();
	}
}

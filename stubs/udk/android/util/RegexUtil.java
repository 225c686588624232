package udk.android.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for the PDF SDK's RegexUtil (not in the tree): regular expression helpers. */
public class RegexUtil {

	/** Whether the regular expression matches somewhere in the text. */
	public static boolean testInclude(String text, String regex) {
		return text != null && Pattern.compile(regex).matcher(text).find();
	}

	/** The given group of the first match, or null when nothing matches. */
	public static String findFirst(String text, String regex, int group) {
		if (text == null) return null;
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group(group) : null;
	}
}

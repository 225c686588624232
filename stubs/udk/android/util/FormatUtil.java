package udk.android.util;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the PDF SDK's FormatUtil (not in the tree): page range text. */
public class FormatUtil {

	/** Page ranges from text such as "1,3-5": each part becomes an offset and a length. */
	public static List<TinyRange> toRange(String text) {
		List<TinyRange> result = new ArrayList<TinyRange>();
		if (text == null) return result;
		for (String part : text.split(",")) {
			part = part.trim();
			if (part.length() == 0) continue;
			try {
				String[] ends = part.split("-");
				int from = Integer.parseInt(ends[0].trim());
				int to = ends.length > 1 ? Integer.parseInt(ends[1].trim()) : from;
				TinyRange range = new TinyRange();
				range.offset = Math.min(from, to);
				range.length = Math.abs(to - from) + 1;
				result.add(range);
			} catch (NumberFormatException e) {
				LogUtil.d(e);
			}
		}
		return result;
	}
}

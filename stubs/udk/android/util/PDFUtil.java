package udk.android.util;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for the PDF SDK's PDFUtil (not in the tree): PDF date strings. */
public class PDFUtil {
	private static final Pattern DATE = Pattern.compile(
			"(?:D:)?(\\d{4})(\\d{2})?(\\d{2})?(\\d{2})?(\\d{2})?(\\d{2})?([Zz+\\-])?(\\d{2})?'?(\\d{2})?'?");

	/** A PDF date such as "D:20240131235959+09'00'", with any missing part taken as its lowest value. */
	public static Date toDate(String pdfDate) throws ParseException {
		Matcher m = pdfDate == null ? null : DATE.matcher(pdfDate.trim());
		if (m == null || !m.lookingAt()) throw new ParseException("Not a PDF date: " + pdfDate, 0);
		String sign = m.group(7);
		TimeZone zone = TimeZone.getTimeZone("UTC");
		if ("+".equals(sign) || "-".equals(sign)) {
			zone = TimeZone.getTimeZone("GMT" + sign + part(m, 8, 0) + ":" + String.format("%02d", part(m, 9, 0)));
		} else if (sign == null) {
			zone = TimeZone.getDefault();
		}
		Calendar c = Calendar.getInstance(zone);
		c.clear();
		c.set(part(m, 1, 0), part(m, 2, 1) - 1, part(m, 3, 1), part(m, 4, 0), part(m, 5, 0), part(m, 6, 0));
		return c.getTime();
	}

	private static int part(Matcher m, int group, int def) {
		return m.group(group) == null ? def : Integer.parseInt(m.group(group));
	}
}

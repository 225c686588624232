package udk.android.reader.view.pdf.menu;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/** Stand-in for the PDF SDK's LinkMovementMethodEx (not in the tree): link movement for the SDK's menu text. */
public class LinkMovementMethodEx extends LinkMovementMethod {
	private static LinkMovementMethodEx instance;

	public static MovementMethod getInstance() {
		if (instance == null) instance = new LinkMovementMethodEx();
		return instance;
	}
}

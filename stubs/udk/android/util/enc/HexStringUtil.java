package udk.android.util.enc;

/** Stand-in for the PDF SDK's HexStringUtil (not in the tree): hex text of bytes. */
public class HexStringUtil {

	public static String BinaryToHexString(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}

package udk.android.reader.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import udk.android.util.AssignChecker;

public class TextAnnotationUserData {
	/**
	 * User-Data에 Link URL 데이터를 추가할 수 있습니다.
	 */
	public static final String KEY_USER_DATA_URL = "EX_URL";
	/**
	 * User-Data에 Text Tag Icon을 추가할 수 있습니다.
	 * 값은 Base64로 Encode된 Image 데이터 String 문자열이 되어야 합니다.
	 */
	public static final String KEY_USER_DATA_ICON = "EX_ICON";
	/**
	 * User-Data에 Text Tag Icon의 너비 값을 추가할 수 있습니다.
	 */
	public static final String KEY_USER_DATA_ICON_WIDTH = "EX_ICON_WIDTH";
	/**
	 * User-Data에 Text Tag Icon의 높이 값을 추가할 수 있습니다.
	 */
	public static final String KEY_USER_DATA_ICON_HEIGHT = "EX_ICON_HEIGHT";
	/**
	 * User-Data에 Image 데이터를 추가할 수 있습니다.
	 * 값은 Base64로 Encode된 Image 데이터 String 문자열이 되어야 합니다.
	 */
	public static final String KEY_USER_DATA_IMAGE = "EX_IMAGE";
	
	/**
	 * Entry-Data의 Type을 설정할 수 있습니다.
	 * (기본은 string 타입입니다)
	 */
	public static final String KEY_ELEMENT_DATA_TYPE = "type";
	
	/**
	 * String Type
	 */
	public static final String KEY_DATA_TYPE_STRING = "string";
	/**
	 * Integer Type
	 */
	public static final String KEY_DATA_TYPE_INTEGER = "int";
	/**
	 * Image 데이터, String으로 Encode된 Image 데이터를 사용합니다.
	 */
	public static final String KEY_DATA_TYPE_IMAGE = "image";
	
	/**
	 * Additional Data 삽입시 System Element 지정 글자 KEY 설정
	 */
	public static final String KEY_ELEMENT_USER_PROPERTIES = "user-properties";
	
	/**
	 * Type, Object Convert 인터페이스
	 */
	public static Object convertToObjectWithType(String type, String data) {
		// An empty type or empty data returns data unchanged. Unknown types and image data stay as
		// strings. Non-numeric integer data throws NumberFormatException.
		if(AssignChecker.isEmpty(type) || AssignChecker.isEmpty(data)) return data;
		
		if(type.equals(KEY_DATA_TYPE_STRING)) return data;
		if(type.equals(KEY_DATA_TYPE_INTEGER)) return Integer.parseInt(data);
		if(type.equals(KEY_DATA_TYPE_IMAGE)) return data;
		
		return data;
	}

	/**
	 * Type, String 데이터 Convert 인터페이스
	 */
	public static String convertToStringWithType(Object data) {
		// Returns null for any other type, including Bitmap.
		if(data instanceof String) return (String) data;
		if(data instanceof Integer) return Integer.toString((Integer) data);
		
		return null;
	}

	public static String convertBitmapToBase64String(Bitmap bitmap) {
		if(bitmap == null) return null;
		
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		// JPEG is lossy and has no alpha, so transparency does not survive a round trip.
		// Base64.DEFAULT inserts line breaks into the output.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
		byte[] bytes = byteStream.toByteArray();
		String encodeImage = Base64.encodeToString(bytes, Base64.DEFAULT);
		return encodeImage;
	}

	public static Bitmap convertBase64StringToBitmap(String encodedString) throws IllegalArgumentException {
		// Malformed Base64 throws IllegalArgumentException. Bytes that are not an image make
		// BitmapFactory return null.
		byte[] decodedBytes = Base64.decode(encodedString, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
	}
	
	/**
	 * Link URL 데이터
	 */
	public String exURL;
	/**
	 * Text-Markup이 Text Tag인 경우에 사용되는 아이콘
	 */
	public String exIcon;
	/**
	 * Text-Markup이 Text Tag인 경우에 사용되는 아이콘 너비값
	 */
	public int exIconWidth;
	/**
	 * Text-Markup이 Text Tag인 경우에 사용되는 아이콘 높이값
	 */
	public int exIconHeight;
	/**
	 * 이미지 데이터입니다.
	 */
	public Bitmap exImage;
	
	public interface ExNoteIconFactory {
		public abstract Bitmap getNoteIcon(String iconName, boolean defaultIcon);
	}
}

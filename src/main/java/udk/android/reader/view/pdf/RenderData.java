package udk.android.reader.view.pdf;

import android.graphics.Bitmap;

/**
 * Holder for one rendered page bitmap and its scale, size and placement. Fields are
 * package-private.
 */
public class RenderData {

	/** 페이지 인덱스 */
	int pageIndex;
	
	/** 확대/축소 수준 */
	float scale;

	/** 렌더링 가로 크기 */
	int width;
	/** 렌더링 세로 크기 */
	int height;
	
	/** X축 렌더링 좌표 */
	int offsetX;
	/** Y축 렌더링 좌표 */
	int offsetY;
	
	/** 렌더링된 비트맵 정보 */
	Bitmap bitmap;
}

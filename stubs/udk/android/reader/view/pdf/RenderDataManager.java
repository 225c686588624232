package udk.android.reader.view.pdf;

import android.graphics.Point;
import android.graphics.Rect;

/** Stand-in for the PDF SDK's RenderDataManager (not in the tree): caches the drawn pages and tiles of a view. */
public interface RenderDataManager {
	void serviceInitStart();

	void serviceDisposeEnd();

	boolean nowSwapRenderPage();

	boolean nowSwapRenderPage(int page, float zoom, boolean clearNativeManagedTile);

	void requestSwapRenderPage(int page, float zoom, boolean clearNativeManagedTile);

	void clearBasic();

	void forceClearAllRenderData(boolean removeNative);

	RenderDataSet getBasicIfExists(int page);

	RenderDataSet getLowQualityBasicIfExists(int page);

	RenderDataSet getBasicAsync(int page, boolean fitContains);

	RenderDataSet getBasicAsyncAndDisposeTilesIf(int page);

	RenderDataSet getBasicSyncAndDisposeTilesIf(int page);

	RenderDataSet lookupTilesIfExists(int page);

	RenderDataSet getTilesAsyncForCurrentPage(int page, float scale, Rect rectStart, Point tileSize, Point tileStart);

	RenderDataSet getTilesAsyncForOtherPage(int page, float scale, Rect rectStart, Point tileSize, Point tileStart);

	float getReservedZoom();

	void setReservedZoom(float zoom);

	void setProhibitPreRendering(boolean prohibit);

	boolean isRenderWorkProcessing();
}

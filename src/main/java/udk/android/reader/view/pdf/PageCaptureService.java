/*
 * Static helpers that render a region, or a single page, of a PDF to a Bitmap at a width-fit zoom
 * and can save it to a file. Every overload funnels into the nine-argument capturePage, which
 * computes the zoom, clips the region to the page and picks the render call.
 */
package udk.android.reader.view.pdf;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import udk.android.reader.pdf.PDF;

public class PageCaptureService {
	/**
	 * The region starts at 0,0, has a width of zoomLevel and a height equal to the page height at
	 * the width-fit zoom for zoomLevel.
	 */
	public static Bitmap capturePage(PDF pdf, int pageIndex, int zoomLevel) throws Exception{
		return capturePage(pdf, pageIndex, zoomLevel
				, 0, 0, zoomLevel, pdf.getPageHeight(pageIndex, pdf.calcurateZoomForWidthFit(pageIndex, zoomLevel))
		);
	}

	public static Bitmap capturePage(PDF pdf, int page, int zoomLevel, int x, int y, int width, int height) throws Exception{
		return capturePage(pdf, page, zoomLevel, x, y, width, height, false, false);
	}

	public static Bitmap capturePage(PDF pdf, int page, int zoomLevel, int x, int y, int width, int height, boolean skipBasicRender, boolean renderSinglePageForSpeed) throws Exception{
		Bitmap pageCapturedBitmap;
		
		try{
			// One zoom value drives both the page size used for clipping and the render itself.
			float zoom = pdf.calcurateZoomForWidthFit(page, zoomLevel);

			int actualSizePageWidth = pdf.getPageWidth(page, zoom);
			int actualSizePageHeight = pdf.getPageHeight(page, zoom);

			// Clips the region to the page. For example, a page 800 wide with x 600 and width 300
			// gives width 200.
			if (x + width > actualSizePageWidth)
				width = actualSizePageWidth - x;

			if (y + height > actualSizePageHeight)
				height = actualSizePageHeight - y;
			
			// The single-page path ignores x, y, width and height. skipBasicRender chooses the
			// BASIC purpose, otherwise THUMBNAIL.
			pageCapturedBitmap = renderSinglePageForSpeed
					? pdf.getRenderedSinglePageBitmap(page, zoom, skipBasicRender?PDF.RenderPurpose.BASIC:PDF.RenderPurpose.THUMBNAIL)
					: pdf.getRenderedBitmap(page, zoom, x, y, width, height, skipBasicRender?PDF.RenderPurpose.BASIC:PDF.RenderPurpose.THUMBNAIL);
		}catch(OutOfMemoryError e){
			System.gc();
			throw new Exception("need more memory");
		}
		
		return pageCapturedBitmap;
	}

	public static Bitmap capturePage(PDF pdf, int page, int zoomLevel, boolean skipBasicRender, boolean renderSinglePageForSpeed) throws Exception{
		return capturePage(pdf, page, zoomLevel, 0, 0, zoomLevel, pdf.getPageHeight(page, pdf.calcurateZoomForWidthFit(page, zoomLevel)), skipBasicRender, renderSinglePageForSpeed);
	}
	
	public static void capturePage(PDF pdf, int pageIndex, Bitmap.CompressFormat format, String filepath, int mediaWidth) throws Exception{
		// mediaWidth is passed as zoomLevel, so it sets both the zoom and the captured width.
		Bitmap bitmap=capturePage(pdf, pageIndex, mediaWidth);
		try (FileOutputStream out = new FileOutputStream(new File(filepath))) {
			// Quality is fixed at 50. Lossless formats such as PNG ignore it. The stream is closed
			// by try-with-resources even if compress fails.
			bitmap.compress(format, 50, out);
		}
	}

	public static void capturePage(PDF pdf, int page, Bitmap.CompressFormat format, String filepath, int mediaWidth, int marginX, int marginY, int width, int height) throws Exception{
		Bitmap bitmap=capturePage(pdf, page, mediaWidth, marginX, marginY, width, height);
		try (FileOutputStream out = new FileOutputStream(new File(filepath))) {
			bitmap.compress(format, 50, out);
		}
	}
}

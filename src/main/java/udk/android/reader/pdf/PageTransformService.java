/*
 * Applies page-level edits to a PDF document and tells registered listeners about each one that
 * succeeds. The edits are rotation, crop box changes, adding or removing pages, importing another
 * PDF or its pages, punching out areas or text, and scrapping text. Rotation, crop, PDF import and
 * punch edits save the document before notifying; adding, importing or removing pages notifies
 * without saving here, and scrapping does neither. Rotation and crop settings can be exported to
 * XML as runs of consecutive pages that share a value, and read back and applied. uiCrop and
 * uiRotate drive the same edits through dialogs, doing rendering and edits on daemon threads and
 * posting UI work back.
 */
package udk.android.reader.pdf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.selection.PDFRectangleList;
import udk.android.reader.pdf.selection.RectangleSelection;
import udk.android.reader.res.Message;
import udk.android.reader.view.AreaSelectionView;
import udk.android.reader.view.pdf.PagePropertiesView;
import udk.android.util.AssignChecker;
import udk.android.util.KeyValuePair;
import udk.android.util.LogUtil;
import udk.android.util.SystemUtil;
import udk.android.util.TinyRange;
import udk.android.util.xml.XMLManager;

public class PageTransformService {
	/** PDF 문서 */
	private PDF document;
	
	/** 페이지 변경 이벤트 수신처 리스트 */
	private List<PageTransformListener> listeners;
	
	/**
	 * Throws an Error when the page-transform feature flag is off, so an instance exists only with
	 * the feature enabled; the listener list starts empty.
	 */
	PageTransformService(PDF document) {
		if(!LibConfiguration.USE_PAGE_TRANSFORM)
			throw new Error(Message.ERROR_NO_PERMISSION);
		
		this.document = document;;
		
		// 페이지 변경 이벤트 수신처 초기화
		this.listeners = new ArrayList<PageTransformListener>();
	}
	
	/**
	 * Returns null, not an empty list, when the XML has no rotations element, so importFromXML can
	 * skip it. A non-numeric pageFrom, pageTo or value makes parseInt throw NumberFormatException.
	 */
	private List<TinyRange> parseRotations(XMLManager manager) {
		Element rotationsElement = manager.getFirstElementByTagNameFromRootElement("rotations");
		if(rotationsElement == null)
			return null;
		
		List<TinyRange> result = new ArrayList<TinyRange>();
		
		List<Element> rotationElementList = Arrays.asList(XMLManager.getChildElementsByTagName(rotationsElement, "rotation"));
		
		for(Element rotationElement : rotationElementList) {
			int pageFrom = Integer.parseInt(rotationElement.getAttribute("pageFrom"));
			int pageTo = Integer.parseInt(rotationElement.getAttribute("pageTo"));
			int rotate = Integer.parseInt(rotationElement.getAttribute("value"));
			
			// Clamps the loop to 1..pageCount, e.g. pageFrom 0 and pageTo 12 on a 10-page document
			// touch pages 1 through 10; isValidPage is still checked for each page.
			int lastPage = Math.min(pageTo, document.getPageCount());
			for(int page = Math.max(pageFrom, 1); page <= lastPage; page++)
				if(document.isValidPage(page))
					document.setPageRotate(page, rotate);
			
			// The reported range uses the XML values as written, not the clamped ones, e.g.
			// pageFrom 3 and pageTo 5 give offset 3 and length 3.
			TinyRange tr = new TinyRange();
			tr.offset = pageFrom;
			tr.length = pageTo - pageFrom + 1;
			result.add(tr);
		}
		
		return result;
	}
	
	private void notifyPageContentsInvalidated(PageTransformEvent e) {
		for(PageTransformListener listener : listeners)
			listener.onPageContentsInvalidated(e);
	}
	
	private List<TinyRange> parseCrops(XMLManager manager) {
		Element cropsElement = manager.getFirstElementByTagNameFromRootElement("crops");
		if(cropsElement == null)
			return null;
		
		List<TinyRange> result = new ArrayList<TinyRange>();
		
		List<Element> cropElementList = Arrays.asList(XMLManager.getChildElementsByTagName(cropsElement, "crop"));
		
		for(Element cropElement : cropElementList) {
			int pageFrom = Integer.parseInt(cropElement.getAttribute("pageFrom"));
			int pageTo = Integer.parseInt(cropElement.getAttribute("pageTo"));
			String cropValueComp = cropElement.getAttribute("value");
			// The value must hold at least four comma-separated numbers; fewer make the index
			// throw, and a non-number makes parseDouble throw. The same array is set on every page
			// in the range.
			String[] cropValueCompp = cropValueComp.split(",");
			double[] cropBox = { Double.parseDouble(cropValueCompp[0]),
					Double.parseDouble(cropValueCompp[1]),
					Double.parseDouble(cropValueCompp[2]),
					Double.parseDouble(cropValueCompp[3]) };
			
			int lastPage = Math.min(pageTo, document.getPageCount());
			for(int page = Math.max(pageFrom, 1); page <= lastPage; page++)
				if(document.isValidPage(page))
					document.setPageCropBoxSL(page, cropBox);
			
			TinyRange tr = new TinyRange();
			tr.offset = pageFrom;
			tr.length = pageTo - pageFrom + 1;
			result.add(tr);
		}
		
		return result;
	}
	
	private void notifyPageTransformed(PageTransformEvent e) {
		for(PageTransformListener listener : listeners)
			listener.onPageTransformed(e);
	}
	
	private void notifyPageAdded(PageTransformEvent e) {
		for(PageTransformListener listener : listeners)
			listener.onPageAdded(e);
	}
	
	/**
	 * Run-length encodes page rotations into the rotations element that exportToXML already put in
	 * the skeleton. For rotations 0,0,90,90,0 on five pages the records are (1,0), (3,90), (5,0),
	 * written as pages 1-2 value 0, 3-4 value 90 and 5-5 value 0.
	 */
	private void writeRotations(XMLManager manager) {
		Element rotationsElement = manager.getFirstElementByTagNameFromRootElement("rotations");
		
		int pageCount = document.getPageCount();
		
		List<int[]> records = new ArrayList<int[]>();
		// Sentinel that the first page's rotation is compared against, so page 1 opens the first
		// record.
		int prevRotate = -1;
		for(int page = 1; page <= pageCount; page++) {
			int rotate = document.getPageRotate(page);
			if(rotate != prevRotate) {
				records.add(new int[] { page, rotate });
				
				prevRotate = rotate;
			}
		}
		
		for(int i = 0; i < records.size(); i++) {
			int[] record = records.get(i);
			
			int rotatePageFrom = record[0];
			// Each run ends one page before the next record starts; the last run ends at
			// pageCount. A document with no pages writes no elements.
			int rotatePageTo = i < records.size() - 1 ? records.get(i+1)[0] - 1 : pageCount;
			int rotate = record[1];
			
			Element rotationElement = manager.getDocument().createElement("rotation");
			rotationElement.setAttribute("pageFrom", "" + rotatePageFrom);
			rotationElement.setAttribute("pageTo", "" + rotatePageTo);
			rotationElement.setAttribute("value", "" + rotate);
			rotationsElement.appendChild(rotationElement);
		}
	}
	
	private void notifyPageRemoved(PageTransformEvent e) {
		for(PageTransformListener listener : listeners)
			listener.onPageRemoved(e);
	}
	
	/**
	 * Same run grouping as writeRotations, but keyed on the crop box's four numbers joined by
	 * commas, so pages whose boxes print identically share one crop element.
	 */
	private void writeCrops(XMLManager manager) {
		Element cropsElement = manager.getFirstElementByTagNameFromRootElement("crops");
		
		int pageCount = document.getPageCount();
		
		List<KeyValuePair> records = new ArrayList<KeyValuePair>();
		String prevCrop = "";
		for(int page = 1; page <= pageCount; page++) {
			double[] cropBox = document.getPageCropBoxSL(page).getPgPts();
			String crop = "" + cropBox[0]
					+ "," + cropBox[1]
					+ "," + cropBox[2]
					+ "," + cropBox[3];
			if(!crop.equals(prevCrop)) {
				records.add(new KeyValuePair(Integer.valueOf(page), crop));
				prevCrop = crop;
			}
		}
		
		for(int i = 0; i < records.size(); i++) {
			KeyValuePair record = records.get(i);
			
			int cropPageFrom = (Integer) record.getKey();
			// Keys are boxed Integers stored above, so the casts back to Integer and String match
			// what was put in.
			int cropPageTo = i < records.size() - 1 ? ((Integer) records.get(i+1).getKey()) - 1 : pageCount;
			String crop = (String) record.getValue();
			
			Element cropElement = manager.getDocument().createElement("crop");
			cropElement.setAttribute("pageFrom", "" + cropPageFrom);
			cropElement.setAttribute("pageTo", "" + cropPageTo);
			cropElement.setAttribute("value", "" + crop);
			cropsElement.appendChild(cropElement);
		}
	}
	
	/**
	 * Reports pageIndex + 1 in the event, e.g. adding after page 4 reports page 5; nothing is
	 * saved here.
	 */
	public boolean addEmptyPageAfter(int pageIndex)	{
		boolean r = document.addEmptyPageAfter(pageIndex);
		if(r) {
			PageTransformEvent e = new PageTransformEvent();
			e.page = pageIndex + 1;
			notifyPageAdded(e);
		}
		return r;
	}

	/**
	 * Reports the same pageIndex that was passed; nothing is saved here.
	 */
	public boolean addEmptyPageBefore(int pageIndex) {
		boolean r = document.addEmptyPageBefore(pageIndex);
		if(r) {
			PageTransformEvent e = new PageTransformEvent();
			e.page = pageIndex;
			notifyPageAdded(e);
		}
		return r;
	}

	/**
	 * 페이지 변경 이벤트 수신처를 추가한다.
	 * 
	 * @param listener
	 */
	public void addListener(PageTransformListener listener) {
		// Registering the same listener twice, by equals, has no effect, so each listener is
		// called once per event.
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * 페이지의 경계 영역(CropBox)을 변경한다.
	 */
	public void crop(List<TinyRange> pageRanges, double[] cropBox) {
		// An empty or unassigned range list returns at once, with no save and no event.
		if(AssignChecker.isEmpty(pageRanges))
			return;
		
		// Each range covers pages offset through offset + length - 1; pages that fail isValidPage
		// are skipped silently.
		for(TinyRange pageRange : pageRanges)
			for(int page = pageRange.offset; page < pageRange.offset + pageRange.length; page++)
				if(document.isValidPage(page))
					document.setPageCropBoxSL(page, cropBox);
		
		// Saves once after every page is changed, before listeners are told.
		document.save();
		
		PageTransformEvent e = new PageTransformEvent();
		e.pageRanges = pageRanges;
		notifyPageTransformed(e);
	}
	
	public void exportToXML(Writer out, boolean exportRotation, boolean exportCrop)
			throws Exception {
		// Throws PDFException on Android API levels below 8.
		if(Build.VERSION.SDK_INT < 8)
			throw new PDFException("Unsupported OS version");
		
		// 원본 파일의 파일명을 구한다.
		String originalFileName = "";
		// Only the file name is kept, not its directory; with no file path the name stays empty.
		if(AssignChecker.isAssigned(document.getFilePath())) {
			File file = new File(document.getFilePath());
			originalFileName = file.getName();
		}
		
		// 속성값에 들어갈 파일명의 XML 특수문자를 이스케이프한다.
		String escapedFileName = originalFileName.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
		
		// XML 문서를 생성한다.
		StringBuffer sb = new StringBuffer();
		// The empty rotations and crops elements must be in the skeleton, because writeRotations
		// and writeCrops look them up by tag name and append children to them.
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<pdfPageTransform>");
		sb.append("<rotations/>");
		sb.append("<crops/>");
		sb.append("<f href=\"" + escapedFileName + "\"/>");
		sb.append("<ids original=\"" + document.lookupOriginalDocumentIDInTrailer() + "\" modified=\"" + document.lookupModifiedDocumentIDInTrailer() + "\"/>");
		sb.append("</pdfPageTransform>");
		
		// 작성한 XML 문서를 읽는다.
		XMLManager manager = new XMLManager(sb.toString(), "UTF-8");
		
		// 페이지 회전 적용 파라미터를 작성한다.
		if(exportRotation)
			writeRotations(manager);
		
		// 페이지 잘라내기 적용 파라미터를 작성한다.
		if(exportCrop)
			writeCrops(manager);
		
		// 최종 XML 텍스트를 생성한다.
		TransformerFactory transFact = TransformerFactory.newInstance();
		// A default Transformer copies the DOM to the writer as is. The writer is flushed but not
		// closed, so the caller still owns it.
		Transformer trans = transFact.newTransformer();
		trans.transform(new DOMSource(manager.getDocument()), new StreamResult(out));
		out.flush();
	}

	/**
	 * 페이지의 경계 영역(CropBox)를 반환한다.
	 * 
	 * @param page
	 * @return
	 */
	public double[] getPageCropBox(int page) {
		return document.getPageCropBoxSL(page).getPgPts();
	}

	/**
	 * 페이지의 회전각을 반환한다.
	 * 
	 * @param page
	 * @return
	 */
	public int getPageRotate(int page) {
		return document.getPageRotate(page);
	}
	
	/**
	 * Rotations are parsed and applied before crops, and the ranges from both go into one event
	 * after a single save. XML with neither element still saves and notifies with an empty list.
	 * If crop parsing throws, rotations already set on pages stay applied, but save and
	 * notification are not reached.
	 */
	public void importFromXML(InputStream input) throws Exception {
		List<TinyRange> result = new ArrayList<TinyRange>();
		
		XMLManager manager = new XMLManager(input);
		
		// 페이지 회전을 적용한다.
		List<TinyRange> rotatedRanges = parseRotations(manager);
		if(AssignChecker.isAssigned(rotatedRanges))
			result.addAll(rotatedRanges);
		
		// 페이지 잘라내기를 적용한다.
		List<TinyRange> croppedPageRanges = parseCrops(manager);
		if(AssignChecker.isAssigned(croppedPageRanges))
			result.addAll(croppedPageRanges);
		
		document.save();
		
		PageTransformEvent e = new PageTransformEvent();
		e.pageRanges = result;
		notifyPageTransformed(e);
	}

	public boolean importPDF(	int importPDFPageNumber,
									float pdfScale,
									RectF pdfScaledRect,
									String pdfPath,
									int page) {
		// Saves and sends a transformed event for the target page only when the import succeeds.
		boolean result = document.importPDFSL(importPDFPageNumber, pdfScale, pdfScaledRect, pdfPath, page);
		if(result) {
			document.save();
			
			PageTransformEvent e = new PageTransformEvent();
			e.page = page;
			notifyPageTransformed(e);
		}
		
		return result;
	}
	
	public boolean importPDF(	int importPDFPageNumber,
			String pdfPath,
			int page) {
		// Uses scale 1.0 and a rectangle from (0,0) to this document's getPageWidth100 and
		// getPageHeight100 for page number importPDFPageNumber.
		return importPDF(importPDFPageNumber,
				1.0f,
				new RectF(0, 0, document.getPageWidth100(importPDFPageNumber), document.getPageHeight100(importPDFPageNumber)),
				pdfPath,
				page);
	}

	/**
	 * 다른 PDF 문서의 페이지들을 현재 PDF 문서에 추가한다.
	 * 
	 * @param pdfPath
	 * @param docPageFrom
	 * @param docPageTo
	 * @param addToFront
	 * @param isImportTemplateSubmitRelation
	 * @return
	 */
	public boolean importPagesAfter(int page, String pdfPath, int docPageFrom, int docPageTo
		, boolean addToFront, boolean isImportTemplateSubmitRelation) {
		
		// On success listeners get an added event for the given page; the document is not saved
		// here.
		boolean result = document.importPagesAfter(page, pdfPath, docPageFrom, docPageTo, addToFront, isImportTemplateSubmitRelation);
		
		if(result) {
			PageTransformEvent e = new PageTransformEvent();
			e.page = page;
			notifyPageAdded(e);
		}
		
		return result;
	}

	/**
	 * 추가한 페이지의 여부를 반환한다.
	 * 
	 * @param page
	 */
	public boolean isAddedPage(int page) {
		return document.isAddedPage(page);
	}

	/**
	 * 페이지의 특정 영역을 구멍 뚫린 것처럼 만든다.
	 * 
	 * @param selection
	 */
	public boolean punch(final RectangleSelection selection) {
		// With the punch feature flag off, returns false without touching the document.
		if(!LibConfiguration.USE_PAGE_TRANSFORM_PUNCH)
			return false;
		
		// Wraps the one selection as a rectangle list of count 1 whose getter returns the
		// selection's points for any index; the native result 1 means success.
		boolean result = 1 == document.punch(selection.getPage(), new PDFRectangleList() {
			@Override
			public final double[] getPDFRectangle(int i) {
				return selection.getPgPts();
			}
			
			@Override
			public final int getRectangleCount() {
				return 1;
			}
		});
		
		if(result) {
			document.save();
			
			PageTransformEvent e = new PageTransformEvent();
			e.page = selection.getPage();
			// Listeners get onPageContentsInvalidated rather than onPageTransformed for a punched
			// page.
			notifyPageContentsInvalidated(e);
		}
		
		return result;
	}
	
	/**
	 * 페이지의 텍스트를 지운다.
	 * 
	 * @param page
	 * @param start
	 * @param end
	 * @return
	 */
	public boolean punchText(int page, CaretPosition start, CaretPosition end) {
		if(!LibConfiguration.USE_PAGE_TRANSFORM_PUNCH)
			return false;
		
		// Gated by the same punch flag as punch; the document is saved and listeners notified only
		// on success.
		boolean result = document.punchText(page, start, end);
		
		if(result) {
			document.save();
			
			PageTransformEvent e = new PageTransformEvent();
			e.page = page;
			notifyPageContentsInvalidated(e);
		}
		
		return result;
	}

	/**
	 * 페이지 변경 이벤트 수신처를 제거한다.
	 * 
	 * @param listener
	 */
	public void removeListener(PageTransformListener listener) {
		// Removing a listener that is not registered does nothing.
		listeners.remove(listener);
	}
	
	/**
	 * 페이지를 제거한다.
	 * 
	 * @param pageIndex
	 * @return
	 */
	public boolean removePage(int pageIndex) {
		// On success listeners get a removed event for pageIndex; nothing is saved here.
		boolean r = document.removePageSL(pageIndex);
		if(r) {
			PageTransformEvent e = new PageTransformEvent();
			e.page = pageIndex;
			notifyPageRemoved(e);
		}
		return r;
	}
	
	/**
	 * 페이지를 회전한다.
	 * 
	 * @param pageRanges
	 * @param degree
	 */
	public void rotateBy(List<TinyRange> pageRanges, int degree) {
		// The zero check runs before normalising, so 360 or 45 pass it and end up adding 0 to
		// every page, which still saves and notifies.
		if(degree == 0)
			return;
		
		if(AssignChecker.isEmpty(pageRanges))
			return;
		
		// 90도의 배수로 변경한다.
		degree = degree % 360;
		degree = degree / 90;
		degree = degree * 90;
		
		// Adds to each page's current rotation without reducing the sum, e.g. 270 plus 180 passes
		// 450 to setPageRotate.
		for(TinyRange pageRange : pageRanges)
			for(int page = pageRange.offset; page < pageRange.offset + pageRange.length; page++)
				if(document.isValidPage(page))
					document.setPageRotate(page, document.getPageRotate(page) + degree);
		
		document.save();
		
		PageTransformEvent e = new PageTransformEvent();
		e.pageRanges = pageRanges;
		notifyPageTransformed(e);
	}
	
	/**
	 * Sets an absolute rotation; unlike rotateBy there is no zero check, so 0 resets the pages to
	 * 0 and still saves and notifies.
	 */
	public void rotateTo(List<TinyRange> pageRanges, int degree) {
		if(AssignChecker.isEmpty(pageRanges))
			return;
		
		// 90도의 배수로 변경한다.
		degree = degree % 360;
		degree = degree / 90;
		degree = degree * 90;
		
		for(TinyRange pageRange : pageRanges)
			for(int page = pageRange.offset; page < pageRange.offset + pageRange.length; page++)
				if(document.isValidPage(page))
					document.setPageRotate(page, degree);
		
		document.save();
		
		PageTransformEvent e = new PageTransformEvent();
		e.pageRanges = pageRanges;
		notifyPageTransformed(e);
	}

	/**
	 * 페이지의 일부 텍스트를 스크랩처리 한다.
	 * 
	 * @param page
	 * @param pdfRectangleArray
	 * @param text
	 * @return
	 */
	public boolean scrap(int page, final PDFRectangleList pdfRectangleArray, String text) {
		// Neither scrap method saves or notifies; each is true only when the native call returns
		// 1.
		return 1 == document.scrap(page, pdfRectangleArray, text);
	}
	
	/**
	 * 페이지의 일부 텍스트를 스크랩처리 한다.
	 * 
	 * @param page
	 * @param pdfRectangle
	 * @param text
	 * @return
	 */
	public boolean scrap2(int page, final double[] pdfRectangle, String text) {
		return 1 == document.scrap2(page, pdfRectangle, text);
	}

	/**
	 * 페이지의 경계 영역(CropBox)을 변경한다.
	 * 
	 * @param pageFrom
	 * @param pageTo
	 * @param cropBox
	 */
	public void setPageCropBox(int pageFrom, int pageTo, double[] cropBox) {
		// Turns the inclusive pageFrom..pageTo into one range, e.g. 2..4 gives offset 2 and length
		// 3. When pageTo is below pageFrom the length is zero or less, so no page changes, yet
		// crop still saves and notifies because the list is not empty.
		List<TinyRange> pageRanges = new ArrayList<TinyRange>();
		TinyRange pageRange = new TinyRange();
		pageRange.offset = pageFrom;
		pageRange.length = pageTo - pageFrom + 1;
		pageRanges.add(pageRange);
		
		crop(pageRanges, cropBox);
	}

	/**
	 * Shows a progress dialog that cannot be cancelled, then renders the current page on a daemon
	 * thread with the crop set to the media box and rotation 0, so the bitmap shows the whole
	 * unrotated page. Back on the UI thread the user picks an area, the area is turned into page
	 * points, a page-range dialog follows, and crop runs on a second daemon thread before
	 * doneHandler.
	 */
	public void uiCrop(	final View view,
							final Runnable doneHandler) {
		final Context context = view.getContext();
		
		final ProgressDialog initDlg = ProgressDialog.show(context
				, null
				, Message.PROCESSING
				, true
				, false);
		
		Thread thread = new Thread() {
			@Override
			public final void run() {
				final int page = document.getPage();
				final RectangleSelection originalMediaBox = document.getPageMediaBoxSL(page);
				final RectangleSelection originalCropBox = document.getPageCropBoxSL(page);
				
				// 원하는 내용이 담긴 이미지를 표시하기 위해 원본을 다시 렌더링한다.
				float minSize = Math.min(view.getWidth() / originalMediaBox.area(1.0f).width()
										, view.getHeight() / originalMediaBox.area(1.0f).height());
				
				document.setCropSL(originalMediaBox);
				
				int prevRotate = document.getPageRotate(page);
				if(prevRotate != 0)
					document.setPageRotate(page, 0);
				
				Bitmap rv = null;
				// On OutOfMemoryError, or a null bitmap, the error is logged and the zoom halved,
				// e.g. 2.0 then 1.0 then 0.5, until a bitmap is returned.
				while(rv == null) {
					try {
						rv = document	.getRenderedBitmap(	page
										,	minSize
										,	PDF.RenderPurpose.THUMBNAIL);
					}
					catch(OutOfMemoryError e) {
						LogUtil.e(e);
					}
					
					if(rv == null)
						minSize /= 2;
				}
				
				// The zoom that finally rendered sets the scale of the current crop box, so the
				// overlay's starting selection lines up with the bitmap.
				float cropZoom = minSize;
				
				final RectF aCropBox = originalCropBox.area(cropZoom);
				
				// Restores the rotation and crop state changed for rendering, before any UI is
				// shown.
				if(prevRotate != 0)
					document.setPageRotate(page, prevRotate);
				document.releaseCropSL(originalMediaBox.getPage());
				
				// Both names refer to the same bitmap, copied into finals for the inner classes.
				final Bitmap finalRv = rv;
				final Bitmap finalizedRv = rv;
				final float finalizedPdfZoom = minSize;
				final int finalizedPrevRotate = prevRotate;
				
				view.post(new Runnable() {
					@Override
					public final void run() {
						initDlg.dismiss();
						
						final AreaSelectionView areaSelectionView = new AreaSelectionView(context, finalRv, aCropBox);
						
						if(SystemUtil.needWhiteBackgroundForTheme(context))
							areaSelectionView.setBackgroundColor(0xffffffff);
						
						new AlertDialog.Builder(context)
						.setTitle(Message.CHOOSE_AREA)
						.setView(areaSelectionView)
						.setPositiveButton(Message.CONFIRM, new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								// The bitmap is recycled on confirm and on cancel, once the
								// selection no longer needs it.
								finalizedRv.recycle();

								// Recreates the media-box, zero-rotation state used for rendering,
								// so pgPts converts the selection at the same zoom and orientation
								// as the bitmap; the state is restored right after.
								document.setCropSL(originalMediaBox);
								if(finalizedPrevRotate != 0)
									document.setPageRotate(page, 0);
								
								final double[] cropBox = document.pgPts(page, finalizedPdfZoom, areaSelectionView.getSelection());
								
								if(finalizedPrevRotate != 0)
									document.setPageRotate(page, finalizedPrevRotate);
								document.releaseCropSL(page);
								
								final PagePropertiesView pageRangeSelectionView = new PagePropertiesView(context, document, false);
								
								if(SystemUtil.needWhiteBackgroundForTheme(context))
									pageRangeSelectionView.setBackgroundColor(0xffffffff);
								
								new AlertDialog.Builder(context)
								.setTitle(Message.CROP_PAGE)
								.setView(pageRangeSelectionView)
								.setPositiveButton(Message.CONFIRM, new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										final ProgressDialog dlg2 = ProgressDialog.show(	context
																							, null
																							, Message.PROCESSING
																							, true
																							, false);
										
										Thread finalizedThread = new Thread() {
											@Override
											public final void run() {
												// Runs off the UI thread with the ranges the user
												// picked; crop returns early on an empty list, but
												// doneHandler is still posted afterwards. Cancelling
												// the range dialog never calls doneHandler.
												crop(pageRangeSelectionView.getRanges(), cropBox);
												
												view.post(new Runnable() {
													@Override
													public final void run() {
														dlg2.dismiss();
														
														if(doneHandler != null)
															doneHandler.run();
													}
												});
											}
										};
										// Daemon threads do not keep the process alive if the app
										// exits during the work.
										finalizedThread.setDaemon(true);
										finalizedThread.start();
									}
								})
								.setNegativeButton(Message.CANCEL, null)
								.show();
							}
						})
						.setNegativeButton(Message.CANCEL, new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								finalizedRv.recycle();
							}
						})
						.show();
					}
				});
			}
		};
		thread.setDaemon(true);
		thread.start();
	}
	
	/**
	 * Asks for a page range and an angle, then applies rotateBy, a relative rotation, on a daemon
	 * thread. An empty range list closes the dialog with no progress dialog and no change.
	 */
	public void uiRotate(final Context context) {
		final PagePropertiesView pageRangeSelectionView = new PagePropertiesView(context, document, true);
		
		if(SystemUtil.needWhiteBackgroundForTheme(context))
			pageRangeSelectionView.setBackgroundColor(0xffffffff);
		
		new AlertDialog.Builder(context)
		.setTitle(Message.ROTATE_PAGE)
		.setView(pageRangeSelectionView)
		.setPositiveButton(Message.CONFIRM, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				final int degree = pageRangeSelectionView.getDegree();
				final List<TinyRange> ranges = pageRangeSelectionView.getRanges();
				
				if(AssignChecker.isEmpty(ranges))
					return;
				
				final ProgressDialog dlg2 = ProgressDialog.show(	context
																	, null
																	, Message.PROCESSING
																	, true
																	, false);
				
				Thread finalizedThread = new Thread() {
					@Override
					public final void run() {
						rotateBy(ranges, degree);
						
						// Posts the dismissal to the progress dialog's own view so it runs on the
						// UI thread; no completion callback follows.
						dlg2.getWindow().getDecorView().post(new Runnable() {
							@Override
							public final void run() {
								dlg2.dismiss();
							}
						});
					}
				};
				finalizedThread.setDaemon(true);
				finalizedThread.start();
			}
		})
		.setNegativeButton(Message.CANCEL, null)
		.show();
	}

}

/*
 * Turns short debug command strings into changes on global debug flags or into render-cache
 * operations on the PDF. It also shows each command briefly as a notice.
 */
package udk.android.reader.view.pdf;

import udk.android.reader.env.LibConfiguration;
import udk.android.widget.Alerter;

public class PDFViewDebugService {
	public static final String DEBUGCOMMAND_PREFIX = "ezpdfview.debugcommand: \n";

	private PDFView pdfView;
	private RenderedPDF renderedPdf;
	
	public PDFViewDebugService(PDFView pdfView, RenderedPDF renderedPdf) {
		this.pdfView = pdfView;
		this.renderedPdf = renderedPdf;
	}

	/**
	 * Commands must match exactly and are case-sensitive. A string that matches no branch changes
	 * nothing, yet it is still shown as a notice.
	 */
	public void acceptDebugCommand(String command){
		if ("debugdraw.on".equals(command)) {
			LibConfiguration.DEBUGDRAW = true;
		} else if ("debugdraw.off".equals(command)) {
			LibConfiguration.DEBUGDRAW = false;
		} else if ("lookupedbitmapblur.on".equals(command)) {
			LibConfiguration.DEBUGFLAG_NATIVE_LOOKUPED_BITMAP_BLUR = true;
		} else if ("lookupedbitmapblur.off".equals(command)) {
			LibConfiguration.DEBUGFLAG_NATIVE_LOOKUPED_BITMAP_BLUR = false;
		} else if ("predrawannotationhighlight.on".equals(command)) {
			LibConfiguration.DEBUGFLAG_PREDRAWANNOTATION_HIGHLIGHT= true;
		} else if ("predrawannotationhighlight.off".equals(command)) {
			LibConfiguration.DEBUGFLAG_PREDRAWANNOTATION_HIGHLIGHT= false;
		} else if ("swaprenderpage".equals(command)) {
			// Uses the view's current page and zoom. The "withnative" variant differs only in
			// passing true as the last argument.
			renderedPdf.swapRenderPage(pdfView.getPage(), pdfView.getZoom(), false);
		} else if ("swaprenderpagewithnative".equals(command)) {
			renderedPdf.swapRenderPage(pdfView.getPage(), pdfView.getZoom(), true);
		} else if ("clearallrenderdata".equals(command)) {
			renderedPdf.forceClearAllRenderData(false);
		} else if ("clearallrenderdatawithnative".equals(command)) {
			renderedPdf.forceClearAllRenderData(true);
		}
		
		// Runs after every branch, so each command, recognized or not, is shown on screen.
		Alerter.shortNotice(this.pdfView.getContext(), command);
	}
	
}

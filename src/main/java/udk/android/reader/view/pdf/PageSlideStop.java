package udk.android.reader.view.pdf;

/**
 * Posted to the view's thread. It stops the slideshow, then runs the caller's callback.
 */
final class PageSlideStop implements Runnable {
	final PageSlideService service;
	final PDFView view;
	final Runnable runnable;
	PageSlideStop(PageSlideService service, PDFView view, Runnable runnable) {
		this.service = service;
		this.view = view;
		this.runnable = runnable;
	}
	public void run() {
		service.uiDeactivate(view.getContext());
		runnable.run();
	}
}

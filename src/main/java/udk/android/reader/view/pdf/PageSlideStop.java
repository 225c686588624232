package udk.android.reader.view.pdf;

/**
 * Posted to the view's thread. It stops the slideshow, then runs the caller's callback, only if the
 * run's State is still current when it runs, leaving a newer slideshow untouched.
 */
final class PageSlideStop implements Runnable {
	final PageSlideService service;
	final udk.android.util.State state;
	final PDFView view;
	final Runnable runnable;
	PageSlideStop(PageSlideService service, udk.android.util.State state, PDFView view, Runnable runnable) {
		this.service = service;
		this.state = state;
		this.view = view;
		this.runnable = runnable;
	}
	public void run() {
		if(service.state == state) {
			service.uiDeactivate(view.getContext());
			runnable.run();
		}
	}
}

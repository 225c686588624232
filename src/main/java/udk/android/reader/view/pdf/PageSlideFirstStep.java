/*
 * Reads the service's State once, when the thread starts, and hands that same object to each
 * following step, so the whole chain belongs to one slideshow run.
 */
package udk.android.reader.view.pdf;

import udk.android.util.LogUtil;

/**
 * First slideshow step. It waits interval ms, advances one page and hands off to
 * PageSlideNextStep.
 */
final class PageSlideFirstStep extends Thread {
	final PageSlideService service;
	final int interval;
	final PDFView view;
	final Runnable runnable;
	
	
	PageSlideFirstStep(PageSlideService service, int interval, PDFView view, Runnable runnable) {
		this.service = service;
		this.interval = interval;
		this.view = view;
		this.runnable = runnable;
	}

	public final void run() {
		final udk.android.util.State state = service.state;
		if(view.isOpened() && state.booleanState) {
			sleep(interval);

			// Polls every 100 ms while a page fold or transition animation is active, so the next
			// page turn waits until that animation has finished.
			while(view.getPageFoldingService().isActivated() || view.getPageTransitionService().isActivated()) {
				sleep(100);
			}
			
			if(view.isOpened() && state.booleanState) {
				if(view.smartNavNext()) {
					new PageSlideNextStep(service, state, interval, view, runnable).start();
				} else {
					if(service.state == state) {
						view.post(new PageSlideStop(service, state, view, runnable));
					}
				}
			}
		}
	}
	
	private void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
}

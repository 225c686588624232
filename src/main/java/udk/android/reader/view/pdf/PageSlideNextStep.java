/*
 * Repeats one slideshow step for the State handed on by the previous step: it sleeps for the
 * interval, waits out any fold or transition animation, advances with smartNavNext, then starts a
 * fresh copy of itself. The chain ends when the view closes or the State's flag turns false. When
 * no next page exists, it posts a stop to the view's thread if the service still holds this State.
 */
package udk.android.reader.view.pdf;

import udk.android.util.LogUtil;

final class PageSlideNextStep extends Thread {
	final PageSlideService service;
	final udk.android.util.State state;
	final int interval;
	final PDFView view;
	final Runnable runnable;
	
	
	PageSlideNextStep(PageSlideService service, udk.android.util.State state, int interval, PDFView view, Runnable runnable) {
		this.service = service;
		this.state = state;
		this.interval = interval;
		this.view = view;
		this.runnable = runnable;
	}

	public final void run() {
		if(view.isOpened() && state.booleanState) {
			sleep(interval);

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

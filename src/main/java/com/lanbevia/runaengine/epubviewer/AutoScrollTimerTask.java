/*
 * Forwards each timer tick to the view's handler, so the scroll step runs on the handler's thread
 * rather than the timer thread.
 */
package com.lanbevia.runaengine.epubviewer;

import java.util.TimerTask;

final class AutoScrollTimerTask extends TimerTask {
	final BDBePubView view;

	AutoScrollTimerTask(BDBePubView view) {
		this.view = view;
	}

	public final void run() {
		this.view.mHandler.post(new AutoScrollStepRunnable(this));
	}
}

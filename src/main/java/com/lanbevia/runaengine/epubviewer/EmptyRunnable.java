/*
 * A Runnable that does nothing; the helper passed to the constructor is not stored.
 */
package com.lanbevia.runaengine.epubviewer;

final class EmptyRunnable implements Runnable {
	EmptyRunnable(BDBePubScriptHelper helper) {
	}

	public final void run() {
	}
}

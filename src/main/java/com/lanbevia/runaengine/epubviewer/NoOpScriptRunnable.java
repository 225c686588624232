/*
 * Runnable that ignores its helper argument and does nothing when run.
 */
package com.lanbevia.runaengine.epubviewer;

final class NoOpScriptRunnable implements Runnable {
    NoOpScriptRunnable(BDBePubScriptHelper helper) {
    }

    @Override // java.lang.Runnable
    public final void run() {
    }
}

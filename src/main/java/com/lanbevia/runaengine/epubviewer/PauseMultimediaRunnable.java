/*
 * Asks the page script to pause one multimedia element by loading a javascript: URL with the
 * stored integer joined in as the argument.
 */
package com.lanbevia.runaengine.epubviewer;

final class PauseMultimediaRunnable implements Runnable {
    private BDBePubScriptHelper BDBePubScriptHelper;
    /**
     * The integer placed into the script call; for example, 3 yields
     * javascript:RunaEngine.HtmlCtrl.PauseMultimedia(3);
     */
    private int listener;

    PauseMultimediaRunnable(BDBePubScriptHelper helper,
                            int listener) {
        this.BDBePubScriptHelper = helper;
        this.listener = listener;
    }

    public final void run() {
        this.BDBePubScriptHelper.webView.loadUrl("javascript:RunaEngine.HtmlCtrl.PauseMultimedia(" + this.listener + ");");
    }
}

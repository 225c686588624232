/*
 * Stops page audio when MediaPlayer reports an error: it clears the controller's playing flag,
 * cancels the progress task and tells the listener.
 */
package com.lanbevia.runaengine.epub;

import android.media.MediaPlayer;

/**
 * A player error stops page audio and is reported as Error_MediaPlayer.
 */
final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	private final BDBAPubController controller;

	PlayerErrorListener(BDBAPubController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		controller.playing = false;
		// Removing the callback stops PlaybackProgressTask from rescheduling itself every second.
		controller.handler.removeCallbacks(controller.progressRunnable);
		controller.mIBDBaPubListener.OnErrorCode(BDBAPubController.Error_MediaPlayer);
		// Returning true marks the error as handled, so MediaPlayer does not go on to call its
		// completion listener.
		return true;
	}
}

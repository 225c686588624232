package com.lanbevia.runaengine.epub;

/**
 * Runs every second while page audio plays: stores the position in the current item, reports it
 * to the listener and schedules itself again.
 */
final class PlaybackProgressTask implements Runnable {
	private final BDBAPubController controller;

	PlaybackProgressTask(BDBAPubController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		if (!controller.playing || controller.mediaPlayer == null || controller.currentItem == null) {
			return;
		}
		int position = controller.mediaPlayer.getCurrentPosition();
		controller.currentItem.setiCurrnetState(position);
		controller.mIBDBaPubListener.onApubPlaying(position, controller.mediaPlayer.getDuration(), controller.currentItem.getIndex());
		controller.handler.postDelayed(this, 1000);
	}
}

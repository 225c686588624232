/*
 * Runs when the controller's media player is prepared. It stores the clip duration on the current
 * item, seeks to the item's saved position and reports readiness. It starts playback and the
 * one-second progress update only while the playing flag is set.
 */
package com.lanbevia.runaengine.epub;

import android.media.MediaPlayer;
import android.util.Log;

final class ApubPreparedListener implements MediaPlayer.OnPreparedListener {

	private BDBAPubController controller;
	
	ApubPreparedListener(BDBAPubController controller){
		this.controller = controller;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		if(controller.D) Log.i(controller.TAG, "onPrepared");
		
		controller.currentItem.set_iTotal(controller.mediaPlayer
				.getDuration());
		controller.mediaPlayer.seekTo(controller.currentItem
				.getiCurrnetState());

		controller.mIBDBaPubListener.onApubReady(controller.currentItem.getIndex(), controller.currentItem.getiCurrnetState(), controller.currentItem.get_iTotal());
		if(controller.playing){
			mp.start();
			controller.handler.postDelayed(controller.progressRunnable, 1000);
		}
	}

}

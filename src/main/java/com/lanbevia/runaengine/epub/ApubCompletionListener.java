/*
 * Reacts to the end of a clip on the shared controller. At the last item (index at or past count -
 * 1) it clears playing, reloads, parks the player paused at 0 and reports the final finish.
 * Otherwise it advances only while playing is set.
 */
package com.lanbevia.runaengine.epub;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 사운드 완료 리스너 
 */
final class ApubCompletionListener implements MediaPlayer.OnCompletionListener {

	private BDBAPubController controller;
	
	ApubCompletionListener(BDBAPubController controller){
		this.controller = controller;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(controller.D) Log.i(controller.TAG, "onCompletion");
		
		
		// Last
		if(controller.currentItem.getIndex() >= (controller.apub.GetCount() - 1)){	
			// The last item is loaded again without playing it.
			controller.playing = false;
			controller.playNextApub();
			// Index and position are set after playNextApub, so the item stays the last one at
			// position 0 whatever that call left.
			controller.currentItem.setIndex(controller.apub.GetCount() - 1);
			controller.currentItem.setiCurrnetState(0);
			controller.mediaPlayer.pause();
			controller.mediaPlayer.seekTo(0);
			controller.mIBDBaPubListener.onApubFinalFinish();
		
		} else {				
			if(controller.playing){
				controller.playNextApub();
			}
		}
		
	}
	

}

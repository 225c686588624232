/*
 * Plays the audio clips of an apub list one at a time through a single MediaPlayer, and reports
 * pauses, stops and error codes to the listener. initPosAndINdex must run before Init, because
 * Init reads currentItem to load the starting clip through setApub. setApub releases any earlier
 * player and builds and prepares a new one for the chosen item. playApub, pauseApub, stopApub and
 * moveApubSeekTo then act on that player. While audio plays, progressRunnable is posted on the
 * handler after one second, and each call that pauses, stops or reloads audio removes it first.
 */
package com.lanbevia.runaengine.epub;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.lanbevia.runaengine.common.BDBUtil;
import com.lanbevia.runaengine.epubviewer.BDBApubItem;
import com.lanbevia.runaengine.epubviewer.IBDBaPubListener;

import java.io.IOException;

//ApubAudio만을 담당할 Controller
public class BDBAPubController {
	//----Debug
	public String TAG = "BDBaPubController";
	/**
	 * Gates every Log.i call in this class.
	 */
	public boolean D = true;
	
	/**
	 * Null until setApub succeeds, and null again after endApub.
	 */
	MediaPlayer mediaPlayer;
	public IBDBaPubListener mIBDBaPubListener;
	
	/**
	 * Negative codes passed to OnErrorCode. Error_noMatchFile comes from prev/next when there is
	 * no target index, Error_MediaPlayer_IO from an IOException in setApub, and
	 * Error_MediaPlayer_init from the other exceptions setApub catches.
	 */
	public static final int Error_MediaPlayer = -1;
	public static final int Error_noMatchFile = -2;
	public static final int Error_MediaPlayer_init = -3;
	public static final int Error_MediaPlayer_IO = -4;

	BDBApub apub;
	BDBApubItem currentItem;
	private String basePath;
	 /**
	  * Built with the no-argument constructor, so it posts to the looper of the thread that
	  * creates this controller.
	  */
	 Handler handler = new Handler();
	/**
	 * Set by playApub and cleared by pause, stop and errors; moveApubSeekTo uses it to decide
	 * whether to resume after seeking.
	 */
	boolean playing = false;
	

	Runnable progressRunnable = new PlaybackProgressTask(this); // 오디오 재생시간 및 상태를 체크하는 runnable

	public void Init(BDBApub apub, String basePath, IBDBaPubListener ibDBaPubListener) { // 시작하기전에 초기화
		this.apub = apub;
		this.basePath = basePath;
		this.mIBDBaPubListener = ibDBaPubListener;
		playing = false;

		
		// Loads the clip at the index stored by initPosAndINdex and writes its saved position back
		// onto the item.
		setApub(currentItem.getIndex(),currentItem.getiCurrnetState());
	}

	public void initPosAndINdex(int iPos,String index){ // 초기화할때 인덱스랑 포지션 값을 가지고 하기위함
		currentItem = new BDBApubItem();
		currentItem.setIndex(iPos);
		// Non-numeric or null text becomes position 0; see parseCurrentState.
		int i = parseCurrentState(index);
		currentItem.setiCurrnetState(i);
	}
	
	public void playApub(){ // ApubstartFunction
		if(progressRunnable != null)
			handler.removeCallbacks(progressRunnable);
		
		if(mediaPlayer == null)
			return;
		
		playing = true;
		
		mediaPlayer.start();
		handler.postDelayed(progressRunnable, 1000); // 1초마다 재생시간과 상태 체크
	}
	
	/**
	 * Reads currentItem first, so a current item must already be set. Needs at least two clips:
	 * with one clip or no apub, newIndex stays -1 and the error branch runs. At index 0 of three
	 * clips the target stays 0, so the first clip reloads from the start.
	 */
	public String playPrevApub(){
		//1. get Current index ,total count
		int itemIndex = currentItem.getIndex();
		int newIndex = -1;
		
		if(apub!= null && apub.GetCount() > 1 ){
			if(itemIndex > 0){
				newIndex = itemIndex - 1;
			}else{
				newIndex = 0;
			}
		}
		
		if(newIndex < 0){
			mIBDBaPubListener.OnErrorCode(Error_noMatchFile);
			playing = false;
			return null;
		}else{
			BDBApubItem index_item = apub.getIndexItem(newIndex);
			
			if(currentItem == null){
				currentItem = index_item;
			}
			if(index_item != null)
			{
				// Reloads the player at position 0 but does not start it; the caller must call
				// playApub.
				setApub(newIndex,0);
				//파일일 경우엔 file이름을 URL은 URL
				return index_item.getStrFile();
			}else{
				return null;
			}
				
			
		}
	}
	
	/**
	 * Reads currentItem first, so a current item must already be set.
	 */
	public String playNextApub(){
		//1. get Current index ,total count
		int itemIndex = currentItem.getIndex();
		int newIndex = -1;
		
		if(apub!= null ){
			newIndex = itemIndex + 1;
			// Clamps to the last clip: at index 2 of 3 clips, 3 becomes 2 and the last clip
			// reloads. With an empty apub the clamp gives -1, which reports Error_noMatchFile.
			if(newIndex >= apub.GetCount()){
				newIndex = apub.GetCount() -1 ;
			}
		}
		
		if(newIndex < 0){
			mIBDBaPubListener.OnErrorCode(Error_noMatchFile);
			playing = false;
			return null;
		}else{
			
			BDBApubItem index_item = apub.getIndexItem(newIndex);
			
			if(currentItem == null){
				currentItem = index_item;
			}
			if(index_item != null)
			{
				setApub(newIndex,0);
				//파일일 경우엔 file이름을 URL은 URL
				return index_item.getStrFile();
			}else{
				return null;
			}
					
		}
	}
	
	public boolean isApubPlaying(){
		return playing;
	}
	
	public void stopApub(){ // 0으로 초기화 pause상태로 변경
		if(D)
			Log.i(TAG,"ApubAudioStop");
		
		// Exceptions are swallowed. A null player skips only the pause and seek.
		try{
		playing = false;
		
		if(mediaPlayer != null){
			mediaPlayer.pause();
			mediaPlayer.seekTo(0);
		}
		mIBDBaPubListener.onApubStop();
		
		handler.removeCallbacks(progressRunnable);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void pauseApub(){ // 현재 위치에서 정지
		if(D)
			Log.i(TAG,"ApubAudioPause");
		
		if(  mediaPlayer!= null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			// Position and duration are saved on the current item so a later seek can resume from
			// here.
			int iCurrnetState = mediaPlayer.getCurrentPosition();
			int iTotal = mediaPlayer.getDuration();
			
			currentItem.setiCurrnetState(iCurrnetState);
			currentItem.set_iTotal(iTotal);
			
			playing = false;
			mIBDBaPubListener.onApubPause(iCurrnetState);
			if(progressRunnable != null)
				handler.removeCallbacks(progressRunnable);
			
		}
		
	}
	
	public void moveApubSeekTo(int seekTo){ // 현재 위치에서 재생
		if(D)
			Log.i(TAG,"ApubAudioResume");
		
		// Needs a prepared player; unlike playApub, this method has no null check.
		mediaPlayer.seekTo(seekTo);
		if(playing)
			mediaPlayer.start();
		handler.postDelayed(progressRunnable, 1000);
		
	}
	
	public void setApub(int iPos,int iCurrnetState){ // 해당위치의 Apub 셋팅
		if(D)
			Log.i(TAG,"AudioSetting");
		
		/* handler 중지*/
		if(progressRunnable != null)
			handler.removeCallbacks(progressRunnable);
		
		// Out-of-range positions fall back to the first clip, so apub must hold at least one item.
		BDBApubItem item = apub.getIndexItem(iPos);
		if( item == null){
			if(D)
				Log.i(TAG,"ApubSetting_item == null");
			item = apub.getIndexItem(0);
		}
		currentItem = item;
		
		
		currentItem.setiCurrnetState(iCurrnetState);
		
		
		// The item's file is joined to basePath to form the path given to setDataSource.
		String strPlayPath = BDBUtil.MakeFolder(basePath,currentItem.getStrFile());
		if(D)
			Log.i(TAG,"ApubPlayPath :" + strPlayPath);
		
		// The old player is released before it is replaced, so only one player holds audio
		// resources.
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
			
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setLooping(false);
			mediaPlayer.setDataSource(strPlayPath);
			
			mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
			mediaPlayer.setOnPreparedListener(new ApubPreparedListener(this));
			
			// prepare blocks until the source is ready; if it throws, the catch blocks below run
			// and the completion listener is never attached.
			mediaPlayer.prepare();
			
			mediaPlayer.setOnCompletionListener(new ApubCompletionListener(this));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Every failure releases and clears the player and tells the listener. Later calls
			// must handle a null mediaPlayer.
			if(mediaPlayer != null) mediaPlayer.release();
			mediaPlayer = null;
			mIBDBaPubListener.OnErrorCode(Error_MediaPlayer_init);
			playing = false;
		}catch (SecurityException e) {
			e.printStackTrace();
			if(mediaPlayer != null) mediaPlayer.release();
			mediaPlayer = null;
			mIBDBaPubListener.OnErrorCode(Error_MediaPlayer_init);
			playing = false;
		}catch (IllegalStateException e) {
			if(mediaPlayer != null) mediaPlayer.release();
			mediaPlayer =null;
			e.printStackTrace();
			mIBDBaPubListener.OnErrorCode(Error_MediaPlayer_init);
			playing = false;
		}catch (IOException e) {
			e.printStackTrace();
			if(mediaPlayer != null) mediaPlayer.release();
			mediaPlayer = null;
			mIBDBaPubListener.OnErrorCode(Error_MediaPlayer_IO);
			playing = false;
		}
	}
	
	public void endApub(){ // 종료 시 해제
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
	}
	
	public BDBApubItem getmCurrentApubItem() {
		return currentItem;
	}

	
	public int parseCurrentState(String strCurrentState){
		int retValue = 0 ;
		try{
			// Example: "1500" gives 1500; null or "abc" throws inside parseInt and leaves 0.
			retValue = Integer.parseInt(strCurrentState);
		}catch (Exception e) {
		}
		
		return retValue;
	}
		
}

/*
 * Callbacks for a playback's error codes and for playing, pause, stop, ready and final finish.
 * Playing and ready report an offset, a total and a page number.
 */
package com.lanbevia.runaengine.epubviewer;

public interface IBDBaPubListener
{
	abstract public void OnErrorCode( int code);
	abstract public void onApubPlaying( int offset, int total,int pageNo );
    abstract public void onApubPause(int pageNo);
    abstract public void onApubStop();
    abstract public void onApubReady( int offset, int total,int pageNo   );
    abstract public void onApubFinalFinish();
}

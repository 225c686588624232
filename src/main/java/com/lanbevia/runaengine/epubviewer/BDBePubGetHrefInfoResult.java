/*
 * Holds a point and an info string that are set together by setResult; until then the coordinates
 * are -1 and the string is empty. Every method locks the instance, so no single read overlaps a
 * setResult.
 */
package com.lanbevia.runaengine.epubviewer;

public class BDBePubGetHrefInfoResult 
{
	protected float mPosX = -1;
	protected float mPosY = -1;
	
	protected String mInfo = "";
	
	public synchronized void setResult(float posx, float posy, String info) {
		mPosX = posx;
		mPosY = posy;
		
		mInfo = info;
	}
	
	public synchronized float getPosX() {
		return mPosX;
	}
	
	public synchronized float getPosY() {
		return mPosY;
	}
	
	public synchronized String InfoObject() {
		return mInfo;
	}
	
	@Override
	public final synchronized String toString() {
		return "[POINT=(" + mPosX + ", " + mPosY + "), INFO=" + mInfo + "]";
	}
}

/*
 * Holds one media item's location and playback state; Index and the four times default to -1.
 */
package com.lanbevia.runaengine.epub;

public class BDBePubMultimediaItem {
	public int Spine;
	public String Type;
	public int Index = -1;
	public String Filename;
	public String Path;
	public String Position; 
	public boolean IsPlayNowView = false; // 현재 플레이하는 Spine 뷰 자신인가?
	public boolean IsPlay = false; // 플레이여부
	public boolean IsPlaybackLoop = false; // 반복 플레이관련
	
	public double DurationTime = -1;  
	public double CurrentTime = -1;  
	public double LoopStartTime = -1;  
	public double LoopEndTime = -1;  
}

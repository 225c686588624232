/*
 * Holds a playback item's file and path strings, its current position, total length and list
 * index, each starting empty or at zero. The setters do no checking, so any value is stored as
 * given.
 */
package com.lanbevia.runaengine.epubviewer;

public class BDBApubItem {
	
	private String strFile = "";
	private String strPath = "";
	private int iCurrnetState = 0;
	private int iTotal = 0;
	private int index = 0;
	
	public String getStrFile() {
		return strFile;
	}
	public void setStrFile(String strFile) {
		this.strFile = strFile;
	}
	public String getStrPath() {
		return strPath;
	}
	public void setStrPath(String strPath) {
		this.strPath = strPath;
	}
	public int getiCurrnetState() {
		return iCurrnetState;
	}
	public void setiCurrnetState(int iCurrnetState) {
		this.iCurrnetState = iCurrnetState;
	}
	public int get_iTotal() {
		return iTotal;
	}
	public void set_iTotal(int iTotal) {
		this.iTotal = iTotal;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	

}

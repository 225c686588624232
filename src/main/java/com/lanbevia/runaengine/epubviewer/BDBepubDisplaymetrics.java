/*
 * Public holder for screen density, density dpi and pixel width and height, with no logic of its
 * own.
 */
package com.lanbevia.runaengine.epubviewer;

public class BDBepubDisplaymetrics {
	
	public float		density;
	public int			densityDpi;
	public int 		widthPixels;
	public int 		heightPixels;
	
	public BDBepubDisplaymetrics()
	{
		
	}
}

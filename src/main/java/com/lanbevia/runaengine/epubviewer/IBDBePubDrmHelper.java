/*
 * Abstract hook for reading a named file's content as a string, reporting isDrm and giving the
 * root content path.
 */
package com.lanbevia.runaengine.epubviewer;

public abstract class IBDBePubDrmHelper 
{
	public abstract  String  getFileContent(String  fileName);
	
	public abstract  boolean  isDrm();
	
	public abstract  String  getRootContentPath();
}
